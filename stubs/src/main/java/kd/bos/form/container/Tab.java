// Stand-in for the host platform (kd.bos): a tab container, not the real platform.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectListener;

public class Tab extends kd.bos.form.control.Control {
  private final List<TabSelectListener> listeners = new ArrayList<>();

  public void activeTab(String tabKey) { getState().put("value", tabKey); }
  public void addTabSelectListener(TabSelectListener l) { listeners.add(l); }
}
