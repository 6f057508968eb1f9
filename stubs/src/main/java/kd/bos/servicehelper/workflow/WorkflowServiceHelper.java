package kd.bos.servicehelper.workflow;

import java.util.*;
import java.math.BigDecimal;

public class WorkflowServiceHelper {
  public static List<Long> getApproverByBusinessKey(String businessKey){ return null; }
  public static Map<String, List<kd.bos.workflow.api.BizProcessStatus>> getBizProcessStatus(String[] businessKeys){ return null; }
  public static boolean existProcDefByEntityNumber(String entityNumber){ return false; }
}
