// Stand-in for the host platform (kd.bos): an operation, the source of the operation events, not the real platform.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

public abstract class AbstractOperate {
  private String operateKey;
  private OperateOption option;

  public String getOperateKey() { return operateKey; }
  public void setOperateKey(String operateKey) { this.operateKey = operateKey; }
  /** No captions here: the name is the key. */
  public LocaleString getOperateName() { return new LocaleString(operateKey); }
  public OperateOption getOption() { return option; }
  public void setOption(OperateOption option) { this.option = option; }
}
