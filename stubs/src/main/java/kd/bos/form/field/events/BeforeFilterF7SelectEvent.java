// Stand-in for the host platform (kd.bos): a lookup opens from the list filter panel, not the real platform.
package kd.bos.form.field.events;

import java.util.EventObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
  private final String fieldName;
  private List<QFilter> qfilters = new ArrayList<>();

  public BeforeFilterF7SelectEvent(Object s, String fieldName) {
    super(s);
    this.fieldName = fieldName;
  }
  public String getFieldName() { return fieldName; }
  /** Replaces the lookup's filters. */
  public void setQfilters(List<QFilter> filters) { qfilters = new ArrayList<>(filters); }
  public void addCustomQFilter(QFilter f) { qfilters.add(f); }
  public List<QFilter> getQfilters() { return qfilters; }
}
