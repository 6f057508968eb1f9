// Stand-in for the host platform (kd.bos): a base-data (lookup) field, not the real platform.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {
  private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

  public void addBeforeF7SelectListener(BeforeF7SelectListener l) { f7Listeners.add(l); }
  public List<BeforeF7SelectListener> getF7Listeners() { return f7Listeners; }
}
