package kd.bos.entity.datamodel.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforePackageDataEvent extends EventObject {
  public BeforePackageDataEvent(Object s) { super(s); }
  public kd.bos.dataentity.entity.DynamicObjectCollection getPageData(){ return null; }
}
