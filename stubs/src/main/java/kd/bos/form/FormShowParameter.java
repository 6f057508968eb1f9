// Stand-in for the host platform (kd.bos): what to open and how, not the real platform.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;

public class FormShowParameter {
  private String formId, pageId, appId, caption;
  private Map<String, Object> customParams = new HashMap<>();
  private OperationStatus status = OperationStatus.VIEW;
  private OpenStyle openStyle = new OpenStyle();
  private CloseCallBack closeCallBack;

  public void setFormId(String formId) { this.formId = formId; }
  public String getFormId() { return formId; }
  public OpenStyle getOpenStyle() { return openStyle; }
  public void setCustomParam(String key, Object value) { customParams.put(key, value); }
  @SuppressWarnings("unchecked")
  public <T> T getCustomParam(String key) { return (T) customParams.get(key); }
  public Map<String, Object> getCustomParams() { return customParams; }
  public void setCustomParams(Map<String, Object> params) { customParams = new HashMap<>(params); }
  public void setStatus(OperationStatus status) { this.status = status; }
  public OperationStatus getStatus() { return status; }
  public void setCaption(String caption) { this.caption = caption; }
  public String getCaption() { return caption; }
  /** Made up on first use, so it exists before the form is shown. */
  public String getPageId() {
    if (pageId == null) {
      pageId = UUID.randomUUID().toString().replace("-", "");
    }
    return pageId;
  }
  public void setPageId(String pageId) { this.pageId = pageId; }
  public void setAppId(String appId) { this.appId = appId; }
  public String getAppId() { return appId; }
  public void setCloseCallBack(CloseCallBack cb) { closeCallBack = cb; }
  public CloseCallBack getCloseCallBack() { return closeCallBack; }
  /** Not kept: the stand-in host opens every form without a permission check. */
  public void setHasRight(boolean hasRight) { }
  /** Not kept: there is no client (see FormView.updateView). */
  public void setSendToClient(boolean send) { }

  /** Host: the same request as another parameter class (a bill form always gets a bill parameter). */
  public <T extends FormShowParameter> T copyTo(T target) {
    FormShowParameter t = target;
    t.formId = formId;
    t.setPageId(getPageId());
    t.customParams = customParams;
    t.status = status;
    t.appId = appId;
    t.caption = caption;
    t.openStyle = openStyle;
    t.closeCallBack = closeCallBack;
    if (this instanceof BaseShowParameter && t instanceof BaseShowParameter) {
      ((BaseShowParameter) t).setPkId(((BaseShowParameter) this).getPkId());
    }
    return target;
  }
}
