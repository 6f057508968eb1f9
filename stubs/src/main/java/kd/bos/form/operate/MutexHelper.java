package kd.bos.form.operate;

import java.util.*;
import java.math.BigDecimal;

public class MutexHelper {
  public static void release(kd.bos.form.IFormView view){ }
}
