// Stand-in for the host platform (kd.bos): an operation has run, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class AfterDoOperationEventArgs extends EventObject {
  private final String operateKey;
  private final kd.bos.entity.operate.result.OperationResult result;

  public AfterDoOperationEventArgs(Object operate, String operateKey, kd.bos.entity.operate.result.OperationResult result) {
    super(operate);
    this.operateKey = operateKey;
    this.result = result;
  }
  public String getOperateKey() { return operateKey; }
  public kd.bos.entity.operate.result.OperationResult getOperationResult() { return result; }
}
