package kd.bos.form.control.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeClickEvent extends EventObject {
  public BeforeClickEvent(Object s) { super(s); }
}
