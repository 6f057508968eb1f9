package kd.tsc.tso.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

/**
 * Reads the status enums off offer, offer bill and induction records.
 */
public final class OfferStatusUtil {

    /** Null when the record has no status (an induction record has none). */
    public static OfferStatus getOfferStatus(DynamicObject obj) {
        if (!OfferUtils.checkHasProperty(obj, "status") || obj.get("status") == null) {
            return null;
        }
        return OfferStatus.getByCode(obj.getLong("status.id"));
    }

    /** Works on the offer and on the offer bill; null when billstatus is empty. */
    public static OfferAuditStatus getOfferAuditStatus(DynamicObject obj) {
        if (!OfferUtils.checkHasProperty(obj, "billstatus")) {
            return null;
        }
        return OfferAuditStatus.getByCode(obj.getString("billstatus"));
    }

    /** NULL when the offer has no letter or the letter no status. */
    public static OfferLetterStatus getLetterStatusByOffer(DynamicObject offer) {
        DynamicObject letter = getLetter(offer);
        if (letter == null || letter.get("letterstatus") == null) {
            return OfferLetterStatus.NULL;
        }
        return OfferLetterStatus.getByCode(letter.getLong("letterstatus.id"));
    }

    /** Null when the offer has no letter or the letter no reply yet. */
    public static IOfferStatus getLetterReplyStatusByOffer(DynamicObject offer) {
        DynamicObject letter = getLetter(offer);
        if (letter == null || letter.get("replystatus") == null) {
            return null;
        }
        return OfferLetterReplyStatus.getByCode(letter.getLong("replystatus.id"));
    }

    private static DynamicObject getLetter(DynamicObject offer) {
        if (!OfferUtils.checkHasProperty(offer, "offerletter")) {
            return null;
        }
        return offer.getDynamicObject("offerletter");
    }
}
