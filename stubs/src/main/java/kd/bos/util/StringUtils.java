package kd.bos.util;

import java.util.*;
import java.math.BigDecimal;

public class StringUtils {
  public static boolean isEmpty(String s){ return false; }
}
