/*
 * Handles the submit button of an offer bill. beforeDoOperation runs guard checks in order and
 * cancels at the first failure. afterDoOperation refreshes field-edit switches, runs
 * submitService.canExecute and passes the result to the base class's handleVerifyResult. When
 * every check passes, handleVerifyResultAllSuccess either asks for confirmation (no approval
 * needed) or embeds the approval form and invokes approve_submit there. The offer bill is
 * submitted right away when no participants must be assigned, otherwise from closedCallBack once
 * the approval form returns. Offer data comes from the offer info view, whose page id is kept in
 * this page cache under offerInfoPageId.
 */
package kd.tsc.tso.formplugin.web.offer.moka.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferIntegrateService;
import kd.tsc.tso.business.domain.offer.service.OfferSalarySerivce;
import kd.tsc.tso.business.domain.offer.service.approve.OfferApproveService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.OfferBillSubmitService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSubmitMultiLangConstants;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

/**
 * @description：Offer单据提交
 */
public class OfferBillBtnSubmitPlugin extends AbstractOfferButtonPlugin {
    private static final Log LOG = LogFactory.getLog(OfferBillBtnSubmitPlugin.class);

    private final OfferBillSubmitService submitService = OfferBillSubmitService.getInstance();

    /**
     * The same id is passed to showConfirm and matched in confirmCallBack to tell this confirm
     * apart from the salary one.
     */
    private static final String KEY_CONFIRM_CALL_BACK = "billSubmitConfirmCallBack";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs clickEvent) {
        super.beforeDoOperation(clickEvent);
        // Only a Donothing operation keyed "submit" is checked; any other operation passes through
        // unchanged.
        if (!this.checkIsSubmitButton(clickEvent)) {
            return;
        }

        // The stored bill is re-read by id so a deletion made elsewhere is seen even if this page
        // still shows the bill.
        DynamicObject offerBillInfo = OfferBillServiceHelper.getInstance()
                .queryOne(this.getModel().getDataEntity(true).get("id"));

        if (offerBillInfo.getBoolean("deletestatus")) {
            this.getView().showTipNotification(OfferDeleteMultiLangConstants.dataHasDelete());
            clickEvent.setCancel(true);
            return;
        }

        if (this.getOffer().getBoolean("isdelete")) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("Offer数据不存在，请退出页面，重新创建Offer。", "OfferBillBtnSubmitPlugin_1",
                            "tsc-tso-formplugin", new Object[0]));
            clickEvent.setCancel(true);
            return;
        }

        // Each verifier gets the view; the first one returning false cancels the operation and the
        // remaining checks are skipped.
        if (!OfferIntegrateService.verifyIntegrate(getOffer(), getView())) {
            clickEvent.setCancel(true);
            return;
        }

        if (!OfferIntegrateService.verifyPhoneAndEmail(this.getOffer(), this.getView())) {
            clickEvent.setCancel(true);
            return;
        }

        if (!OfferIntegrateService.verifySalaryStatus(this.getOffer(), this.getView())) {
            clickEvent.setCancel(true);
            return;
        }

        if (!OfferIntegrateService.verifyDate(this.getOffer(), this.getView())) {
            clickEvent.setCancel(true);
            return;
        }

        // checkChooseOfferLetter and checkWorkFlow return true on failure, unlike the verifiers
        // above, so their results are used without negation.
        if (this.checkChooseOfferLetter()) {
            clickEvent.setCancel(true);
            return;
        }

        if (this.checkWorkFlow()) {
            clickEvent.setCancel(true);
            return;
        }

        // The changeSalaryParam cache flag triggers the salary check; answering Yes to
        // CHANGE_SALARY_PARAM in confirmCallBack removes the flag and reruns submit, so this
        // branch is skipped on the second pass.
        if (HRStringUtils.isNotEmpty(this.getView().getPageCache().get("changeSalaryParam"))) {
            String msg = ResManager.loadKDString("Offer内容已变更，定薪信息未调整，建议修改定薪信息，确认提交吗？",
                "OfferBaseBtnSubmitPlugin_2", "tsc-tso-formplugin");
            if (!OfferSalarySerivce.verifySalaryParam(this.getView(), this, msg)) {
                clickEvent.setCancel(true);
                return;
            }

        }




    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        Object source = afterDoOperationEventArgs.getSource();
        // Mirrors checkIsSubmitButton: only a Donothing source with operate key "submit"
        // continues.
        if (!(source instanceof Donothing)) {
            return;
        }
        Donothing donothing = (Donothing)source;
        if (!HRStringUtils.equals(donothing.getOperateKey(), "submit")) {
            return;
        }

        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A null result is treated like success, so only an explicit failure stops the
        // verification below.
        if (operationResult != null && !operationResult.isSuccess()) {
            return;
        }
        // 更新字段编辑开关后再做提交校验
        String offerViewPageId = this.getPageCache().get("offerInfoPageId");
        // Field switches on the offer info view are refreshed first so canExecute judges the offer
        // under the current editability rules.
        OfferFieldEditSwitchHelper.getInstance().updateFieldSwitch(this.getView().getView(offerViewPageId));

        OfferVerifyResult result = this.submitService.canExecute(this.getModel().getDataEntity(true), this.getOffer());
        // handleVerifyResult takes before-operation arguments, so a new instance is built around
        // the same source.
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(afterDoOperationEventArgs.getSource());
        super.handleVerifyResult(result, args);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (callBackId.equals(KEY_CONFIRM_CALL_BACK)) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            if (result == MessageBoxResult.Yes) {
                // 重新校验offer是否已删除
                if (this.getOffer().getBoolean("isdelete")) {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("Offer数据不存在，请退出页面，重新创建Offer。",
                                    "OfferBillBtnSubmitPlugin_1", "tsc-tso-formplugin", new Object[0]));
                    return;
                }
                // Same flow as the approval branch of handleVerifyResultAllSuccess; keep the two
                // in step. When participants must be assigned, submission waits for closedCallBack
                // instead; a null or failed result submits nothing.
                IFormView view = showOfferBill();
                OperationResult operationResult = view.invokeOperation("approve_submit");
                // 无需指定参与人时直接更新offer
                if (operationResult != null && operationResult.isSuccess() && !operationResult.isNeedWfAssignPersons()) {
                    boolean executeFlag = this.submitService.mokaSubmitOfferBill(
                            this.getModel().getDataEntity(true),
                            this.getOffer(), super.getOperateName(), operationResult.isNeedWfAssignPersons());
                    this.handleExecuteResult(executeFlag);
                }
                // The embedded view's pending actions are pushed to the client whether or not
                // submission ran, so the approval form's state is rendered.
                this.getView().sendFormAction(view);
            }
        }
        if (messageBoxClosedEvent.getCallBackId().equals("CHANGE_SALARY_PARAM")) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            OperateOption operateOption = OperateOption.create();
            // 确认后清除定薪变更标记并重新提交
            if (result == MessageBoxResult.Yes) {
                this.getView().getPageCache().remove("changeSalaryParam");
                // Invoking submit again repeats beforeDoOperation, now without the salary flag.
                this.getView().invokeOperation("submit", operateOption);
            }
        }
    }

    private IFormView showOfferBill() {
        // Embeds tso_somk_offerapproveinfo in offerbillflex with pk and approveid both set to this
        // bill's pk; its close is routed to closedCallBack as closeOfferBill.
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        billShowParameter.setFormId("tso_somk_offerapproveinfo");
        billShowParameter.getOpenStyle().setTargetKey("offerbillflex");
        // 设置主键id
        billShowParameter.setPkId(this.getModel().getDataEntity().getPkValue());
        billShowParameter.setCustomParam("approveid", this.getModel().getDataEntity().getPkValue());
        billShowParameter.setCloseCallBack(new CloseCallBack(this, "closeOfferBill"));
        this.getView().showForm(billShowParameter);
        // The embedded view is looked up from the session by the page id that showForm just
        // registered, so it can be filled and operated on in this request.
        IFormView view = SessionManager.getCurrent().getView(billShowParameter.getPageId());
        view.getModel().createNewData();
        // Copies every same-named property from this bill into the new data; properties the
        // approval form lacks are skipped.
        for (IDataEntityProperty property : this.getModel().getDataEntityType().getProperties()) {
            if (view.getModel().getDataEntityType().getProperties().containsKey(property.getName())) {
                view.getModel().setValue(property.getName(), this.getModel().getDataEntity().get(property.getName()));
            }
        }
        return view;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // 无返回数据时不处理
        if (Objects.isNull(closedCallBackEvent.getReturnData())) {
            return;
        }
        if (HRStringUtils.equals(actionId, "closeOfferBill")) {
            Map<String, Object> returnData = (Map<String, Object>)closedCallBackEvent.getReturnData();
            // Only the participant-assignment case is submitted here; the no-assignment case was
            // already submitted right after invokeOperation, so returning avoids submitting twice.
            boolean needWfAssignPersons = (Boolean)returnData.get("needWfAssignPersons");
            if (!needWfAssignPersons) {
                return;
            }
            boolean executeFlag = this.submitService.mokaSubmitOfferBill(this.getModel().getDataEntity(true),
                this.getOffer(), super.getOperateName(), true);
            this.handleExecuteResult(executeFlag);
        }
    }

    @Override
    protected void handleVerifyResultAllSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultAllSuccess(offerVerifyResult);

        // 是否需要审批
        boolean needApprove = OfferApproveService.Singleton.INSTANCE.getInstance().isNeedApprove();
        if (!needApprove) {
            this.getView().showConfirm(OfferSubmitMultiLangConstants.confirmCallBackTip(), MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener(KEY_CONFIRM_CALL_BACK, this));
        } else {
            IFormView view = showOfferBill();
            OperationResult operationResult = view.invokeOperation("approve_submit");
            // 无需指定参与人时直接更新offer
            if (operationResult != null && operationResult.isSuccess() && !operationResult.isNeedWfAssignPersons()) {
                boolean executeFlag = this.submitService.mokaSubmitOfferBill(
                        this.getModel().getDataEntity(true),
                        this.getOffer(), super.getOperateName(), operationResult.isNeedWfAssignPersons());
                this.handleExecuteResult(executeFlag);
            }
            this.getView().sendFormAction(view);
        }

    }

    /**
     * On success, a page opened for edit releases the offer's edit mutex, keyed by the offer id,
     * and its show parameter is switched to view. Then attachments are saved, a success notice is
     * shown and the page refreshes. On failure only an error notice is shown.
     */
    private void handleExecuteResult(boolean executeFlag) {
        if (executeFlag) {
            // 释放互斥锁(只针对编辑态)
            if (this.getView().getFormShowParameter().getStatus() == OperationStatus.EDIT) {
                FormShowParameter showParameter = this.getView().getFormShowParameter();
                OfferEditMutexHelper.releaseMutex(this.getOffer().getLong("id"));
                // 单据状态调整为查看态
                showParameter.setStatus(OperationStatus.VIEW);
            }
            saveAttachment();
            this.getView().showSuccessNotification(OfferSubmitMultiLangConstants.submitSuccess());
            this.getView().invokeOperation("refresh");
        } else {
            this.getView().showErrorNotification(OfferSubmitMultiLangConstants.submitFail());
        }
    }

    /**
     * 保存附件
     */
    private void saveAttachment() {
        IFormView offerView = this.getOfferInfoView();
        // The attachment view's page id is kept in the offer info view's page cache, not this
        // view's; the attachments go under the offer id.
        OfferAttachmentService.getInstance().saveAttachment(offerView, offerView.getModel(), 0L);
    }

    private IFormView getOfferInfoView() {
        // The offer info page id is read from this page's cache and resolved through the session;
        // the offer view must still be open.
        String offerViewPageId = this.getPageCache().get("offerInfoPageId");
        return SessionManager.getCurrent().getView(offerViewPageId);
    }

    private boolean checkIsSubmitButton(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        Object source = beforeDoOperationEventArgs.getSource();
        if (!(source instanceof Donothing)) {
            return false;
        }
        Donothing donothing = (Donothing)source;
        return HRStringUtils.equals(donothing.getOperateKey(), "submit");
    }

    /**
     * The offer is read from the offer info view's model rather than the database, so the checks
     * see what that view currently holds.
     */
    private DynamicObject getOffer() {
        IFormView offerView = this.getOfferInfoView();
        return offerView.getModel().getDataEntity(true);
    }

    private boolean checkWorkFlow() {
        // Two ways to pass: the bill's first process status equals "1", or a process definition
        // exists for tso_somk_offerapproveinfo; otherwise an error is shown and true cancels the
        // submit.
        String id = this.getModel().getDataEntity().getPkValue().toString();
        Map<String, List<BizProcessStatus>> bizProcessStatusMap =
            WorkflowServiceHelper.getBizProcessStatus(new String[] {id});
        if (bizProcessStatusMap != null && !bizProcessStatusMap.isEmpty()
            && HRStringUtils.equals(bizProcessStatusMap.get(id).get(0).getProcessStatus(), "1")) {
            return false;
        }

        if (WorkflowServiceHelper.existProcDefByEntityNumber("tso_somk_offerapproveinfo")) {
            // 已存在流程定义
            return false;
        }

        this.getView().showErrorNotification(ResManager.loadKDString("未匹配到工作流，请先完成相关流程配置。",
            "OfferBillBtnSubmitPlugin_0", "tsc-tso-formplugin", new Object[0]));
        return true;
    }

    private boolean checkChooseOfferLetter() {
        // 是否需要审批
        boolean needApprove = OfferApproveService.Singleton.INSTANCE.getInstance().isNeedApprove();

        // 不需要审批时，是否选择offer模版不作限制
        if (!needApprove) {
            return false;
        }

        // applycontent must contain offer_letter, since it is cast to Integer and unboxed; e.g.
        // {"offer_letter":1} with no template on the offer shows an error and returns true, while
        // 0 passes.
        String applyContent = (String)this.getModel().getValue("applycontent");

        JSONObject applyContentJson = JSONObject.parseObject(applyContent);
        int offerLetterFlag = (Integer)applyContentJson.get("offer_letter");

        DynamicObject offerDy = this.getOffer();
        DynamicObject templateDy = offerDy.getDynamicObject("template");

        if (offerLetterFlag == 1 && HRObjectUtils.isEmpty(templateDy)) {
            this.getView().showErrorNotification(OfferSubmitMultiLangConstants.templateIsEmpty());
            return true;
        }

        return false;
    }

}
