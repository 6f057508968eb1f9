package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeClosedEvent extends EventObject {
  public BeforeClosedEvent(Object s) { super(s); }
  public void setCheckDataChange(boolean b){ }
  public void setCancel(boolean b){ }
}
