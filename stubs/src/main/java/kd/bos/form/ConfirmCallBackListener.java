package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public class ConfirmCallBackListener {
  public ConfirmCallBackListener(String callBackId, kd.bos.form.plugin.IFormPlugin plugin){ }
}
