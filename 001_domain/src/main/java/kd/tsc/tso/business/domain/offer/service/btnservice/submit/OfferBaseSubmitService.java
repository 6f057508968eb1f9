/*
 * Checks and carries out the submission of a single offer record, either directly, which generates
 * an offer letter, or through an approval bill. isVisible and canExecute use the same helper
 * checks: the application file is not in a process, the offer status, and the audit status.
 * canExecute adds a has-applied check and a template required-field check, and stops at the first
 * failure. Each submit method first prepares data outside the transaction: the id, the letter, the
 * copy and edit saves, and the pre-submit updates. It then writes the records, operation logs and
 * status sync in one new transaction. On any exception it rolls back, releases the billno taken
 * from the code rule, and returns (false, 0).
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.helper.OfferBaseSaveHelper;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;
import kd.tsc.tso.business.domain.offer.service.oprecord.OfferGenOpRecordService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferEditMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSubmitMultiLangConstants;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;
import kd.tsc.tsrbs.common.utils.CodeRuleUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description: 提交offer逻辑层
 */
public class OfferBaseSubmitService {

    private static Log logger = LogFactory.getLog(OfferBaseSubmitService.class);
    /**
     * Shared helper that holds the individual checks and the pre-submit update and sync steps used
     * by every method below.
     */
    private OfferBaseSubmitHelper submitHelper = OfferBaseSubmitHelper.getInstance();
    /**
     * These five keys name the entries of each parameter map that synResume sends to the resume
     * salary update service.
     */
    private static final String P_EXPTMONSAL = "exptmonsal";
    private static final String P_CURMONSAL = "curmonsal";
    private static final String P_EXPTMONSALCURC = "exptmonsalcurc";
    private static final String P_CURMONSALCURC = "curmonsalcurc";
    private static final String P_APPFILEID = "appfileId";

    /**
     * Returns true only when all three helper checks pass; && stops at the first false. These are
     * the same first three checks canExecute runs, without the has-applied and template checks.
     */
    public boolean isVisible(DynamicObject offerInfo) {
        return submitHelper.verifyAppFile(offerInfo)
            && submitHelper.verifyOfferStatus(offerInfo)
            && submitHelper.verifyAuditStatus(offerInfo);
    }

    /**
     * Runs the checks in a fixed order and returns a failure result carrying the error code and
     * message of the first check that fails. The has-applied check is skipped when needSave is
     * true. On success the result is ALL_PASS, with a pass list that holds only this offer's id.
     */
    public OfferVerifyResult canExecute(DynamicObject offerInfo, boolean needSave) {
        OfferVerifyResult result = new OfferVerifyResult();
        //校验投递简历当前编辑的简历非流程中
        if (!submitHelper.verifyAppFile(offerInfo)) {
            return result.recordFailInfoForBase(
                offerInfo, OfferErrorEnum.SUBMIT_ERR_002,
                OfferSubmitMultiLangConstants.appFileNotInProcessError()
            );
        }

        //校验OFFER 当前状态是否为待申请
        if (!submitHelper.verifyOfferStatus(offerInfo)){
            return result.recordFailInfoForBase(
                offerInfo, OfferErrorEnum.SUBMIT_ERR_004,
                OfferSubmitMultiLangConstants.offerStatusIsNotPreApplyError()
            );
        }

        //校验OFFER审批单状态非提交中/已提交
        if (!submitHelper.verifyAuditStatus(offerInfo)) {
            return result.recordFailInfoForBase(
                offerInfo, OfferErrorEnum.SUBMIT_ERR_003,
                OfferEditMultiLangConstants.hasProcessBillError(offerInfo.getString("offerauditno"))
            );
        }

        //无需保存时，校验提交前已申请过offer
        if (!needSave && !submitHelper.verifyHasApply(offerInfo)) {
            return result.recordFailInfoForBase(
                offerInfo, OfferErrorEnum.SUBMIT_ERR_005,
                OfferEditMultiLangConstants.noApplyOfferBeforeSubmitError()
            );
        }

        //校验录用表单填写项满足模板必填项
        List<String> fields = submitHelper.verifyTemplateAndOffer(offerInfo);
        // An empty list means every template-required field is filled; otherwise the missing field
        // names are placed in the message.
        if (! fields.isEmpty()) {
            return result.recordFailInfoForBase(
                offerInfo, OfferErrorEnum.SUBMIT_ERR_006,
                OfferSubmitMultiLangConstants.templateFieldsHasNullInOffer(fields)
            );
        }

        //校验通过.
        result.setResultType(OfferVerifyResultEnum.ALL_PASS.getCode());
        result.setPassIds(Collections.singletonList(offerInfo.getLong("id")));
        return result;

    }

