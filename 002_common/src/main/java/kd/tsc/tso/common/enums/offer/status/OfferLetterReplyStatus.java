package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

/**
 * Candidate's reply to a sent offer letter; the code is the id of the preset reply status row.
 */
public enum OfferLetterReplyStatus implements IOfferStatus {

    NOT_REPLY(2210L, "待回复", "OfferLetterReplyStatus_0"),
    ACCEPTED(2220L, "已接受", "OfferLetterReplyStatus_1"),
    REFUSED(2230L, "已拒绝", "OfferLetterReplyStatus_2");

    private final Long code;
    private final String name;
    private final String resId;

    OfferLetterReplyStatus(Long code, String name, String resId) {
        this.code = code;
        this.name = name;
        this.resId = resId;
    }

    public Long getCode() {
        return code;
    }

    @Override
    public String getName() {
        return ResManager.loadKDString(name, resId, "tsc-tso-common");
    }

    /** Null for an unknown id. */
    public static OfferLetterReplyStatus getByCode(long code) {
        for (OfferLetterReplyStatus value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
