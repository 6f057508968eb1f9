package kd.bos.form.control.events;

import java.util.*;
import java.math.BigDecimal;

public class TabSelectEvent extends EventObject {
  public TabSelectEvent(Object s) { super(s); }
}
