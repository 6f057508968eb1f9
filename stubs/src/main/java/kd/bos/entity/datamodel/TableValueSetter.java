package kd.bos.entity.datamodel;

import java.util.*;
import java.math.BigDecimal;

public class TableValueSetter {
  public TableValueSetter(){ }
  public void set(String field, Object value, int rowIndex){ }
}
