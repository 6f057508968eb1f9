// Stand-in for the host platform (kd.bos): a list row is about to open as a bill, not the real platform.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.bill.BillShowParameter;

public class BeforeShowBillFormEvent extends EventObject {
  private final BillShowParameter parameter;

  public BeforeShowBillFormEvent(Object s, BillShowParameter parameter) {
    super(s);
    this.parameter = parameter;
  }
  public BillShowParameter getParameter() { return parameter; }
}
