package kd.bos.entity.datamodel;

import java.util.*;
import java.math.BigDecimal;

public interface IDataModel {
  Object getValue(String key);
  void setValue(String key, Object value);
  kd.bos.dataentity.entity.DynamicObject getDataEntity();
  kd.bos.dataentity.entity.DynamicObject getDataEntity(boolean includeEntries);
  kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDataEntityType();
  boolean getDataChanged();
  void setDataChanged(boolean changed);
  void createNewData();
  void beginInit();
  void endInit();
}
