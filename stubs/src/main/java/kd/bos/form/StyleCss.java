package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public class StyleCss {
  public void setWidth(String w){ }
  public void setHeight(String h){ }
}
