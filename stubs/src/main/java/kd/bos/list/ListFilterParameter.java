package kd.bos.list;

import java.util.*;
import java.math.BigDecimal;

public class ListFilterParameter {
  public ListFilterParameter(){ }
  public List<kd.bos.orm.query.QFilter> getQFilters(){ return null; }
  public void setQFilters(List<kd.bos.orm.query.QFilter> filters){ }
}
