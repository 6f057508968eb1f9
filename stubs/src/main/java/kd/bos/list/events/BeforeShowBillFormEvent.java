package kd.bos.list.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeShowBillFormEvent extends EventObject {
  public BeforeShowBillFormEvent(Object s) { super(s); }
  public kd.bos.bill.BillShowParameter getParameter(){ return null; }
}
