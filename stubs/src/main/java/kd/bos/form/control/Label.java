package kd.bos.form.control;

import java.util.*;
import java.math.BigDecimal;

public class Label extends Control {
  public void setText(String text){ }
}
