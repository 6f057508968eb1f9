package kd.bos.dataentity.entity;

import java.util.*;
import java.math.BigDecimal;

public class DynamicObject {
  public DynamicObject(kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type){ }
  public Object get(String prop){ return null; }
  public void set(String prop, Object value){ }
  public String getString(String prop){ return null; }
  public long getLong(String prop){ return 0L; }
  public int getInt(String prop){ return 0; }
  public boolean getBoolean(String prop){ return false; }
  public Date getDate(String prop){ return null; }
  public BigDecimal getBigDecimal(String prop){ return null; }
  public DynamicObject getDynamicObject(String prop){ return null; }
  public DynamicObjectCollection getDynamicObjectCollection(String prop){ return null; }
  public ILocaleString getLocaleString(String prop){ return null; }
  public Object getPkValue(){ return null; }
  public kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDynamicObjectType(){ return null; }
  public kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDataEntityType(){ return null; }
}
