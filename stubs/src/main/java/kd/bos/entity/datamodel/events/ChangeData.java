// Stand-in for the host platform (kd.bos): one changed value, not the real platform.
package kd.bos.entity.datamodel.events;

public class ChangeData {
  private final Object newValue;

  public ChangeData(Object newValue) { this.newValue = newValue; }
  public Object getNewValue() { return newValue; }
}
