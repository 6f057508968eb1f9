package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public class FormShowParameter {
  public void setFormId(String formId){ }
  public String getFormId(){ return null; }
  public OpenStyle getOpenStyle(){ return null; }
  public void setCustomParam(String key, Object value){ }
  public <T> T getCustomParam(String key){ return null; }
  public Map<String, Object> getCustomParams(){ return null; }
  public void setCustomParams(Map<String, Object> params){ }
  public void setStatus(kd.bos.bill.OperationStatus status){ }
  public kd.bos.bill.OperationStatus getStatus(){ return null; }
  public void setCaption(String caption){ }
  public void setPageId(String pageId){ }
  public String getPageId(){ return null; }
  public void setAppId(String appId){ }
  public String getAppId(){ return null; }
  public void setCloseCallBack(CloseCallBack cb){ }
  public void setHasRight(boolean hasRight){ }
  public void setSendToClient(boolean send){ }
}
