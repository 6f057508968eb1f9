package kd.bos.filter;

import java.util.*;
import java.math.BigDecimal;

public class FilterColumn {
  public String getFieldName(){ return null; }
  public void setDefaultValue(String value){ }
}
