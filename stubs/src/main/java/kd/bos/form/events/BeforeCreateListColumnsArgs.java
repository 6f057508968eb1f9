// Stand-in for the host platform (kd.bos): list columns are about to be built, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

import java.util.List;

public class BeforeCreateListColumnsArgs extends EventObject {
  private final List<kd.bos.list.IListColumn> columns;

  public BeforeCreateListColumnsArgs(Object s, List<kd.bos.list.IListColumn> columns) {
    super(s);
    this.columns = columns;
  }
  public List<kd.bos.list.IListColumn> getListColumns() { return columns; }
}
