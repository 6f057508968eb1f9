// Stand-in for the host platform (kd.bos): show parameter of a bill form, not the real platform.
package kd.bos.bill;

public class BillShowParameter extends kd.bos.base.BaseShowParameter {
  /** Not kept: the stand-in host reads the page status (setStatus). */
  public void setBillStatus(BillOperationStatus s) { }
}
