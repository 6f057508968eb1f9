package kd.bos.form.control;

import java.util.*;
import java.math.BigDecimal;

public class Button extends Control {
  public void addClickListener(kd.bos.form.control.events.ClickListener l){ }
}
