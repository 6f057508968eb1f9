/*
 * Runs after the platform finishes a save operation on the offer bill form, then checks the data
 * and persists the bill together with the offer data held on a separate offer info page. The offer
 * info page is found through a page id kept in this page's cache. The checks run in a fixed order:
 * deleted offer, integration, salary-parameter confirmation, field-switch update, then whether the
 * bill may be saved. Only then does the bill save run. A successful save is followed by saving
 * attachments and, in edit mode, releasing the edit lock and switching the form to view.
 * confirmCallBack closes the salary-prompt loop by invoking save again.
 */
package kd.tsc.tso.formplugin.web.offer.bill;

import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferIntegrateService;
import kd.tsc.tso.business.domain.offer.service.OfferKeyWordsChangeService;
import kd.tsc.tso.business.domain.offer.service.OfferSalarySerivce;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.OfferBillSaveService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSaveMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

import org.apache.commons.lang3.tuple.Pair;

public class OfferBillBtnSavePlugin extends AbstractOfferButtonPlugin {
  /**
   * One service instance is fetched when the plugin is created and reused for the check and the
   * save.
   */
  private OfferBillSaveService saveService = OfferBillSaveService.getInstance();

  @Override
  public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
    super.afterDoOperation(afterDoOperationEventArgs);
    // Only a Donothing operation with key "save" goes on; every other operation on this form
    // returns here after the base handling.
    if (!checkIsSaveBtn(afterDoOperationEventArgs)) {
      return;
    }
    OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
    // A null operation result is treated like success; only an explicit failure stops the flow.
    if (operationResult != null && !operationResult.isSuccess()){
      return;
    }

    IFormView offerView = getOfferInfoView();
    DynamicObject offerBaseDt = offerView.getModel().getDataEntity(true);
    // The deleted-offer check applies only when this form's entity id is tso_somk_offerbillinfo.
    if (HRStringUtils.equals(getView().getEntityId(), "tso_somk_offerbillinfo")){
      if (offerBaseDt.getBoolean("isdelete")){
        getView().showTipNotification(ResManager.loadKDString("Offer数据不存在，请退出页面，重新创建Offer。",
                "OfferBillBtnSavePlugin_0", "tsc-tso-formplugin", new Object[0]));
        return;
      }
    }
    if (!OfferIntegrateService.verifyIntegrate(offerBaseDt, getView())) {
        return;
    }
    //[定薪参数]-前置拦截
    if (HRStringUtils.isNotEmpty(getView().getPageCache().get("changeSalaryParam"))){
      String msg = ResManager.loadKDString("Offer内容已变更，定薪信息未调整，建议修改定薪信息，确认保存吗？", "OfferBaseBtnSavePlugin_2", "tsc-tso-formplugin");
      if (!OfferSalarySerivce.verifySalaryParam(getView(),this,msg)) {
        return;
      }
    }
    //按钮字段是否可编辑
    OfferFieldEditSwitchHelper.getInstance().updateFieldSwitch(offerView);
    //关联录用单那，先保存录用单，再走offer保存
    DynamicObject offerBillDt = this.getModel().getDataEntity(true);
    // The left value says whether the bill may be saved; the right value is the message shown when
    // it may not.
    Pair<Boolean, String> pair = saveService.canSaveOfferBill(offerBillDt);
    if (!pair.getLeft()) {
      getView().showTipNotification(pair.getRight());
      return;
    }

    // The keyword list stays null unless the audit status is WAIT_RESUBMIT, so the save service
    // receives null in every other status.
    List<String> keyWordList = null;
    OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerBillDt);
    if (auditStatus == OfferAuditStatus.WAIT_RESUBMIT) {
      keyWordList = OfferKeyWordsChangeService.getKeyWordNameList(offerView);
    }
    boolean executeFlag = saveService.saveOfferBill(offerBillDt, offerBaseDt, keyWordList);

    if (executeFlag) {
      getView().showSuccessNotification(
              OfferSaveMultiLangConstants.saveOfferSuccess());
      // Attachments are saved and the status is changed only after a successful save, and in that
      // order, so the refresh in changeOperateStatus comes last.
      saveAttachment();
      changeOperateStatus();
    } else {
      getView().showErrorNotification(
              OfferSaveMultiLangConstants.saveOfferFail());
    }
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent event) {
    if (event.getCallBackId().equals("CHANGE_SALARY_PARAM")) {
      MessageBoxResult result = event.getResult();
      OperateOption operateOption = OperateOption.create();
      // Only a Yes clears the salary flag and runs save again, so the next pass skips the prompt;
      // any other answer leaves the flag set and the next save asks again.
      if (result == MessageBoxResult.Yes){
        getView().getPageCache().remove("changeSalaryParam");
        getView().invokeOperation("save", operateOption);
      }
    }
  }

  private void saveAttachment() {
    IFormView offerView = getOfferInfoView();
    // The attachment page id is cached on the offer info page; the attachments go under the offer id.
    OfferAttachmentService.getInstance().saveAttachment(offerView, offerView.getModel(), 0L);
  }

  private IFormView getOfferInfoView() {
    // The page id comes from the "offerInfoPageId" entry of this page's cache, and the view is
    // looked up in the current session.
    String offerViewPageId = getPageCache().get("offerInfoPageId");
    return SessionManager.getCurrent().getView(offerViewPageId);

  }
  /**
   * 检验用户操作是否为保存按钮触发的操作
   *
   * @param afterDoOperationEventArgs 卡片页的afterDoOperation事件参数
   * @return 如果是保存操作, 返回true
   */
  private boolean checkIsSaveBtn(AfterDoOperationEventArgs afterDoOperationEventArgs) {
    Object operationSource = afterDoOperationEventArgs.getSource();
    // Sources that are not Donothing are never treated as the save button.
    if (!(operationSource instanceof Donothing)) {
      return false;
    }
    Donothing operater = (Donothing) operationSource;

    return HRStringUtils.equals(operater.getOperateKey(), "save");
  }

  /**
   * 编辑状态下保存后，释放互斥锁并切换为查看状态
   */
  private void changeOperateStatus() {
    FormShowParameter formShowParameter = getView().getFormShowParameter();
    OperationStatus status = formShowParameter.getStatus();
    // The lock is released and the view refreshed only in EDIT status; in any other status nothing
    // happens.
    if (status == OperationStatus.EDIT) {
      Object OfferInfoIdObj = getOfferInfoView().getModel().getValue("id");
      // The offer id is read from the offer info page rather than the bill, and it is parsed from
      // its string form into a Long.
      Long offerId = Long.parseLong(OfferInfoIdObj.toString());
      // 释放互斥锁
      OfferEditMutexHelper.releaseMutex(offerId);
      formShowParameter.setStatus(OperationStatus.VIEW);
      getView().invokeOperation("refresh");
    }
  }
}
