// Stand-in for the host platform (kd.bos): a list column, not the real platform.
package kd.bos.list;

public interface IListColumn {
  void setFixed(boolean fixed);
}
