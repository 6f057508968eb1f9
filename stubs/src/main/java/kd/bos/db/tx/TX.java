package kd.bos.db.tx;

import java.util.*;
import java.math.BigDecimal;

public class TX {
  public static TXHandle required(){ return null; }
  public static TXHandle requiresNew(){ return null; }
}
