// Stand-in for the host platform (kd.bos): one column of a list's common filter, not the real platform.
package kd.bos.filter;

public class FilterColumn {
  private final String fieldName;
  private String defaultValue;

  public FilterColumn(String fieldName) { this.fieldName = fieldName; }
  public String getFieldName() { return fieldName; }
  public void setDefaultValue(String value) { defaultValue = value; }
  public String getDefaultValue() { return defaultValue; }
}
