package kd.bos.dataentity.entity;

import java.util.*;
import java.math.BigDecimal;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
  public kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDynamicObjectType(){ return null; }
}
