package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class ClosedCallBackEvent extends EventObject {
  public ClosedCallBackEvent(Object s) { super(s); }
  public String getActionId(){ return null; }
  public Object getReturnData(){ return null; }
}
