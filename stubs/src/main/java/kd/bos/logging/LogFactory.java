package kd.bos.logging;

import java.util.*;
import java.math.BigDecimal;

public class LogFactory {
  public static Log getLog(Class<?> cls){ return null; }
}
