package kd.bos.servicehelper.parameter;

import java.util.*;
import java.math.BigDecimal;

public class SystemParamServiceHelper {
  public static Object loadAppParameterFromCache(kd.bos.entity.param.AppParam p, String key){ return null; }
}
