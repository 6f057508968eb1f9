package kd.bos.logging;

import java.util.*;
import java.math.BigDecimal;

public interface Log {
  void info(String msg, Object... args);
  void error(String msg);
  void error(String msg, Throwable t);
}
