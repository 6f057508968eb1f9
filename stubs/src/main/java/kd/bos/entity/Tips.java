package kd.bos.entity;

import java.util.*;
import java.math.BigDecimal;

public class Tips {
  public Tips(String type, kd.bos.dataentity.entity.LocaleString title, kd.bos.dataentity.entity.LocaleString content, boolean showIcon, Object config){ }
}
