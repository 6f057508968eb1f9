package kd.bos.form.field.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeFilterF7SelectEvent extends EventObject {
  public BeforeFilterF7SelectEvent(Object s) { super(s); }
  public String getFieldName(){ return null; }
  public void setQfilters(List<kd.bos.orm.query.QFilter> filters){ }
  public void addCustomQFilter(kd.bos.orm.query.QFilter f){ }
}
