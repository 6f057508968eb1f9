/*
 * Drives the offer form's submit button after its "submit" operation succeeds. afterDoOperation
 * runs a chain of checks, each able to stop the flow, and passes the service's verification result
 * to the base class. The all-success override then submits directly when no approval is
 * configured, or otherwise opens a modal submit-info form. That form's close callback calls
 * handleSubmit, which in one transaction updates the offer and approval record, opens the record
 * page in a container and fires its approve_submit operation. Submission finishes either at once
 * or in closeOfferBill when workflow assignees are needed; handleExecuteResult is the shared
 * ending.
 */
package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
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
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferIntegrateService;
import kd.tsc.tso.business.domain.offer.service.OfferSalarySerivce;
import kd.tsc.tso.business.domain.offer.service.approve.OfferApproveService;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.OfferBaseSaveService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.OfferBaseSubmitService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSubmitMultiLangConstants;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

import org.apache.commons.lang3.tuple.Pair;

/** 
 * 内容：moka开户offer提交 
 */
public class OfferBaseBtnSubmitPlugin extends AbstractOfferButtonPlugin {

    /**
     * Action id of the submit-info form's close callback; closedCallBack compares against it to
     * tell that form apart from the approval record page ("closeOfferBill").
     */
    private static final String CLOSE_CALL_BACK_SUBMIT = "closeCallBackBaseSubmit";

    private static final Log LOG = LogFactory.getLog(OfferBaseBtnSubmitPlugin.class);

    private final OfferBaseSubmitService service = OfferBaseSubmitService.getInstance();

