package kd.bos.entity;

import java.util.*;
import java.math.BigDecimal;

public class AppMetadataCache {
  public static AppInfo getAppInfo(String appNumber){ return null; }
}
