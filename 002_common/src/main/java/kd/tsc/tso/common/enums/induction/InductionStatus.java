/*
 * Maps each stored induction status code, "1" to "5", to a constant whose header display name is
 * loaded in the current language on each getName call, with the Chinese name passed as the default
 * text. getInductionStatus turns a stored code back into its constant.
 */
package kd.tsc.tso.common.enums.induction;

import kd.bos.dataentity.resource.ResManager;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;

/**
 * Induction status (field inductionstatus of tso_inductioninfo).
 */
public enum InductionStatus implements IOfferStatus {

    WAIT_INDUCTION("1", "待入职", "InductionStatus_0"),
    LAUNCH_SUCCESS("2", "发起成功", "InductionStatus_1"),
    INDUCTION_END("3", "入职终止", "InductionStatus_2"),
    LAUNCH_FAIL("4", "发起异常", "InductionStatus_3"),
    INDUCTED("5", "已入职", "InductionStatus_4");

    private final String code;
    private final String name;
    private final String resId;

    InductionStatus(String code, String name, String resId) {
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

    /**
     * Never null: an empty or unknown code is the initial status, WAIT_INDUCTION.
     */
    public static InductionStatus getInductionStatus(String code) {
        for (InductionStatus status : values()) {
            // equals is called on the constant's code, so a null argument never matches and never
            // throws. Both null and, for example, "9" end at WAIT_INDUCTION.
            if (status.code.equals(code)) {
                return status;
            }
        }
        return WAIT_INDUCTION;
    }
}
