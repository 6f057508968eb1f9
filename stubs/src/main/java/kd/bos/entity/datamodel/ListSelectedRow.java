package kd.bos.entity.datamodel;

import java.util.*;
import java.math.BigDecimal;

public class ListSelectedRow {
  public Object getPrimaryKeyValue(){ return null; }
}
