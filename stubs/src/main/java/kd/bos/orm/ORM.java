package kd.bos.orm;

import java.util.*;
import java.math.BigDecimal;

public class ORM {
  public static ORM create(){ return null; }
  public long genLongId(String entityName){ return 0L; }
}