    /**
     * Submits without approval: builds a letter from the offer, applies the copy or edit saves,
     * and runs the pre-submit update. Inside a new transaction it writes the offer and letter, the
     * operation records, the application file status and the resume salary. Returns (true, offer
     * id) or (false, 0).
     */
    public Pair<Boolean, Long> submitOfferWithoutApprove(
        DynamicObject offerBaseInfo, boolean needSave,
        boolean fromCopy, String operateName
    ) {
        // An id of 0 marks a record not yet stored, so an id is assigned here before the letter is
        // generated from it and before it is returned at the end.
        if(offerBaseInfo.getLong("id") == 0){
            offerBaseInfo.set("id", ID.genLongId());
        }
        //生成录用通知单
        DynamicObject letter = OfferLetterServiceHelper
            .getInstance().generateNewOfferLetter(offerBaseInfo);
        //如果是从复制界面操作，那么在保存复制界面的数据
        if (fromCopy) {
            // The copy and edit saves, together with the pre-submit update, run before the
            // transaction below opens, so they are not inside its rollback.
            OfferBaseSaveHelper.getInstance().updateOfferInfoForCopy(offerBaseInfo);
        }
        //需保存编辑界面数据
        if (needSave) {
            OfferBaseSaveHelper.getInstance().updateOfferInfo(offerBaseInfo);
        }
        //提交前更新Offer信息
        submitHelper.updateBeforeSubmitWithoutApprove(offerBaseInfo, letter);

        // TX.requiresNew starts a transaction separate from any caller's, and try-with-resources
        // closes the handle on every path, including the early return in the catch.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                //保存/更新Offer信息
                OfferServiceHelper.getInstance().updateOne(offerBaseInfo);
                //保存录用通知单
                OfferLetterServiceHelper.getInstance().saveOne(letter);
                // The copy and edit operation records are written only when the matching save ran
                // above, so the log mirrors the path taken.
                if (fromCopy) {
                    OfferGenOpRecordService.getInstance()
                        .genNewOfferBaseOpRecord(Collections.singletonList(offerBaseInfo));
                }
                if (needSave) {
                    OfferGenOpRecordService.getInstance().genEditOfferOpRecord(offerBaseInfo);
                }
                //生成提交Offer操作记录
                OfferGenOpRecordService.getInstance()
                    .genSubmitOfferOpRecord(offerBaseInfo, operateName);
                //生成录用通知单操作记录
                OfferGenOpRecordService.getInstance()
                    .genNewOfferLetterOpRecord(
                        Collections.singletonList(offerBaseInfo), 0);

                submitHelper.syncOfferStatusToAppFileForSubmitWithoutApprove(offerBaseInfo);
                // 同步薪资信息到简历
                synResume(new DynamicObject[]{offerBaseInfo});
            } catch (Exception ex) {
                // Marks the whole transaction for rollback, then releases the letter's billno
                // under the tso_offerletter code rule.
                txHandle.markRollback();
                CodeRuleUtils.releaseOneCodeRule("tso_offerletter", letter, letter.getString("billno"));
                logger.error("【submitOffer】error: ", ex);
                return Pair.of(Boolean.FALSE, 0L);
            }
        }
        // Reached only when the try body finished; the id may be the one generated at the start.
        return Pair.of(Boolean.TRUE, offerBaseInfo.getLong("id"));
    }

    /**
     * Builds one map per offer, holding its application file id and salary fields, then calls
     * tstpm stdrsmServiceApi.updateSalaryInfos once with the whole list. Both currency keys take
     * currentregpaycu. Any exception from the call is logged and swallowed here, so a failed
     * salary sync does not roll back the submission that called it.
     */
    private void synResume(DynamicObject[] offerObjs) {
        List<Map<String, Object>> paramList = Lists.newArrayListWithExpectedSize(offerObjs.length);
        for (DynamicObject offerObj : offerObjs) {
            Object currentregpaycu = offerObj.get("currentregpaycu");
            Object currentsalary = offerObj.get("currentsalary");
            Object expectedsalary = offerObj.get("expectedsalary");
            long appfileid = offerObj.getLong("appfile.id");
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(6);
            paramMap.put(P_APPFILEID, appfileid);
            //期望月薪
            paramMap.put(P_EXPTMONSAL, expectedsalary);
            //当前月薪
            paramMap.put(P_CURMONSAL, currentsalary);
            //期望月薪币别
            paramMap.put(P_EXPTMONSALCURC, currentregpaycu);
            //当前月薪币别
            paramMap.put(P_CURMONSALCURC, currentregpaycu);
            paramList.add(paramMap);
        }
        try {
            logger.info("OfferBaseSubmitService.synResume param {}", paramList);
            DispatchServiceHelper.invokeBizService("tsc", "tstpm",
                    "stdrsmServiceApi", "updateSalaryInfos",
                    new Object[]{paramList});
        } catch (Exception ex) {
            logger.error("OfferBaseSubmitService.synResume error：", ex);
        }

    }

    /**
     * Same flow as submitOfferWithoutApprove, except that the generated letter may be empty by
     * HRObjectUtils.isEmpty. In that case the letter is neither saved nor has its billno released
     * on failure.
     */
    public Pair<Boolean, Long> mokaSubmitOfferWithoutApprove(
            DynamicObject offerBaseInfo, boolean needSave,
            boolean fromCopy, String operateName
    ) {
        if(offerBaseInfo.getLong("id") == 0){
            offerBaseInfo.set("id", ID.genLongId());
        }
        //生成录用通知单
        DynamicObject letter = OfferLetterServiceHelper
                .getInstance().generateNewOfferLetter(offerBaseInfo);
        //如果是从复制界面操作，那么在保存复制界面的数据
        if (fromCopy) {
            OfferBaseSaveHelper.getInstance().updateOfferInfoForCopy(offerBaseInfo);
        }
        //需保存编辑界面数据
        if (needSave) {
            OfferBaseSaveHelper.getInstance().updateOfferInfo(offerBaseInfo);
        }
        //提交前更新Offer信息
        submitHelper.updateBeforeSubmitWithoutApprove(offerBaseInfo, letter);

        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                //保存/更新Offer信息
                OfferServiceHelper.getInstance().updateOne(offerBaseInfo);
                //保存录用通知单
                if (!HRObjectUtils.isEmpty(letter)) {
                    OfferLetterServiceHelper.getInstance().saveOne(letter);
                }
                if (fromCopy) {
                    OfferGenOpRecordService.getInstance()
                            .genNewOfferBaseOpRecord(Collections.singletonList(offerBaseInfo));
                }
                if (needSave) {
                    OfferGenOpRecordService.getInstance().genEditOfferOpRecord(offerBaseInfo);
                }
                //生成提交Offer操作记录
                OfferGenOpRecordService.getInstance()
                        .genSubmitOfferOpRecord(offerBaseInfo, operateName);
                //生成录用通知单操作记录
                OfferGenOpRecordService.getInstance()
                        .genNewOfferLetterOpRecord(
                                Collections.singletonList(offerBaseInfo), 0);

                submitHelper.syncOfferStatusToAppFileForSubmitWithoutApprove(offerBaseInfo);
                // 同步薪资信息到简历
                synResume(new DynamicObject[]{offerBaseInfo});
            } catch (Exception ex) {
                txHandle.markRollback();
                if (!HRObjectUtils.isEmpty(letter)) {
                    CodeRuleUtils.releaseOneCodeRule("tso_offerletter", letter, letter.getString("billno"));
                }
                logger.error("【submitOffer】error: ", ex);
                return Pair.of(Boolean.FALSE, 0L);
            }
        }
        return Pair.of(Boolean.TRUE, offerBaseInfo.getLong("id"));
    }

    /**
     * Submits through an approval bill. It updates the bill and offer before the transaction, then
     * inside it saves the offer and the bill. It starts the submit flow only when isConfigWfPerson
     * is false, then writes the operation records and syncs the application file status. Unlike
     * the methods without approval, it does not call synResume.
     */
    public Pair<Boolean, Long> mokaSubmitOfferWithApprove(DynamicObject offerBaseInfo,
                                                          DynamicObject offerBillDt,
                                                          boolean needSave,
                                                          boolean fromCopy,
                                                          String operateName,
                                                          boolean isConfigWfPerson) {
        //更新Offer审批单信息、Offer信息
        submitHelper.updateOfferBaseWithApprove(offerBaseInfo, offerBillDt);
        if (fromCopy) {
            OfferBaseSaveHelper.getInstance().updateOfferInfoForCopy(offerBaseInfo);
        }
        if (needSave) {
            OfferBaseSaveHelper.getInstance().updateOfferInfo(offerBaseInfo);
        }
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                //更新Offer信息
                 DynamicObject newOfferInfo= (DynamicObject) OfferServiceHelper.getInstance()
                        .updateOne(offerBaseInfo);

                // The first entry row must exist; on an empty collection get(0) throws, which
                // lands in the catch and rolls back. An empty offer reference on that row is
                // filled with the offer returned by updateOne.
                DynamicObjectCollection entryEntity = offerBillDt.getDynamicObjectCollection("entryentity");
                DynamicObject entryOffer = entryEntity.get(0).getDynamicObject("offer");
                if(HRObjectUtils.isEmpty(entryOffer)){
                   entryEntity.get(0).set("offer",newOfferInfo);
                }

                //更新Offer审批单信息
                OfferBillServiceHelper.getInstance().saveOfferBill(offerBillDt);
                // When isConfigWfPerson is true, mokaInvokeSubmitOffer is skipped, and the bill is
                // saved and logged without it.
                if(!isConfigWfPerson) {
                    logger.info("OfferBaseSubmitService.mokaSubmitOfferWithApprove:{}",new Date());
                    submitHelper.mokaInvokeSubmitOffer(offerBillDt);
                }
                if (fromCopy) {
                    OfferGenOpRecordService.getInstance()
                            .genNewOfferBaseOpRecord(Collections.singletonList(offerBaseInfo));
                }
                if (needSave) {
                    OfferGenOpRecordService.getInstance().genEditOfferOpRecord(offerBaseInfo);
                }
                OfferGenOpRecordService.getInstance().genSubmitOfferOpRecord(offerBaseInfo, operateName);
                OfferGenOpRecordService.getInstance().genNewOfferBillOpRecord(offerBillDt);

                submitHelper.syncOfferStatusToAppFileForSubmitWithApprove(offerBaseInfo);
                // Returns the id of the object returned by updateOne, not of the passed-in offer.
                return Pair.of(Boolean.TRUE, newOfferInfo.getLong("id"));
            } catch (Exception ex) {
                txHandle.markRollback();
                // The bill's billno is released under the tso_somk_offerbill code rule.
                CodeRuleUtils.releaseOneCodeRule("tso_somk_offerbill", offerBillDt, offerBillDt.getString("billno"));
                logger.error("【submitOffer】error: ", ex);
                return Pair.of(Boolean.FALSE, 0L);
            }
        }
    }


    /**
     * Lazy holder singleton: Instance is loaded, and the service built, on the first call. JVM
     * class initialisation makes that creation happen once even under concurrent calls.
     */
    public static OfferBaseSubmitService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBaseSubmitService INSTANCE = new OfferBaseSubmitService();
    }

    private OfferBaseSubmitService() {
    }


}
