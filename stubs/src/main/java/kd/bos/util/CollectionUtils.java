package kd.bos.util;

import java.util.*;
import java.math.BigDecimal;

public class CollectionUtils {
  public static boolean isEmpty(Collection<?> c){ return false; }
}
