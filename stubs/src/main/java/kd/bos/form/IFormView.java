// Stand-in for the host platform (kd.bos): the form view as plug-ins see it, not the real platform.
package kd.bos.form;

import java.util.Map;

public interface IFormView {
  kd.bos.entity.datamodel.IDataModel getModel();
  IPageCache getPageCache();
  FormShowParameter getFormShowParameter();
  <T extends kd.bos.form.control.Control> T getControl(String key);
  void setVisible(Boolean visible, String... keys);
  void setEnable(Boolean enable, String... keys);
  void setStatus(kd.bos.bill.OperationStatus status);
  void updateView();
  void updateView(String key);
  void updateControlMetadata(String key, Map<String, Object> meta);
  void showForm(FormShowParameter param);
  void showTipNotification(String msg);
  void showSuccessNotification(String msg);
  void showErrorNotification(String msg);
  void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener);
  void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);
  kd.bos.entity.operate.result.OperationResult invokeOperation(String operateKey);
  kd.bos.entity.operate.result.OperationResult invokeOperation(String operateKey, kd.bos.dataentity.OperateOption option);
  void close();
  void returnDataToParent(Object data);
  IFormView getParentView();
  IFormView getView(String pageId);
  String getPageId();
  String getEntityId();
  void sendFormAction(IFormView view);
  void cacheFormShowParameter();
  <T> T getService(Class<T> cls);
}
