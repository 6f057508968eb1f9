package kd.bos.entity;

import java.util.*;
import java.math.BigDecimal;

public class AppInfo {
  public String getId(){ return null; }
}
