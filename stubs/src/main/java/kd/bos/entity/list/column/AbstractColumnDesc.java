// Stand-in for the host platform (kd.bos): a list column descriptor, not the real platform.
package kd.bos.entity.list.column;

public abstract class AbstractColumnDesc {
  private final String fieldKey;

  protected AbstractColumnDesc(String fieldKey) { this.fieldKey = fieldKey; }
  public String getFieldKey() { return fieldKey; }
}
