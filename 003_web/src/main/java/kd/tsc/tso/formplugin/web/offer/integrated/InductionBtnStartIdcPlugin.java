/*
 * Drives the start-induction action for selected offers. beforeDoOperation cancels a
 * "startinduction" operation when the inherited start check or the batch-size check fails. After a
 * successful Donothing operation with that key, afterDoOperation verifies the selection through
 * InductionStartService and hands the result to afterHandleVerifyResult; it passes the form's data
 * entity only when an edit-status bill is open. The part-success and all-success hooks both run
 * startIdcOp. In edit mode that method first saves the attachments and the induction record, then
 * it synchronizes candidates and launches induction for the passed ids.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.induction.service.startIdc.InductionStartService;
import kd.tsc.tso.business.domain.induction.service.startIdc.helper.InductionStartHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.bo.VerifyOfferFailedInfo;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

/**
 * description: 发起入职
 *
 */

public class InductionBtnStartIdcPlugin extends AbstractOfferButtonPlugin {

    private final static InductionStartService service = InductionStartService.getInstance();

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        if ("startinduction".equals(operate.getOperateKey())) {
            // The start check runs first; when it fails the method returns, so the batch-size
            // check is skipped.
            if (!checkStartIdcVerify()) {
                args.setCancel(true);
                return;
            }
            boolean isCancel = checkExceedBatchMax(args);
            if (isCancel) {
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        // 判断是否是本按钮触发操作
        if (!checkIsBtnStartIdc(afterDoOperationEventArgs)) {
            return;
        }

        // 如果未校验过，需要在此校验
        OfferVerifyResult offerVerifyResult;
        // In an edit-status bill the current data entity is passed along with the ids, so
        // verification can use the form's values. In every other view null is passed instead.
        if (isBillShowParameterAndEdit()) {
            // 如果是编辑页面，重新获取model，而后校验
            offerVerifyResult = service.canExecute(getSelectedOfferIdList(), getModel().getDataEntity());
        } else {
            offerVerifyResult = service.canExecute(getSelectedOfferIdList(), null);
        }
        super.afterHandleVerifyResult(offerVerifyResult, afterDoOperationEventArgs);
    }

    /**
     * description: 校验此事件是否本按钮触发
     * @param afterDoOperationEventArgs 事件
     * @return java.lang.Boolean
     */
    private boolean checkIsBtnStartIdc(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        Object source = afterDoOperationEventArgs.getSource();
        // Any source that is not a Donothing operation yields false, whatever its key.
        if (!(source instanceof Donothing)) {
            return false;
        }
        Donothing donothing = (Donothing) source;
        return HRStringUtils.equals(donothing.getOperateKey(), "startinduction");
    }

    @Override
    protected void handleVerifyResultAllFail(OfferVerifyResult offerVerifyResult) {
        List<VerifyOfferFailedInfo> verifyOfferFailedInfos = offerVerifyResult.getFailInfos();
        // Failures are grouped by reason code. Two or more distinct codes open the full result
        // form, while one code shows only the first failure's message: as an error for
        // INDUCTION_START_ERR_005 and as a tip otherwise.
        Map<String, List<VerifyOfferFailedInfo>> groupByInfo =
                verifyOfferFailedInfos.stream().collect(Collectors.groupingBy(VerifyOfferFailedInfo::getFailedReason));
        if (groupByInfo.size() > 1) {
            showBosOperateResultForm(verifyOfferFailedInfos);
        } else {
            VerifyOfferFailedInfo verifyOfferFailedInfo = verifyOfferFailedInfos.get(0);
            if (OfferErrorEnum.INDUCTION_START_ERR_005.getCode().equals(verifyOfferFailedInfo.getFailedReason())) {
                this.getView().showErrorNotification(verifyOfferFailedInfo.getFailedMsg());
            } else {
                this.getView().showTipNotification(verifyOfferFailedInfo.getFailedMsg());
            }
        }
    }

    @Override
    protected void handleVerifyResultPartSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultPartSuccess(offerVerifyResult);
        startIdcOp(offerVerifyResult);
    }



    @Override
    protected void handleVerifyResultAllSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultAllSuccess(offerVerifyResult);
        startIdcOp(offerVerifyResult);
    }

    /**
     * description:  发起入职
     * @param offerVerifyResult offerVerifyResult
     */
    private void startIdcOp(OfferVerifyResult offerVerifyResult) {
        // In edit mode the form is saved before synchronizing and launching. Temporary attachments
        // in attachmentpanelap are saved against the record's id and app id, then the data entity
        // itself is updated.
        if (isBillShowParameterAndEdit()) {
            // 发起入职前，更新保存入职单
            AttachmentPanel panel = this.getView().getControl("attachmentpanelap");
            List<Map<String, Object>> attachmentData = panel.getAttachmentData();

            Map<String, Object> attachmentDataMap = new HashMap<String, Object>(16);
            attachmentDataMap.put("attachmentpanelap", attachmentData);
            AttachmentServiceHelper.saveTempAttachments("tso_inductioninfo",
                    getModel().getDataEntity(true).getLong("id"),
                    this.getView().getFormShowParameter().getAppId(),
                    attachmentDataMap);

            InductionStartHelper.getInstance().updateOne(getModel().getDataEntity());
            // After saving, the temporary attachment cache entry keyed by TampAttCache plus the
            // page id is removed if it is present.
            String cacheJsonString = getPageCache().get("TampAttCache" + this.getView().getPageId());

            if(!StringUtils.isEmpty(cacheJsonString)) {
                getPageCache().remove("TampAttCache" + this.getView().getPageId());
            }
        }
        // Candidate synchronization must succeed first; on failure an error is shown and
        // launchInduction is not called.
        boolean isSynchronized = InductionStartService.getInstance().synchronizeCandidate(offerVerifyResult.getPassIds());
        if (!isSynchronized) {
            this.getView().showErrorNotification(InductionOpMultiLangConstants.synchronizedFail());
            return;
        }
        // Only the passed ids are launched; failed ones stay in the verification result for the
        // report below.
        boolean isSuccess = InductionStartService.getInstance().launchInduction(offerVerifyResult.getPassIds());
        if(!isSuccess) {
            this.getView().showErrorNotification(InductionOpMultiLangConstants.errorIdcStart());
        }else{
            // 如果有失败的项目，最好能提示
            if (super.checkIsPartSuccess(offerVerifyResult)) {
                super.showBosOperateResultForm(offerVerifyResult.getFailInfos());
            } else {
                this.getView().showSuccessNotification(InductionOpMultiLangConstants.successIdcStart());
                // An open bill is switched to view status only on full success. A partial success
                // leaves the status unchanged, and both cases refresh the view afterwards.
                if(this.getView().getFormShowParameter() instanceof BillShowParameter) {
                    this.getView().setStatus(OperationStatus.VIEW);
                }
            }
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * True only for a bill form whose show parameter status is EDIT; list views and bills in any
     * other status give false.
     */
    private boolean isBillShowParameterAndEdit() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (formShowParameter instanceof BillShowParameter) {
            OperationStatus status = formShowParameter.getStatus();
            if (OperationStatus.EDIT.equals(status)) {
                return true;
            }
        }
        return false;
    }
}
