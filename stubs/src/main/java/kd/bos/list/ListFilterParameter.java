// Stand-in for the host platform (kd.bos): the filters of a list or lookup page, not the real platform.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
  private List<QFilter> filters = new ArrayList<>();

  public List<QFilter> getQFilters() { return filters; }
  public void setQFilters(List<QFilter> filters) { this.filters = new ArrayList<>(filters); }
}
