// Stand-in for the host platform (kd.bos): the list filter panel is set up, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

import java.util.List;

public class FilterContainerInitArgs extends EventObject {
  private final List<kd.bos.filter.FilterColumn> columns;

  public FilterContainerInitArgs(Object s, List<kd.bos.filter.FilterColumn> columns) {
    super(s);
    this.columns = columns;
  }
  public List<kd.bos.filter.FilterColumn> getCommonFilterColumns() { return columns; }
}
