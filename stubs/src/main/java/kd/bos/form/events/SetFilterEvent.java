package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class SetFilterEvent extends EventObject {
  public SetFilterEvent(Object s) { super(s); }
  public String getFieldName(){ return null; }
  public void addCustomQFilter(kd.bos.orm.query.QFilter f){ }
  public void setOrderBy(String orderBy){ }
  public List<kd.bos.orm.query.QFilter> getQFilters(){ return null; }
  public void setCustomQFilters(List<kd.bos.orm.query.QFilter> filters){ }
}
