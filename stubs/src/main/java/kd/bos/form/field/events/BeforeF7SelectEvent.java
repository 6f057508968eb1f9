// Stand-in for the host platform (kd.bos): a lookup is about to open, not the real platform.
package kd.bos.form.field.events;

import java.util.EventObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
  private final kd.bos.dataentity.metadata.IDataEntityProperty property;
  private final kd.bos.form.FormShowParameter parameter;
  private List<QFilter> customQFilters = new ArrayList<>();

  public BeforeF7SelectEvent(Object s, kd.bos.dataentity.metadata.IDataEntityProperty property, kd.bos.form.FormShowParameter parameter) {
    super(s);
    this.property = property;
    this.parameter = parameter;
  }
  public void addCustomQFilter(QFilter f) { customQFilters.add(f); }
  public void setCustomQFilters(List<QFilter> filters) { customQFilters = new ArrayList<>(filters); }
  public List<QFilter> getCustomQFilters() { return customQFilters; }
  public kd.bos.form.FormShowParameter getFormShowParameter() { return parameter; }
  public kd.bos.dataentity.metadata.IDataEntityProperty getProperty() { return property; }
}
