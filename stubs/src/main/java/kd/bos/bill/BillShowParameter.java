package kd.bos.bill;

import java.util.*;
import java.math.BigDecimal;

public class BillShowParameter extends kd.bos.base.BaseShowParameter {
  public void setBillStatus(BillOperationStatus s){ }
}
