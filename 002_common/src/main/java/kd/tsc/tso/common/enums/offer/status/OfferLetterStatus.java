package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

/**
 * Offer letter status; the code is the id of the preset letter status row. NULL stands for
 * "no letter" and matches no row.
 */
public enum OfferLetterStatus implements IOfferStatus {

    PRE_GENERATE(2110L, "待生成", "OfferLetterStatus_0"),
    PRE_SEND(2120L, "待发送", "OfferLetterStatus_1"),
    ALR_SEND(2130L, "已发送", "OfferLetterStatus_2"),
    NOSEND_OUTTIME(2140L, "未发送已过期", "OfferLetterStatus_3"),
    ALR_DISCARD(2150L, "已废弃", "OfferLetterStatus_4"),
    NULL(0L, "-", "OfferLetterStatus_5");

    private final Long code;
    private final String name;
    private final String resId;

    OfferLetterStatus(Long code, String name, String resId) {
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

    /** NULL for 0 or an unknown id. */
    public static OfferLetterStatus getByCode(long code) {
        for (OfferLetterStatus value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return NULL;
    }
}
