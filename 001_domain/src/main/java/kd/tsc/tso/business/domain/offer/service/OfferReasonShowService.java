package kd.tsc.tso.business.domain.offer.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Chooses which "latest reason" field fits the offer's state.
 */
public class OfferReasonShowService {

    /** 入职终止原因 */
    private static final String BREAKUP_REASON = "breakupreasontext";
    /** 发起入职异常原因 */
    private static final String LAUNCH_ERR_DESC = "launchinderrdesc";
    /** 废弃说明 */
    private static final String ABANDON_DESC = "offerabandondesc";
    /** 候选人拒绝原因, a field of the offer letter */
    private static final String REFUSE_REASON = "refusereason";

    /** The reason fields of the offer itself, which the offer form shows. */
    private static final List<String> OFFER_REASONS = Arrays.asList(BREAKUP_REASON, LAUNCH_ERR_DESC, ABANDON_DESC);

    /**
     * For the offer form: left are the reason controls to show, right those to hide.
     */
    public static Pair<List<String>, List<String>> getShowReason(DynamicObject offer) {
        return getShowReason(offer, false);
    }

    /**
     * The most recent event decides: induction ended, induction launch failed, offer discarded,
     * then (list only, where the letter's fields can be read) the candidate's refusal of the letter.
     * At most one reason is shown.
     */
    public static Pair<List<String>, List<String>> getShowReason(DynamicObject offer, boolean forList) {
        String reason = null;
        String inductionStatus = offer.getString("inductionstatus");
        if (InductionStatus.INDUCTION_END.getCode().equals(inductionStatus)) {
            reason = BREAKUP_REASON;
        } else if (InductionStatus.LAUNCH_FAIL.getCode().equals(inductionStatus)) {
            reason = LAUNCH_ERR_DESC;
        } else if (OfferStatusUtil.getOfferStatus(offer) == OfferStatus.ALR_DISCARD) {
            reason = ABANDON_DESC;
        } else if (forList && OfferStatusUtil.getLetterReplyStatusByOffer(offer) == OfferLetterReplyStatus.REFUSED) {
            reason = REFUSE_REASON;
        }
        List<String> hidden = new ArrayList<>(OFFER_REASONS);
        if (forList) {
            hidden.add(REFUSE_REASON);
        }
        if (reason == null) {
            return Pair.of(new ArrayList<>(), hidden);
        }
        hidden.remove(reason);
        return Pair.of(new ArrayList<>(Collections.singletonList(reason)), hidden);
    }
}
