package kd.bos.context;

import java.util.*;
import java.math.BigDecimal;

public class RequestContext {
  public static RequestContext get(){ return null; }
  public long getCurrUserId(){ return 0L; }
  public String getUserName(){ return null; }
}
