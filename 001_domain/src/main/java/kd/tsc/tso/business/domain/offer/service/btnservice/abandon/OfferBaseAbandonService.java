/*
 * Checks and carries out the abandoning of offers. canExecute loads offers by id and runs three
 * checks in order: offer status, induction task status and unfinished change-letter bills. It
 * records the first failure per offer and collects the ids that pass; isVisible applies it to a
 * single offer. abandonOffer and abandonOfferAndSendMq load offers, letters and pending bills
 * before opening a required transaction. They then update bills, offers and letters, sync status
 * to app files, message the induction side and write operation records, and any exception marks
 * rollback and returns false. The second also sends a discard message for offers whose salarytype
 * is "2". A holder class supplies one shared instance.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.abandon;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tso.business.domain.offer.bo.OfferAbandonBO;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.ChangeLetterBillHelper;
import kd.tsc.tso.business.domain.offer.service.SyncOfferStatusToAppFileService;
import kd.tsc.tso.business.domain.offer.service.btnservice.abandon.helper.OfferAbandonHelper;
import kd.tsc.tso.business.domain.offer.service.oprecord.OfferGenOpRecordService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferAbandonMultiLangConstants;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;
import kd.tsc.tspr.business.domain.mq.producer.ProducerExecution;

import org.apache.commons.collections.CollectionUtils;

public class OfferBaseAbandonService {

    /**
     * The helpers are fetched once per instance and shared by every method below.
     */
    private OfferAbandonHelper abandonHelper = OfferAbandonHelper.getInstance();
    private ChangeLetterBillHelper changeLetterBillHelper = ChangeLetterBillHelper.getInstance();
    private Log logger = LogFactory.getLog(OfferBaseAbandonService.class);

    /**
     * With one id, the result equals the ALL_PASS code only when that offer passed all three
     * checks in canExecute.
     */
    public boolean isVisible(DynamicObject offerInfo) {
        // 单据状态验证
        OfferVerifyResult verifyResult = canExecute(Collections.singletonList(offerInfo.getLong("id")));
        return verifyResult.getResultType().equals(OfferVerifyResultEnum.ALL_PASS.getCode());
    }

    public OfferVerifyResult canExecute(List<Long> offerIdList) {
        OfferVerifyResult verifyResult = new OfferVerifyResult();
        if (CollectionUtils.isEmpty(offerIdList)) {
            logger.error("offerIdList is empty");
            // Empty input yields a result of zero passed out of zero, with no pass ids set.
            verifyResult.setResultType(0, 0);
            return verifyResult;
        }

        List<DynamicObject> offerByIdList = abandonHelper.getOfferByIdList(offerIdList);
        List<Long> passOffers = new ArrayList<>(offerByIdList.size());
        // Each return inside the lambda skips to the next offer, so an offer gets only the first
        // failing check recorded against it.
        offerByIdList.forEach(offer -> {
            // 1.验证offer状态
            if (!abandonHelper.verifyOfferStatus(offer)) {
                verifyResult.recordFailInfoForBase(offer, OfferErrorEnum.ABANDON_ERR_005,
                        OfferAbandonMultiLangConstants.offerStatusError());
                return;
            }

            // 2.验证对应入职任务状态
            if (!abandonHelper.verifyInductionStatus(offer)) {
                verifyResult.recordFailInfoForBase(offer, OfferErrorEnum.ABANDON_ERR_004,
                        OfferAbandonMultiLangConstants.inductionStatusError());
                return;
            }
            // 3.验证是否有未完成的变更函审批单
            if (!abandonHelper.verifyOfferLetterChangeStatus(offer)) {
                // The change-letter audit number is put into the message so the user can see which
                // pending bill blocks abandoning.
                String auditNo = offer.getString("letterauditno");
                verifyResult.recordFailInfoForBase(offer, OfferErrorEnum.ABANDON_ERR_007,
                        OfferAbandonMultiLangConstants.hasUnFinishedChangeLetterBillError(auditNo));
                return;
            }

            passOffers.add(offer.getLong("id"));
        });

        // Counts are passed as passed and total. For example, three offers with one failing status
        // give setResultType(2, 3) and two pass ids.
        verifyResult.setResultType(passOffers.size(), offerByIdList.size());
        verifyResult.setPassIds(passOffers);
        return verifyResult;
    }

    /**
     * Returns false without touching data when the id list is empty or the abandon details are
     * null. Offers, letters and both kinds of pending bill are read before the transaction opens.
     * Every write happens inside it.
     */
    public boolean abandonOffer(List<Long> offerIdList, OfferAbandonBO abandonBO, String operateName) {
        if (CollectionUtils.isEmpty(offerIdList)) {
            logger.error("offerIdList is empty");
            return false;
        }
        if (abandonBO == null) {
            logger.error("abandonBO is null");
            return false;
        }

        List<DynamicObject> offerByIdList = abandonHelper.getOfferByIdList(offerIdList);
        List<DynamicObject> letterList = abandonHelper.getLetterByOfferIdListForAbandon(offerIdList);
        DynamicObject[] waitResubmitBill = abandonHelper.getWaitResubmitBill(offerByIdList);
        DynamicObject[] letterChangeBills = changeLetterBillHelper.getWaitResubmitBill(offerByIdList);

        try (TXHandle tx = TX.required()) {
            try {
                // 更新申请中录用审批单
                if (waitResubmitBill != null) {
                    abandonHelper.updateBillInfo(waitResubmitBill);
                    OfferGenOpRecordService.getInstance().genAbandonOfferBillOpRecord(offerByIdList,
                            abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                }

                // 更新offer状态
                abandonHelper.updateOfferInfo(offerByIdList, abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc());
                // 更新offer letter状态
                boolean hasOfferLetter =
                        abandonHelper.updateLetterInfo(letterList, abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc());
                // 同步offer状态到应聘档案
                SyncOfferStatusToAppFileService.syncOfferStatusToAppFile(offerByIdList.toArray(new DynamicObject[0]));
                // 发送MQ消息，推送入职任务关闭
                abandonHelper.sendAbandonMessageToInduction(offerByIdList);
                // 记录放弃操作record
                OfferGenOpRecordService.getInstance().genAbandonOfferOpRecord(offerByIdList,
                        abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);

                // Letter records and change-letter bill updates depend on updateLetterInfo
                // reporting that a letter was updated; without a letter, pending change bills are
                // left untouched.
                if (hasOfferLetter) {
                    OfferGenOpRecordService.getInstance().genAbandonOfferLetterOpRecord(offerByIdList,
                            abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                    if (letterChangeBills != null) {
                        changeLetterBillHelper.updateBillInfo(letterChangeBills);
                        OfferGenOpRecordService.getInstance().genAbandonOfferLetterBillOpRecord(offerByIdList,
                                abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                    }
                }
            } catch (Exception e) {
                // The exception is logged and not rethrown, so callers only see false after the
                // transaction is marked for rollback.
                tx.markRollback();
                logger.error("【abandonOffer】error: ", e);
                return false;
            }
        }

        return true;
    }

    /**
     * The holder class is initialised on the first call, and Java class initialisation guarantees
     * a single instance even under concurrent calls.
     */
    public static OfferBaseAbandonService getInstance() {
        return OfferBaseAbandonService.Instance.BASE_INFO_INSTANCE;
    }

    private static class Instance {
        private static final OfferBaseAbandonService BASE_INFO_INSTANCE = new OfferBaseAbandonService();
    }

    private OfferBaseAbandonService() {
    }


    /**
     * Runs the same steps in the same order as abandonOffer. Inside the same transaction, it also
     * publishes a discard message to "hcdm" for offers whose salarytype is "2".
     */
    public boolean abandonOfferAndSendMq(List<Long> offerIdList, OfferAbandonBO abandonBO, String operateName) {
        if (CollectionUtils.isEmpty(offerIdList)) {
            logger.error("offerIdList is empty");
            return false;
        }
        if (abandonBO == null) {
            logger.error("abandonBO is null");
            return false;
        }

        List<DynamicObject> offerByIdList = abandonHelper.getOfferByIdList(offerIdList);
        List<DynamicObject> letterList = abandonHelper.getLetterByOfferIdListForAbandon(offerIdList);
        DynamicObject[] waitResubmitBill = abandonHelper.getWaitResubmitBill(offerByIdList);
        DynamicObject[] letterChangeBills = changeLetterBillHelper.getWaitResubmitBill(offerByIdList);

        try (TXHandle tx = TX.required()) {
            try {
                // 更新申请中录用审批单
                if (waitResubmitBill != null) {
                    abandonHelper.updateBillInfo(waitResubmitBill);
                    OfferGenOpRecordService.getInstance().genAbandonOfferBillOpRecord(offerByIdList,
                            abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                }

                // 更新offer状态
                abandonHelper.updateOfferInfo(offerByIdList, abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc());
                // 更新offer letter状态
                boolean hasOfferLetter =
                        abandonHelper.updateLetterInfo(letterList, abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc());
                // 同步offer状态到应聘档案
                SyncOfferStatusToAppFileService.syncOfferStatusToAppFile(offerByIdList.toArray(new DynamicObject[0]));
                // 发送MQ消息，推送入职任务关闭
                abandonHelper.sendAbandonMessageToInduction(offerByIdList);
                // 记录放弃操作record
                OfferGenOpRecordService.getInstance().genAbandonOfferOpRecord(offerByIdList,
                        abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);

                if (hasOfferLetter) {
                    OfferGenOpRecordService.getInstance().genAbandonOfferLetterOpRecord(offerByIdList,
                            abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                    if (letterChangeBills != null) {
                        changeLetterBillHelper.updateBillInfo(letterChangeBills);
                        OfferGenOpRecordService.getInstance().genAbandonOfferLetterBillOpRecord(offerByIdList,
                                abandonBO.getAbandonReason(), abandonBO.getAbandonReasonDesc(), operateName);
                    }
                }
                // salarytype为2的offer发送作废消息到hcdm
                Map<String, Object> contentMap = Maps.newHashMapWithExpectedSize(2);
				// The same filter runs over the same list twice, so codes and ids line up by
				// position. For example, offers A ("2"), B ("1") and C ("2") give offerCode [A
				// number, C number] and offerId [A id, C id].
				List<String> offerCodes = offerByIdList.stream().filter(off -> "2".equals(off.getString("salarytype")))
						.map(off -> off.getString("number")).collect(Collectors.toList());
				List<Long> offerIds = offerByIdList.stream().filter(off -> "2".equals(off.getString("salarytype")))
						.map(off -> off.getLong("id")).collect(Collectors.toList());
                // No message is sent when no offer has salarytype "2".
                if (0 != offerCodes.size()){
                    contentMap.put("offerCode", offerCodes);
                    contentMap.put("offerId", offerIds);
                    contentMap.put("offerStatus", "discard");
                    // Publishing happens inside the try, so a failure here also marks the whole
                    // abandon for rollback and returns false.
                    ProducerExecution.handleExecution("hcdm", contentMap);
                }
            } catch (Exception e) {
                tx.markRollback();
                logger.error("【abandonOffer】error: ", e);
                return false;
            }
        }

        return true;
    }
}
