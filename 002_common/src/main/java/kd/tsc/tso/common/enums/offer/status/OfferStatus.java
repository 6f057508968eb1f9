/*
 * Maps the ids of the preset offer status rows to constants, each with a display name loaded in
 * the current language on each getName call. getByCode goes from a loaded status id back to its
 * constant.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

/**
 * Offer status; the code is the id of the preset tsrbd_offerstatus row.
 */
public enum OfferStatus implements IOfferStatus {

    PRE_APPLY(2010L, "待申请", "OfferStatus_0"),
    APPLYING(2020L, "申请中", "OfferStatus_1"),
    APPLY_PASS(2030L, "申请通过", "OfferStatus_2"),
    ALR_DISCARD(2040L, "已废弃", "OfferStatus_3"),
    APPLY_TERM(2050L, "申请终止", "OfferStatus_4");

    private final Long code;
    private final String name;
    private final String resId;

    OfferStatus(Long code, String name, String resId) {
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
    public static OfferStatus getByCode(long code) {
        for (OfferStatus value : values()) {
            // The Long field is unboxed for ==, so the values are compared: 2030 gives APPLY_PASS.
            // Because the parameter is a primitive long, callers cannot pass null.
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
