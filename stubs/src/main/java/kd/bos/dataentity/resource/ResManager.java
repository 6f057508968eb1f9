package kd.bos.dataentity.resource;

import java.util.*;
import java.math.BigDecimal;

public class ResManager {
  public static String loadKDString(String text, String resId, String project, Object... args){ return null; }
}
