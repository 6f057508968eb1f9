// Stand-in for the host platform (kd.bos): buffer of entry-grid values by field and row, not the real platform.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {
  private final List<Map<String, Object>> rows = new ArrayList<>();

  public void set(String field, Object value, int rowIndex) {
    while (rows.size() <= rowIndex) {
      rows.add(new HashMap<>());
    }
    rows.get(rowIndex).put(field, value);
  }
  /** Host side: the values by row. */
  public List<Map<String, Object>> rows() { return rows; }
}