    private OfferBaseSubmitHelper submitHelper = OfferBaseSubmitHelper.getInstance();
    
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs clickEvent) {
        super.beforeDoOperation(clickEvent);
        Object source = clickEvent.getSource();
        if (!(source instanceof Donothing)) {
            return;
        }
        Donothing donothing = (Donothing) source;
        String operateKey = donothing.getOperateKey();
        // 不是提交按钮不处理
        if (!HRStringUtils.equals(operateKey, "submit")) {
            return;
        }

    }
    
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // The checks below run only after a successful "submit" operation and in this order; the
        // first failing check returns.
        if (HRStringUtils.equals(args.getOperateKey(), "submit") && args.getOperationResult().isSuccess()) {
            DynamicObject offerInfo = getModel().getDataEntity(true);

            // 集成校验
            if (!OfferIntegrateService.verifyIntegrate(offerInfo, this.getView())) {
                return;
            }
            // 校验电话和邮箱
            if (!OfferIntegrateService.verifyPhoneAndEmail(offerInfo, this.getView())) {
                return;
            }

            // A model id of 0 means the offer has never been saved. Only then is the candidate,
            // found through the appfile reference, checked for other valid offers, and one or more
            // such offers stop the submit.
            if (((long)this.getModel().getValue("id")) == 0) {
                // 数据未保存时，id为0
                // 校验当前候选人是否存在其他有效的offer
                DynamicObject appFile = offerInfo.getDynamicObject("appfile");
                long appId = appFile.getLong("id");
                DynamicObject[] validOffers = OfferServiceHelper.getInstance().getValidDynamicObjectByAppIdList(Collections.singletonList(appId));
                if(validOffers.length>0){
                    this.getView().showTipNotification(ResManager.loadKDString("候选人存在其他有效的Offer。", "OfferBaseBtnSubmitPlugin_3", "tsc-tso-formplugin", new Object[0]));
                    return;
                }
            }
            // moka专用，校验Offer的定薪状态
            if (!OfferIntegrateService.verifySalaryStatus(offerInfo, this.getView())) {
                return;
            }
            
            // 校验日期
            if (!OfferIntegrateService.verifyDate(offerInfo, this.getView())) {
                return;
            }
            
            //判断定薪参数是否调整
            if(HRStringUtils.isNotEmpty(this.getView().getPageCache().get("changeSalaryParam"))) {
                String msg = ResManager.loadKDString("Offer内容已变更，定薪信息未调整，建议修改定薪信息，确认提交吗？",  "OfferBaseBtnSubmitPlugin_2", "tsc-tso-formplugin", new Object[0]);
            	if(!OfferSalarySerivce.verifySalaryParam(this.getView(), this, msg)) return; 
            }

            // needSave() is true only in EDIT status, and it tells canExecute whether the offer
            // still has to be saved as part of submitting.
            OfferVerifyResult result = service.canExecute(offerInfo, needSave());
            // 校验通过则提交
            super.handleVerifyResult(result);
        }
    }

    /** 
     * 提示框回调 
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        if("CHANGE_SALARY_PARAM".equals(event.getCallBackId())) {
            MessageBoxResult result = event.getResult();
            OperateOption operateOption = OperateOption.create();
            if(result == MessageBoxResult.Yes) {                
                this.getView().getPageCache().remove("changeSalaryParam");
                this.getView().invokeOperation("submit", operateOption);
            }
        }
    }
    
    /**
     * 是否从复制按钮跳转过来
     *
     * @return
     */
    private boolean isViewFromCopy() {
        return OfferCopyService.getInstance().isViewFromCopy(this.getView());
    }

    private boolean needSave() {
        return this.getView().getFormShowParameter().getStatus() == OperationStatus.EDIT;
    }
    
    @Override
    protected void handleVerifyResultAllSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultAllSuccess(offerVerifyResult);
        // With approval configured, the user first fills in the submit-info form. Without it, the
        // offer is submitted at once and the returned (success, id) pair drives the copy follow-up
        // and the result handling.
        boolean needApprove = OfferApproveService.Singleton.INSTANCE.getInstance().isNeedApprove();
        if(needApprove) {
            showChooseSubmitInfoForm();
        }else {
            DynamicObject dataEntity = getModel().getDataEntity(true);
            Pair<Boolean, Long> pair = service.mokaSubmitOfferWithoutApprove(dataEntity, needSave(), isViewFromCopy(), super.getOperateName());
            handleCopy(pair);
            handleExecuteResult(pair.getLeft());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Null return data ends handling for both action ids; handleSubmit and closeOfferBill both
        // read the return data.
        if(Objects.isNull(closedCallBackEvent.getReturnData())) return;
        DynamicObject dataEntity = getModel().getDataEntity(true);
        if (HRStringUtils.equals(actionId, CLOSE_CALL_BACK_SUBMIT)) {
            //判断是否需要审批
            boolean needApprove = OfferApproveService.Singleton.INSTANCE.getInstance().isNeedApprove();
            //不需要走审批流，直接提交
            if(!needApprove) {
                handleSubmit(closedCallBackEvent, dataEntity);
                //需要走审批流程
            }else {
                // With approval configured, a workflow definition for the
                // tso_somk_offerapproveinfo entity must exist before anything is written;
                // otherwise the user sees an error and nothing is submitted. When it exists, both
                // branches run the same handleSubmit.
                Boolean isExistWorkflow = WorkflowServiceHelper.existProcDefByEntityNumber("tso_somk_offerapproveinfo");
                if(!isExistWorkflow) {
                    this.getView().showErrorNotification(ResManager.loadKDString("未匹配到工作流，请先完成相关流程配置。", "OfferBaseBtnSubmitPlugin_0", "tsc-tso-formplugin", new Object[0]));
                    return;
                }
                handleSubmit(closedCallBackEvent, dataEntity);
            }
        } else if (HRStringUtils.equals(actionId, "closeOfferBill")) { //审批记录页面关闭回调
            closeOfferBill(closedCallBackEvent, dataEntity);
        }
    }

    /**
     * 校验成功后展示的页面
     */
    private IFormView showOfferBill(DynamicObject offerBillDt, String applyContent, Long offerId) {
        // Opens the approval record form inside the offerbillflex container with the record's pk,
        // the submit content and a closeOfferBill callback, then fetches the new page from the
        // session by page id. A missing view or model throws, which rolls back handleSubmit's
        // transaction.
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        billShowParameter.setFormId("tso_somk_offerapproveinfo");
        billShowParameter.getOpenStyle().setTargetKey("offerbillflex");
        billShowParameter.setPkId(offerBillDt.getPkValue());
        billShowParameter.setCustomParam("approveid", offerBillDt.getPkValue());
        billShowParameter.setCustomParam("applycontent", applyContent);
        billShowParameter.setCustomParam("hideOfferLetter", Boolean.TRUE);
        billShowParameter.setCloseCallBack(new CloseCallBack(this, "closeOfferBill"));
        this.getView().showForm(billShowParameter);
        IFormView view = SessionManager.getCurrent().getView(billShowParameter.getPageId());
        LOG.info("OfferBaseBtnSubmitPlugin.showOfferBill view ： {}  model : {}", view, view != null ? view.getModel() : null);
        if (view == null || view.getModel() == null) {
            throw new KDBizException("page load fail, plea replaces operator");
        }
        // 更新数据
        view.getModel().createNewData();
        // The child model gets fresh data, then every property of the record is copied into it by
        // name, including id, which the next step overrides with 0.
        for (IDataEntityProperty property : offerBillDt.getDataEntityType().getProperties()) {
            view.getModel().setValue(property.getName(), offerBillDt.get(property.getName()));
        }
        // 强制put id=0
        view.getModel().setValue("id", 0);
        return view;
    }

    private void closeOfferBill(ClosedCallBackEvent closedCallBackEvent, DynamicObject dataEntity) {
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        LOG.info("OfferBaseBtnSubmitPlugin.closedCallBack returnData {} ", returnData);
        // The record page returns needWfAssignPersons; the offer submission is completed here only
        // when it is true, which is the complement of handleSubmit's final block.
        boolean needWfAssignPersons = (boolean) returnData.get("needWfAssignPersons");
        // 不需要选人提交工作流
        if (!needWfAssignPersons) {
            return;
        }
        LOG.info("OfferBaseBtnSubmitPlugin.closedCallBack need config wf person ： {}", returnData);
        // 查询审批记录单
        DynamicObject offerBillDt = OfferBillServiceHelper.getInstance().queryOne(returnData.get("approveId"));
        // 单据状态改为提交
        offerBillDt.set("enable", "1");
        Pair<Boolean, Long> pair = service.mokaSubmitOfferWithApprove(dataEntity, offerBillDt, needSave(),
                isViewFromCopy(), super.getOperateName(), true);
        handleCopy(pair);
        handleExecuteResult(pair.getLeft());
    }

    private void handleSubmit(ClosedCallBackEvent closedCallBackEvent, DynamicObject dataEntity) {
        // The submit-info form returns its input as a JSON string, which is used both to update
        // the approval record and as the page's applycontent.
        String submitInfoJson = (String) closedCallBackEvent.getReturnData();
        OperationResult operationResult = null;
        // 事务处理
        DynamicObject offerBillDt = null;
        // 创建一个事务
        TXHandle tx = TX.required();
        try {
            // 保存已存在的offer
            OfferServiceHelper.getInstance().updateOne(dataEntity);

            // 开启流程前，更新审批记录单
            offerBillDt = submitHelper.updateOfferBillWithApprove(dataEntity, submitInfoJson);
            // 更新审批记录单
            offerBillDt.set("enable", "0");
            OfferBillServiceHelper.getInstance().saveOfferBill(offerBillDt);

            // 打开一个新的审批记录界面
            IFormView view = showOfferBill(offerBillDt, submitInfoJson, dataEntity.getLong("id"));

            // 这里是新打开的单据，直接调用指定提交按钮即可(这里是核心，否则只是打开页面)
            operationResult = view.invokeOperation("approve_submit");

            // 将新页面的动作同步到当前页面
            this.getView().sendFormAction(view);
            LOG.info("OfferBaseBtnSubmitPlugin.closedCallBack {}", operationResult);
            // 提交失败则回滚
            if (operationResult != null && !operationResult.isSuccess()) {
                throw new KDBizException("offer approve submit fail");
            }
        } catch (Exception e) {
            tx.markRollback();
            // After a rollback nothing more is submitted, and the user is told the submit failed.
            LOG.error("OfferBaseBtnSubmitPlugin.handleSubmit error", e);
            operationResult = null;
            getView().showErrorNotification(OfferSubmitMultiLangConstants.submitFail());
        } finally {
            tx.close();
        }
        // 无需选人，则直接提交审批
        if (operationResult != null && !operationResult.isNeedWfAssignPersons()) {
            // 发起审批时，必须是已经提交
            offerBillDt.set("enable", "1");
            // 工作流审批集成
            Pair<Boolean, Long> pair = service.mokaSubmitOfferWithApprove(dataEntity, offerBillDt, needSave(),
                    isViewFromCopy(), super.getOperateName(), false);
            handleCopy(pair);
            handleExecuteResult(pair.getLeft());
        }
    }

    /**
     * 提交结果处理
     *
     * @param executeFlag
     */
    public void handleExecuteResult(boolean executeFlag) {
        // On success, a form in EDIT status releases the offer's edit lock and is set to VIEW
        // before the final refresh, so it reloads read-only. Field edit switches are updated only
        // for offers not opened from a copy, attachments are saved with offer id 0, and the salary
        // flag is cleared.
        if (executeFlag) {
            getView().showSuccessNotification(OfferSubmitMultiLangConstants.submitSuccess());
            BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
            if (this.needSave()) {
                //回收编辑锁
                OfferEditMutexHelper.releaseMutex(Long.parseLong(this.getModel().getValue("id").toString()));
                showParameter.setStatus(OperationStatus.VIEW);
            }
            //定薪字段权限
            if(!this.isViewFromCopy()){
                OfferFieldEditSwitchHelper.getInstance().updateFieldSwitch(this.getView());
            }

            // 提交成功后，将附件一同保存
            OfferAttachmentService offerAttachmentService = OfferAttachmentService.getInstance();
            offerAttachmentService.saveAttachment(this.getView(), this.getModel(), 0L);

            this.getView().getPageCache().remove("changeSalaryParam");
            this.getView().invokeOperation("refresh");
        } else {
            // On failure, rollbackWhenFail receives the current data entity and the user sees the
            // submit failure message.
            OfferBaseSubmitHelper.getInstance().rollbackWhenFail(getModel().getDataEntity(true));
            getView().showErrorNotification(OfferSubmitMultiLangConstants.submitFail());
        }
    }

    private void handleCopy(Pair<Boolean, Long> pair) {
        // As in the save plugin: a failed submit skips the copy follow-up, and a successful one
        // passes the offer id returned by the service.
        if (!pair.getLeft()) {
            return;
        }

        OfferBaseSaveService.getInstance().afterSaveSuccessForCopy(this.getView(), pair.getRight());
    }
    
    /** 
     * 校验成功后展示提交信息页面供填写 
     */
    private void showChooseSubmitInfoForm() {
        // Opens the submit-info form, passing the class name of its second validator as a custom
        // parameter; closing the form returns to closedCallBack under CLOSE_CALL_BACK_SUBMIT.
        FormShowParameter chooseSubmitInfoParam = new FormShowParameter();
        chooseSubmitInfoParam.setFormId("tso_somk_offersubmitpage");
        // 使用模态弹窗
        chooseSubmitInfoParam.getOpenStyle().setShowType(ShowType.Modal);
        chooseSubmitInfoParam.setCustomParam("secondValidatorClass", "kd.tsc.tso.business.domain.moka.offer.validator.OfferBaseSubmitSecondValidator");
        // 关闭回调
        CloseCallBack closeCallBack = new CloseCallBack(this, CLOSE_CALL_BACK_SUBMIT);
        chooseSubmitInfoParam.setCloseCallBack(closeCallBack);
        this.getView().showForm(chooseSubmitInfoParam);
    }
}
