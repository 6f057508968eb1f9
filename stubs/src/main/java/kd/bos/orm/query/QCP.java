package kd.bos.orm.query;

import java.util.*;
import java.math.BigDecimal;

public class QCP {
  public static final String equals = "=";
  public static final String in = "in";
}
