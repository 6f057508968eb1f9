package kd.bos.servicehelper;

import java.util.*;
import java.math.BigDecimal;

public class DispatchServiceHelper {
  public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params){ return null; }
}
