package kd.bos.servicehelper;

import java.util.*;
import java.math.BigDecimal;

public class BusinessDataServiceHelper {
  public static kd.bos.dataentity.entity.DynamicObject loadSingle(Object pk, String entityName){ return null; }
}
