package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class HyperLinkClickArgs extends EventObject {
  public HyperLinkClickArgs(Object s) { super(s); }
  public void setCancel(boolean b){ }
  public String getFieldName(){ return null; }
}
