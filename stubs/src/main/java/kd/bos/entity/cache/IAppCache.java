package kd.bos.entity.cache;

import java.util.*;
import java.math.BigDecimal;

public interface IAppCache {
  void put(String key, Object value);
}
