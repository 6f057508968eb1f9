// Stand-in for the host platform (kd.bos): a field value changes, not the real platform.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class PropertyChangedArgs extends EventObject {
  private final kd.bos.dataentity.metadata.IDataEntityProperty property;
  private final ChangeData[] changeSet;

  public PropertyChangedArgs(Object s, kd.bos.dataentity.metadata.IDataEntityProperty property, ChangeData[] changeSet) {
    super(s);
    this.property = property;
    this.changeSet = changeSet;
  }
  public kd.bos.dataentity.metadata.IDataEntityProperty getProperty() { return property; }
  public ChangeData[] getChangeSet() { return changeSet; }
}
