package kd.tsc.tso.common.enums;

/**
 * Source system of an offer (field tpsys).
 */
public enum TPSysEnum {

    /** Offers made in this system itself. */
    KD("KD");

    private final String code;

    TPSysEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
