package kd.bos.form.field.events;

import java.util.*;
import java.math.BigDecimal;

public interface BeforeF7SelectListener {
  void beforeF7Select(BeforeF7SelectEvent e);
}
