package kd.bos.form.control;

import java.util.*;
import java.math.BigDecimal;

public class Control {
  public String getKey(){ return null; }
}
