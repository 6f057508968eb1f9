package kd.bos.id;

import java.util.*;
import java.math.BigDecimal;

public class ID {
  public static long genLongId(){ return 0L; }
}
