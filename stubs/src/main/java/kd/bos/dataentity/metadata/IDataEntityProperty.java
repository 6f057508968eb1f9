package kd.bos.dataentity.metadata;

import java.util.*;
import java.math.BigDecimal;

public interface IDataEntityProperty {
  String getName();
  kd.bos.dataentity.entity.LocaleString getDisplayName();
}
