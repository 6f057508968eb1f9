package kd.bos.db.tx;

import java.util.*;
import java.math.BigDecimal;

public class TXHandle implements AutoCloseable {
  public void markRollback(){ }
  public void close(){ }
}
