// Stand-in for the host platform (kd.bos): a lookup opens from the list filter panel, not the real platform.
package kd.bos.form.field.events;

import java.util.EventObject;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
  private final String fieldName;

  public BeforeFilterF7SelectEvent(Object s, String fieldName) {
    super(s);
    this.fieldName = fieldName;
  }
  public String getFieldName() { return fieldName; }
  /** Not kept: the stand-in list opens no lookups from its filter panel. */
  public void setQfilters(List<QFilter> filters) { }
  public void addCustomQFilter(QFilter f) { }
}
