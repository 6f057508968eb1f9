// Stand-in for the host platform (kd.bos): one changed value, not the real platform.
package kd.bos.entity.datamodel.events;

public class ChangeData {
  private final Object oldValue, newValue;

  public ChangeData(Object oldValue, Object newValue) {
    this.oldValue = oldValue;
    this.newValue = newValue;
  }
  public Object getOldValue() { return oldValue; }
  public Object getNewValue() { return newValue; }
}
