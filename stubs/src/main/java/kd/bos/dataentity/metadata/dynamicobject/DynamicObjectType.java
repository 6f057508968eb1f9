package kd.bos.dataentity.metadata.dynamicobject;

import java.util.*;
import java.math.BigDecimal;

public class DynamicObjectType {
  public String getName(){ return null; }
  public kd.bos.dataentity.metadata.IDataEntityProperty getProperty(String name){ return null; }
  public kd.bos.dataentity.metadata.DataEntityPropertyCollection getProperties(){ return null; }
}
