// Stand-in for the host platform (kd.bos): the list grid control, not the real platform.
package kd.bos.list;

import java.util.List;

public class BillList extends kd.bos.form.control.Control {
  public void setCellStyle(List<kd.bos.entity.report.CellStyle> styles) { getState().put("value", styles); }
}
