package kd.bos.dataentity.entity;

import java.util.*;
import java.math.BigDecimal;

public class LocaleString implements ILocaleString {
  public LocaleString(String value){ }
  public String getLocaleValue(){ return null; }
}
