package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeDoOperationEventArgs extends EventObject {
  public BeforeDoOperationEventArgs(Object source) { super(source); }
  public void setCancel(boolean b){ }
}
