package kd.bos.list;

import java.util.*;
import java.math.BigDecimal;

public class ListShowParameter extends kd.bos.form.FormShowParameter {
  public ListFilterParameter getListFilterParameter(){ return null; }
  public void setListFilterParameter(ListFilterParameter p){ }
  public String getBillFormId(){ return null; }
}
