package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class FilterContainerInitArgs extends EventObject {
  public FilterContainerInitArgs(Object s) { super(s); }
  public List<kd.bos.filter.FilterColumn> getCommonFilterColumns(){ return null; }
}
