package kd.bos.dataentity.entity;

import java.util.*;
import java.math.BigDecimal;

public class CloneUtils {
  public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue){ }
  public Object clone(Object dataEntity){ return null; }
}
