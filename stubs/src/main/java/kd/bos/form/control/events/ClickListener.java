package kd.bos.form.control.events;

import java.util.*;
import java.math.BigDecimal;

public interface ClickListener {
  default void beforeClick(BeforeClickEvent e) {}
  default void click(EventObject e) {}
}
