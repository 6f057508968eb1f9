package kd.bos.entity.param;

import java.util.*;
import java.math.BigDecimal;

public class AppParam {
  public AppParam(){ }
  public void setOrgId(Long orgId){ }
  public void setAppId(String appId){ }
}
