/*
 * Checks and submits an existing offer approval bill. isVisible combines permission, application
 * file and audit status checks. canExecute checks for offer data, the application file, a bill
 * status of TEMPORARY or WAIT_RESUBMIT, and template-required fields, and returns at the first
 * failure. mokaSubmitOfferBill sets the statuses and billno on the passed objects first. In a new
 * transaction it then persists the offer and bill, starts the submit flow unless isConfigWfPerson
 * is set, syncs the application file status and writes the operation record.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.SyncOfferStatusToAppFileService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBillSubmitHelper;
import kd.tsc.tso.business.domain.offer.service.oprecord.OfferGenOpRecordService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSubmitMultiLangConstants;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 提交offer审批单逻辑层
 */
public class OfferBillSubmitService {

    /**
     * The logger is bound to the OfferBaseSubmitService class, so entries from this class appear
     * under that name.
     */
    private static Log logger = LogFactory.getLog(OfferBaseSubmitService.class);
    private OfferBillSubmitHelper submitHelper = OfferBillSubmitHelper.getInstance();


    /**
     * True only when permission, application file and audit status checks all pass, evaluated in
     * that order with short-circuit.
     */
    public boolean isVisible(DynamicObject offerBillInfo) {
        return submitHelper.verifyPerm(offerBillInfo)
            && submitHelper.verifyAppFile(offerBillInfo)
            && submitHelper.verifyAuditStatus(offerBillInfo);
    }

    public OfferVerifyResult canExecute(DynamicObject offerBillInfo, DynamicObject offerObj) {
        OfferVerifyResult result = new OfferVerifyResult();
        // A true result from verifyOfferData fails the check with SUBMIT_ERR_009.
        if (submitHelper.verifyOfferData(offerObj)) {
            return result.recordFailInfoForBill(
                offerBillInfo, OfferErrorEnum.SUBMIT_ERR_009,
                OfferSubmitMultiLangConstants.OfferDataNotExistError()
            );
        }
        //校验投递简历当前编辑的简历非流程中
        if (! submitHelper.verifyAppFile(offerBillInfo)){
            return result.recordFailInfoForBill(
                offerBillInfo, OfferErrorEnum.SUBMIT_ERR_002,
                OfferSubmitMultiLangConstants.appFileNotInProcessError()
            );
        }
        //校验offer审批单状态为暂存、退回状态
        OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerBillInfo);
        // Only a temporary or returned bill can be submitted; any other audit status fails with
        // SUBMIT_ERR_008.
        if (auditStatus != OfferAuditStatus.TEMPORARY && auditStatus != OfferAuditStatus.WAIT_RESUBMIT){
            return result.recordFailInfoForBill(
                offerBillInfo, OfferErrorEnum.SUBMIT_ERR_008,
                OfferSubmitMultiLangConstants.statusFailForBill()
            );
        }
        //校验录用表单填写项满足模板必填项
        List<String> fields = OfferBaseSubmitHelper.getInstance().verifyTemplateAndOffer(offerObj);
        if (! fields.isEmpty()){
            return result.recordFailInfoForBill(
                offerBillInfo, OfferErrorEnum.SUBMIT_ERR_006,
                OfferSubmitMultiLangConstants.templateFieldsHasNullInOffer(fields)
            );
        }
        //校验通过
        result.setResultType(OfferVerifyResultEnum.ALL_PASS.getCode());
        result.setPassIds(Collections.singletonList(offerBillInfo.getLong("id")));
        return result;
    }

    public boolean mokaSubmitOfferBill(DynamicObject offerBillDt, DynamicObject offerBaseDt, String operateName, boolean isConfigWfPerson){
        offerBillDt.set("billstatus", OfferAuditStatus.ALR_SUBMIT.getCode());
        // A billno is generated from the tso_offerbill code rule only when the bill has none, so a
        // returned bill keeps its existing number.
        if (StringUtils.isEmpty(offerBillDt.getString("billno"))){
            String number = CodeRuleServiceHelper.getNumber("tso_offerbill", offerBillDt, null);
            offerBillDt.set("billno", number);
        }
        OfferUtils.updateOperateInfo(offerBillDt);

        // The offer moves to APPLYING and both records to ALR_SUBMIT in memory, before the
        // transaction writes them.
        offerBaseDt.set("status", OfferStatus.APPLYING.getCode());
        offerBaseDt.set("billstatus", OfferAuditStatus.ALR_SUBMIT.getCode());
        OfferUtils.updateModifyInfo(offerBaseDt);

        try(TXHandle txHandle = TX.requiresNew()) {
            try {
                OfferServiceHelper.getInstance().updateOffer(new DynamicObject[] {offerBaseDt});
                OfferBillServiceHelper.getInstance().updateOfferBill(offerBillDt);
                // The submit flow is called only when isConfigWfPerson is false.
                if(!isConfigWfPerson){
                    logger.info("OfferBillSubmitService.mokaSubmitOfferBill:{}",new Date());
                    OfferBaseSubmitHelper.getInstance().mokaInvokeSubmitOffer(offerBillDt);
                }
                SyncOfferStatusToAppFileService.syncOfferStatusToAppFile(new DynamicObject[] {offerBaseDt});

                OfferGenOpRecordService.getInstance().genSubmitOfferBillOpRecord(offerBillDt, operateName);
            } catch (Exception e) {
                // Rolls back the offer, bill, sync and record writes and returns false. No billno
                // is released here.
                txHandle.markRollback();
                logger.error("【submitOffer】error: ", e);
                return false;
            }
        }
        return true;
    }


    public static OfferBillSubmitService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBillSubmitService INSTANCE = new OfferBillSubmitService();
    }

    private OfferBillSubmitService() {
    }


}
