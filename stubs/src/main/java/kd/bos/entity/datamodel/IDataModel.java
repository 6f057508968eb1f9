// Stand-in for the host platform (kd.bos): the data model of a form, not the real platform.
package kd.bos.entity.datamodel;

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
  int[] batchCreateNewEntryRow(String entryKey, TableValueSetter values);
}
