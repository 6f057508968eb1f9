package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public interface IPageCache {
  String get(String key);
  void put(String key, String value);
  void remove(String key);
  void saveChanges();
}
