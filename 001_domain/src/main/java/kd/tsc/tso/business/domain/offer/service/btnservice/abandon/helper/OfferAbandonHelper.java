package kd.tsc.tso.business.domain.offer.service.btnservice.abandon.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.ChangeLetterBillHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbs.common.enums.DeleteEnum;
import kd.tsc.tspr.business.domain.mq.producer.ProducerExecution;

/**
 * Reads, checks and writes the data of an offer abandon: the offers, their letters and their
 * unfinished offer bills. The update methods run inside the caller's transaction and throw on
 * failure.
 */
public class OfferAbandonHelper {

    /** Onboarding application, which closes the onboarding tasks of abandoned offers. */
    private static final String INDUCTION_APP = "hom";

    /** Bill statuses of an offer bill that is not finished yet. */
    private static final List<String> UNFINISHED_BILL_STATUS = Arrays.asList(OfferAuditStatus.TEMPORARY.getCode(),
            OfferAuditStatus.ALR_SUBMIT.getCode(), OfferAuditStatus.WAIT_RESUBMIT.getCode());

    /** The whole offers of these ids; unknown ids are left out. */
    public List<DynamicObject> getOfferByIdList(List<Long> offerIdList) {
        DynamicObject[] offers = OfferServiceHelper.getInstance()
                .loadDynamicObjectArray(new QFilter("id", QCP.in, offerIdList).toArray());
        return new ArrayList<>(Arrays.asList(offers));
    }

    /** The letters of these offers that are not discarded yet. */
    public List<DynamicObject> getLetterByOfferIdListForAbandon(List<Long> offerIdList) {
        List<Long> letterIds = getOfferByIdList(offerIdList).stream()
                .filter(offer -> offer.get("offerletter") != null)
                .map(offer -> offer.getLong("offerletter.id")).collect(Collectors.toList());
        if (letterIds.isEmpty()) {
            return new ArrayList<>();
        }
        DynamicObject[] letters = OfferLetterServiceHelper.getInstance()
                .loadDynamicObjectArray(new QFilter("id", QCP.in, letterIds).toArray());
        return Arrays.stream(letters)
                .filter(letter -> letter.getLong("letterstatus.id") != OfferLetterStatus.ALR_DISCARD.getCode())
                .collect(Collectors.toList());
    }

    /**
     * The unfinished offer bills (draft, in approval or sent back) of these offers, found by
     * their audit number; null when there is none.
     */
    public DynamicObject[] getWaitResubmitBill(List<DynamicObject> offers) {
        List<String> billNos = offers.stream().map(offer -> offer.getString("offerauditno"))
                .filter(HRStringUtils::isNotEmpty).collect(Collectors.toList());
        if (billNos.isEmpty()) {
            return null;
        }
        QFilter filter = new QFilter("billno", QCP.in, billNos)
                .and(new QFilter("billstatus", QCP.in, UNFINISHED_BILL_STATUS))
                .and(new QFilter("deletestatus", QCP.equals, DeleteEnum.NO_DELETE.getCode()));
        DynamicObject[] bills = OfferBillServiceHelper.getInstance().loadDynamicObjectArray(filter.toArray());
        return bills.length == 0 ? null : bills;
    }

    /** Waiting for resubmission while still to apply, or applied and passed. */
    public boolean verifyOfferStatus(DynamicObject offer) {
        OfferStatus offerStatus = OfferStatusUtil.getOfferStatus(offer);
        return (offerStatus == OfferStatus.PRE_APPLY
                && OfferStatusUtil.getOfferAuditStatus(offer) == OfferAuditStatus.WAIT_RESUBMIT)
                || offerStatus == OfferStatus.APPLY_PASS;
    }

    /** Only while the induction is still to come (an empty status is that initial status). */
    public boolean verifyInductionStatus(DynamicObject offer) {
        return InductionStatus.getInductionStatus(offer.getString("inductionstatus")) == InductionStatus.WAIT_INDUCTION;
    }

    /** False while the offer's latest letter validity change bill is in approval. */
    public boolean verifyOfferLetterChangeStatus(DynamicObject offer) {
        String auditNo = offer.getString("letterauditno");
        if (HRStringUtils.isEmpty(auditNo)) {
            return true;
        }
        DynamicObject changeBill = ChangeLetterBillHelper.getInstance().queryOneByAuditNo(auditNo);
        return changeBill == null || OfferStatusUtil.getOfferAuditStatus(changeBill) != OfferAuditStatus.ALR_SUBMIT;
    }

    public void updateBillInfo(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", OfferAuditStatus.ALR_DISCARD.getCode());
            OfferUtils.updateModifyInfo(bill);
        }
        OfferBillServiceHelper.getInstance().save(bills);
    }

    /**
     * Discards the passed offers themselves (status, reason, description; an unfinished bill
     * status goes with the discarded bill) and saves them.
     */
    public void updateOfferInfo(List<DynamicObject> offers, DynamicObject reason, String desc) {
        DynamicObject discarded = BusinessDataServiceHelper.loadSingle(OfferStatus.ALR_DISCARD.getCode(), "tsrbd_offerstatus");
        for (DynamicObject offer : offers) {
            offer.set("status", discarded);
            offer.set("offerabandonreason", reason);
            offer.set("offerabandondesc", desc);
            if (UNFINISHED_BILL_STATUS.contains(offer.getString("billstatus"))) {
                offer.set("billstatus", OfferAuditStatus.ALR_DISCARD.getCode());
            }
            OfferUtils.updateModifyInfo(offer);
        }
        OfferServiceHelper.getInstance().updateOffer(offers.toArray(new DynamicObject[0]));
    }

    /** Discards the letters and saves them; true when at least one letter was updated. */
    public boolean updateLetterInfo(List<DynamicObject> letters, DynamicObject reason, String desc) {
        if (letters == null || letters.isEmpty()) {
            return false;
        }
        DynamicObject discarded = new HRBaseServiceHelper(OfferLetterServiceHelper.LETTER_STATUS_ENTITY)
                .queryOne(OfferLetterStatus.ALR_DISCARD.getCode());
        for (DynamicObject letter : letters) {
            letter.set("letterstatus", discarded);
            letter.set("abandonreason", reason);
            letter.set("abandondesc", desc);
            OfferUtils.updateModifyInfo(letter);
        }
        OfferLetterServiceHelper.getInstance().save(letters.toArray(new DynamicObject[0]));
        return true;
    }

    /** Tells the onboarding application to close the onboarding tasks of these offers. */
    public void sendAbandonMessageToInduction(List<DynamicObject> offers) {
        if (offers == null || offers.isEmpty()) {
            return;
        }
        Map<String, Object> content = new HashMap<>(4);
        content.put("offerId", offers.stream().map(offer -> offer.getLong("id")).collect(Collectors.toList()));
        content.put("appFileId", offers.stream().map(offer -> offer.getLong("appfile.id")).collect(Collectors.toList()));
        content.put("operate", "abandon");
        ProducerExecution.handleExecution(INDUCTION_APP, content);
    }

    public static OfferAbandonHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferAbandonHelper INSTANCE = new OfferAbandonHelper();
    }

    private OfferAbandonHelper() {
    }
}
