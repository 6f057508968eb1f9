package kd.bos.entity.datamodel.events;

import java.util.*;
import java.math.BigDecimal;

public class PackageDataEvent extends EventObject {
  public PackageDataEvent(Object s) { super(s); }
  public kd.bos.dataentity.entity.DynamicObject getRowData(){ return null; }
  public void setFormatValue(Object value){ }
}
