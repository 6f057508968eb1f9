package kd.bos.entity.cache;

import java.util.*;
import java.math.BigDecimal;

public class AppCache {
  public static IAppCache get(String appId){ return null; }
}
