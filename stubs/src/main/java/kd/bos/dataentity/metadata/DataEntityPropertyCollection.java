package kd.bos.dataentity.metadata;

import java.util.*;
import java.math.BigDecimal;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
  public boolean containsKey(String name){ return false; }
}
