package kd.bos.entity.operate.result;

import java.util.*;
import java.math.BigDecimal;

public class OperationResult {
  public boolean isSuccess(){ return false; }
  public boolean isNeedWfAssignPersons(){ return false; }
}
