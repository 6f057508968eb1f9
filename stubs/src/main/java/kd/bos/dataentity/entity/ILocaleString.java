package kd.bos.dataentity.entity;

import java.util.*;
import java.math.BigDecimal;

public interface ILocaleString {
  String getLocaleValue();
}
