// Stand-in for the host platform (kd.bos): a list query is being built, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
  private final List<QFilter> qFilters;
  private final String fieldName;
  private List<QFilter> customQFilters = new ArrayList<>();
  private String orderBy;

  /** qFilters: the live list of the user filters. */
  public SetFilterEvent(Object s, List<QFilter> qFilters, String fieldName) {
    super(s);
    this.qFilters = qFilters;
    this.fieldName = fieldName;
  }
  public String getFieldName() { return fieldName; }
  public void addCustomQFilter(QFilter f) { customQFilters.add(f); }
  public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
  public String getOrderBy() { return orderBy; }
  public List<QFilter> getQFilters() { return qFilters; }
  public void setCustomQFilters(List<QFilter> filters) { customQFilters = new ArrayList<>(filters); }
  public List<QFilter> getCustomQFilters() { return customQFilters; }
}
