package kd.bos.form.operate;

import java.util.*;
import java.math.BigDecimal;

public abstract class AbstractOperate {
  public String getOperateKey(){ return null; }
  public kd.bos.dataentity.entity.LocaleString getOperateName(){ return null; }
  public kd.bos.dataentity.OperateOption getOption(){ return null; }
}
