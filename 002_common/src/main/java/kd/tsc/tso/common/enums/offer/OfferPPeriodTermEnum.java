package kd.tsc.tso.common.enums.offer;

/**
 * Units of the probation term (combo pperiodtermunit).
 */
public enum OfferPPeriodTermEnum {

    DAY("1"),
    WEEK("2"),
    MONTH("3");

    private final String code;

    OfferPPeriodTermEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
