// Stand-in for the host platform (kd.bos): one list cell is packed; source = its column, not the real platform.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class PackageDataEvent extends EventObject {
  private final kd.bos.dataentity.entity.DynamicObject rowData;
  private Object formatValue;

  public PackageDataEvent(Object column, kd.bos.dataentity.entity.DynamicObject rowData, Object value) {
    super(column);
    this.rowData = rowData;
    this.formatValue = value;
  }
  public kd.bos.dataentity.entity.DynamicObject getRowData() { return rowData; }
  public void setFormatValue(Object value) { formatValue = value; }
  public Object getFormatValue() { return formatValue; }
}
