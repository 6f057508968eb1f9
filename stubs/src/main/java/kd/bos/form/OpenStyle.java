package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public class OpenStyle {
  public void setShowType(ShowType t){ }
  public void setTargetKey(String key){ }
  public void setInlineStyleCss(StyleCss css){ }
}
