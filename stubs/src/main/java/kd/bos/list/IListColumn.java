package kd.bos.list;

import java.util.*;
import java.math.BigDecimal;

public interface IListColumn {
  void setFixed(boolean fixed);
}
