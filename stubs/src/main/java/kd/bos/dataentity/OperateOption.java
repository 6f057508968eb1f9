package kd.bos.dataentity;

import java.util.*;
import java.math.BigDecimal;

public class OperateOption {
  public static OperateOption create(){ return null; }
  public boolean containsVariable(String name){ return false; }
  public String getVariableValue(String name){ return null; }
}
