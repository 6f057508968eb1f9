// Stand-in for the host platform (kd.bos): show parameter of a list or lookup page, not the real platform.
package kd.bos.list;

public class ListShowParameter extends kd.bos.form.FormShowParameter {
  private ListFilterParameter listFilterParameter = new ListFilterParameter();
  private String billFormId;

  public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
  public void setListFilterParameter(ListFilterParameter p) { listFilterParameter = p; }
  public String getBillFormId() { return billFormId; }
  public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
}
