// Stand-in for the host platform (kd.bos): a control; its states (value, visible, enable, mustInput, caption, ...) are kept for a run to read, not the real platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.ClickListener;

public class Control {
  private String key;
  private final Map<String, Object> state = new HashMap<>();
  private final List<ClickListener> clickListeners = new ArrayList<>();

  public String getKey() { return key; }
  public void setKey(String key) { this.key = key; }
  /** Live map of what the page shows for this control. */
  public Map<String, Object> getState() { return state; }
  public void addClickListener(ClickListener l) { clickListeners.add(l); }
  public List<ClickListener> getClickListeners() { return clickListeners; }
}
