package kd.bos.form.field.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeF7SelectEvent extends EventObject {
  public BeforeF7SelectEvent(Object s) { super(s); }
  public void addCustomQFilter(kd.bos.orm.query.QFilter f){ }
  public void setCustomQFilters(List<kd.bos.orm.query.QFilter> filters){ }
  public kd.bos.form.FormShowParameter getFormShowParameter(){ return null; }
  public kd.bos.dataentity.metadata.IDataEntityProperty getProperty(){ return null; }
}
