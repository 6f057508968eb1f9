package kd.bos.workflow.api;

import java.util.*;
import java.math.BigDecimal;

public class BizProcessStatus {
  public String getProcessStatus(){ return null; }
}
