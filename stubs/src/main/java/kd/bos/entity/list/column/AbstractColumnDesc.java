package kd.bos.entity.list.column;

import java.util.*;
import java.math.BigDecimal;

public abstract class AbstractColumnDesc {
  public String getFieldKey(){ return null; }
}
