package kd.bos.orm.query;

import java.util.*;
import java.math.BigDecimal;

public class QFilter {
  public QFilter(String property, String cp, Object value){ }
  public QFilter and(QFilter other){ return null; }
  public QFilter or(QFilter other){ return null; }
  public QFilter[] toArray(){ return null; }
  public String getProperty(){ return null; }
  public Object getValue(){ return null; }
}
