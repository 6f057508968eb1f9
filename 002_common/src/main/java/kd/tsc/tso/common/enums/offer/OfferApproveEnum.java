package kd.tsc.tso.common.enums.offer;

/**
 * Values of the "audit" parameter of the offer configuration (tsrbd_offerconfig).
 */
public enum OfferApproveEnum {

    NEED_APPROVE("1"),
    NOT_NEED_APPROVE("0");

    private final String code;

    OfferApproveEnum(String code) {
        this.code = code;
    }

    /** Null for an unknown code. */
    public static OfferApproveEnum getEnumByCode(String code) {
        for (OfferApproveEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
