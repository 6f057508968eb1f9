package kd.bos.form.control.events;

import java.util.*;
import java.math.BigDecimal;

public interface TabSelectListener {
  void tabSelected(TabSelectEvent e);
}
