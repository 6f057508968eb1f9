package kd.bos.service.operation;

import java.util.*;
import java.math.BigDecimal;

public class OperationServiceImpl {
  public OperationServiceImpl(){ }
  public String localInvokeOperation(String operateKey, String entityNumber, Object[] pkIds, kd.bos.dataentity.OperateOption option){ return null; }
}
