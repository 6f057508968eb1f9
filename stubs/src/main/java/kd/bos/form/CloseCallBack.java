package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public class CloseCallBack {
  public CloseCallBack(kd.bos.form.plugin.IFormPlugin plugin, String actionId){ }
  public CloseCallBack(String className, String actionId){ }
}
