// Stand-in for the host platform (kd.bos): an amount field, not the real platform.
package kd.bos.form.field;

public class AmountEdit extends DecimalEdit {
  public void addTips(kd.bos.entity.Tips tips) { getState().put("tips", tips); }
}
