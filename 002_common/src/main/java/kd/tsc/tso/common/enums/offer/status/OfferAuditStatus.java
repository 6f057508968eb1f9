/*
 * Maps the one-letter billstatus codes "A" to "E" to constants whose display name is loaded in the
 * current language on each getName call. getByCode turns a stored code back into its constant.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

/**
 * Approval status of an offer and its offer bill (combo billstatus).
 */
public enum OfferAuditStatus implements IOfferStatus {

    TEMPORARY("A", "暂存", "OfferAuditStatus_0"),
    ALR_SUBMIT("B", "已提交", "OfferAuditStatus_1"),
    AUDIT_PASS("C", "审批通过", "OfferAuditStatus_2"),
    WAIT_RESUBMIT("D", "待重新提交", "OfferAuditStatus_3"),
    ALR_DISCARD("E", "已废弃", "OfferAuditStatus_4");

    private final String code;
    private final String name;
    private final String resId;

    OfferAuditStatus(String code, String name, String resId) {
        this.code = code;
        this.name = name;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return ResManager.loadKDString(name, resId, "tsc-tso-common");
    }

    /** Null for an empty or unknown code. */
    public static OfferAuditStatus getByCode(String code) {
        for (OfferAuditStatus value : values()) {
            // Calling equals on the constant's code lets a null argument fall through to null
            // without an exception. For example, "C" gives AUDIT_PASS and "Z" gives null.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
