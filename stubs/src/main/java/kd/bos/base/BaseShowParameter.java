package kd.bos.base;

import java.util.*;
import java.math.BigDecimal;

public class BaseShowParameter extends kd.bos.form.FormShowParameter {
  public void setPkId(Object pkId){ }
  public Object getPkId(){ return null; }
}
