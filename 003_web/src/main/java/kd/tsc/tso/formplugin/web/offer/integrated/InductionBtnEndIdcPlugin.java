/*
 * Drives the end-induction action for selected offers. beforeDoOperation cancels an "endinduction"
 * operation when the inherited batch-size check says so. After a successful Donothing operation
 * with that key, afterDoOperation verifies the selection through InductionEndService and passes
 * the result to the inherited afterHandleVerifyResult. The overridden all-fail hook reports
 * failures, while the part-success and all-success hooks open the modal reason form with the count
 * of passed ids. When that form closes with return data, closedCallBack verifies the selection
 * again, stops induction for the passed ids only, then reports and refreshes.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.induction.service.endIdc.InductionEndService;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.bo.VerifyOfferFailedInfo;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.dto.InductionEndResVo;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

/**
 * description: 终止入职
 *
 */
public class InductionBtnEndIdcPlugin extends AbstractOfferButtonPlugin {

    /**
     * Action id set on the reason form's close callback; closedCallBack ignores any close event
     * that carries another id.
     */
    private final static String CLOSE_CALLBACK_ENDIDC = "close_callback_endIdc";
    /**
     * One service instance shared by all instances of this plugin and used for both verifications.
     */
    private final static InductionEndService service = InductionEndService.getInstance();
    private static final Log logger = LogFactory.getLog(InductionBtnEndIdcPlugin.class);
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        logger.info("InductionBtnEndIdcPlugin.beforeDoOperation args {}", args);
        // Only this key is checked; a true result from checkExceedBatchMax cancels the operation
        // before it runs.
        if ("endinduction".equals(operate.getOperateKey())) {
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
        // A null or failed result stops here, so no verification or form is shown.
        if (operationResult == null || !operationResult.isSuccess()) { return; }
        // 判断是否是本按钮触发操作
        if (!checkIsBtnEndIdc(afterDoOperationEventArgs)) {
            return;
        }
        // 如果未校验过，需要在此校验
        OfferVerifyResult offerVerifyResult = service.canExecute(getSelectedOfferIdList());
        super.afterHandleVerifyResult(offerVerifyResult, afterDoOperationEventArgs);
    }

    /**
     * description: 校验此事件是否本按钮触发
     * @param afterDoOperationEventArgs 事件
     * @return java.lang.Boolean
     */
    private boolean checkIsBtnEndIdc(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        Object source = afterDoOperationEventArgs.getSource();
        // Any source that is not a Donothing operation yields false, whatever its key.
        if (!(source instanceof Donothing)) {
            return false;
        }
        Donothing donothing = (Donothing) source;
        return HRStringUtils.equals(donothing.getOperateKey(), "endinduction");
    }

    @Override
    protected void handleVerifyResultAllFail(OfferVerifyResult offerVerifyResult) {
        List<VerifyOfferFailedInfo> verifyOfferFailedInfos = offerVerifyResult.getFailInfos();
        // Failures are grouped by reason code to choose how they are shown. Two or more distinct
        // reasons open the full result form, while a single reason shows only the first failure's
        // message. For example, three failures that share one code form one group, so only a
        // notification appears.
        Map<String, List<VerifyOfferFailedInfo>> groupByInfo =
                verifyOfferFailedInfos.stream().collect(Collectors.groupingBy(VerifyOfferFailedInfo::getFailedReason));
        if (groupByInfo.size() > 1) {
            showBosOperateResultForm(verifyOfferFailedInfos);
        } else {
            VerifyOfferFailedInfo verifyOfferFailedInfo = verifyOfferFailedInfos.get(0);
            // The INDUCTION_END_ERR_003 reason is shown as an error notification; any other single
            // reason is shown only as a tip.
            if (OfferErrorEnum.INDUCTION_END_ERR_003.getCode().equals(verifyOfferFailedInfo.getFailedReason())) {
                this.getView().showErrorNotification(verifyOfferFailedInfo.getFailedMsg());
            } else {
                this.getView().showTipNotification(verifyOfferFailedInfo.getFailedMsg());
            }
        }
    }

