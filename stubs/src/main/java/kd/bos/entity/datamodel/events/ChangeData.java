package kd.bos.entity.datamodel.events;

import java.util.*;
import java.math.BigDecimal;

public class ChangeData {
  public Object getNewValue(){ return null; }
}
