package kd.tsc.tso.common.enums.offer;

/**
 * Outcome of checking a batch of offers.
 */
public enum OfferVerifyResultEnum {

    ALL_FAIL(0),
    PART_PASS(1),
    ALL_PASS(2);

    private final Integer code;

    OfferVerifyResultEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /** Null for an unknown or null code. */
    public static OfferVerifyResultEnum getEnumByCode(Integer code) {
        for (OfferVerifyResultEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
