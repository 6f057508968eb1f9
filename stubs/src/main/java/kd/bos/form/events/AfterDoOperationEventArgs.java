package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class AfterDoOperationEventArgs extends EventObject {
  public AfterDoOperationEventArgs(Object s) { super(s); }
  public String getOperateKey(){ return null; }
  public kd.bos.entity.operate.result.OperationResult getOperationResult(){ return null; }
}
