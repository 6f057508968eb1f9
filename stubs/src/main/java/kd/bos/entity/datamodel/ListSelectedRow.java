// Stand-in for the host platform (kd.bos): one selected list row, not the real platform.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
  private final Object primaryKeyValue;

  public ListSelectedRow(Object primaryKeyValue) { this.primaryKeyValue = primaryKeyValue; }
  public Object getPrimaryKeyValue() { return primaryKeyValue; }
}
