// Stand-in for the host platform (kd.bos): show parameter of a bill form, not the real platform.
package kd.bos.bill;

public class BillShowParameter extends kd.bos.base.BaseShowParameter {
  private BillOperationStatus billStatus;

  public void setBillStatus(BillOperationStatus s) { billStatus = s; }
  public BillOperationStatus getBillStatus() { return billStatus; }
}
