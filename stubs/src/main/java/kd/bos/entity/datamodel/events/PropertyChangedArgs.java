package kd.bos.entity.datamodel.events;

import java.util.*;
import java.math.BigDecimal;

public class PropertyChangedArgs extends EventObject {
  public PropertyChangedArgs(Object s) { super(s); }
  public kd.bos.dataentity.metadata.IDataEntityProperty getProperty(){ return null; }
  public ChangeData[] getChangeSet(){ return null; }
}
