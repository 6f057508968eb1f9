package kd.bos.form.field;

import java.util.*;
import java.math.BigDecimal;

public class AmountEdit extends DecimalEdit {
  public void addTips(kd.bos.entity.Tips tips){ }
}
