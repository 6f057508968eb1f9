package kd.tsc.tso.common.enums.offer.status;

/**
 * Data status of an offer letter (in force or lapsed); the code is the id of the preset letter data status row.
 */
public enum OfferLetterDataStatus {

    EFFECTIVE(2310L),
    INVALID(2320L);

    private final Long code;

    OfferLetterDataStatus(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }
}
