package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public interface IClientViewProxy {
  void addAction(String action, Object param);
}