    @Override
    protected void handleVerifyResultPartSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultPartSuccess(offerVerifyResult);
        // Only the passed rows are counted, since only they are ended. For example, 3 passed and
        // 2 failed gives 3.
        int offerRowCount = offerVerifyResult.getPassIds().size();
        showEndInductionForm(offerRowCount);
    }

    @Override
    protected void handleVerifyResultAllSuccess(OfferVerifyResult offerVerifyResult) {
        super.handleVerifyResultAllSuccess(offerVerifyResult);
        // Counts the passed ids in the same way as the part-success hook before opening the form.
        int offerRowCount = offerVerifyResult.getPassIds().size();
        showEndInductionForm(offerRowCount);
    }

    /**
     * description: 显示终止入职表单
     * @param offerRowCount 入职数量
     */
    private void showEndInductionForm(int offerRowCount) {
        logger.info("InductionBtnEndIdcPlugin.showEndInductionForm offerRowCount {}", offerRowCount);
        FormShowParameter endInductionShowParam = new FormShowParameter();
        // The reason form opens modally with the passed-row count and a second-validator class
        // name as custom parameters. Its close is routed back to closedCallBack through
        // CLOSE_CALLBACK_ENDIDC.
        endInductionShowParam.setFormId("tso_endidcreason");
        endInductionShowParam.setCaption(ResManager.loadKDString("终止入职", "InductionBtnEndIdcPlugin_0", "tsc-tso-formplugin", new Object[0]));
        endInductionShowParam.getOpenStyle().setShowType(ShowType.Modal);
        endInductionShowParam.setCustomParam("offerRowCount", offerRowCount);
        endInductionShowParam.setCustomParam("secondValidatorClass","kd.tsc.tso.business.domain.induction.validator.InductionEndIdcSecondValidator");
        CloseCallBack closeCallBack = new CloseCallBack( this, CLOSE_CALLBACK_ENDIDC);
        endInductionShowParam.setCloseCallBack(closeCallBack);
        // The current app id is stored in the page cache under cache_appid before the form opens.
        this.getView().getPageCache().put("cache_appid",this.getView().getFormShowParameter().getAppId());
        this.getView().showForm(endInductionShowParam);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if(!HRStringUtils.equals(closedCallBackEvent.getActionId(), CLOSE_CALLBACK_ENDIDC)) {
            return;
        }
        // Null return data ends the callback without verifying or ending anything.
        if(Objects.nonNull(closedCallBackEvent.getReturnData())) {
            InductionEndResVo returnData = (InductionEndResVo)closedCallBackEvent.getReturnData();

            // The selection is verified again after the dialog, so the stop works from a fresh
            // result. If every row now fails, the all-fail hook reports them and nothing is
            // stopped.
            OfferVerifyResult offerVerifyResult = service.canExecute(getSelectedOfferIdList());
            Integer verifyFlag = offerVerifyResult.getResultType();
            OfferVerifyResultEnum resultEnum = OfferVerifyResultEnum.getEnumByCode(verifyFlag);
            if (OfferVerifyResultEnum.ALL_FAIL.getCode().intValue() == resultEnum.getCode().intValue()) {
                handleVerifyResultAllFail(offerVerifyResult);
                return;
            }
            // Only the passed ids, not the whole selection, are sent to stopInduction together
            // with the reason data returned by the form.
            boolean isSuccess = InductionEndService.getInstance().stopInduction(offerVerifyResult.getPassIds(), returnData);

            if(!isSuccess) {
                this.getView().showErrorNotification(InductionOpMultiLangConstants.errorIdcEnd());
            }else{
                // After a successful stop, a partial result shows the failed rows in the result
                // form instead of a success message; both paths then refresh the view.
                if (super.checkIsPartSuccess(offerVerifyResult)) {
                    super.showBosOperateResultForm(offerVerifyResult.getFailInfos());
                } else {
                    this.getView().showSuccessNotification(InductionOpMultiLangConstants.successIdcEnd());
                }
                this.getView().invokeOperation("refresh");
            }
        }

    }

}
