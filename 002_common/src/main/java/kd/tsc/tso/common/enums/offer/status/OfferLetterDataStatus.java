package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

/**
 * Data status of an offer letter (in force or lapsed); the code is the id of the preset letter data status row.
 */
public enum OfferLetterDataStatus implements IOfferStatus {

    EFFECTIVE(2310L, "已生效", "OfferLetterDataStatus_0"),
    INVALID(2320L, "已失效", "OfferLetterDataStatus_1");

    private final Long code;
    private final String name;
    private final String resId;

    OfferLetterDataStatus(Long code, String name, String resId) {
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
}
