package kd.bos.servicehelper.coderule;

import java.util.*;
import java.math.BigDecimal;

public class CodeRuleServiceHelper {
  public static String getNumber(String entityNumber, kd.bos.dataentity.entity.DynamicObject data, String orgId){ return null; }
}
