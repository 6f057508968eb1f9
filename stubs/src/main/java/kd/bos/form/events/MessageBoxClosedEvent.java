package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class MessageBoxClosedEvent extends EventObject {
  public MessageBoxClosedEvent(Object s) { super(s); }
  public String getCallBackId(){ return null; }
  public kd.bos.form.MessageBoxResult getResult(){ return null; }
}
