package kd.bos.list;

import java.util.*;
import java.math.BigDecimal;

public class BillList extends kd.bos.form.control.Control {
  public void setCellStyle(List<kd.bos.entity.report.CellStyle> styles){ }
}
