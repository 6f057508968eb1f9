package kd.bos.form.control;

import java.util.*;
import java.math.BigDecimal;

public class Html extends Control {
  public void setConent(String html){ }
}
