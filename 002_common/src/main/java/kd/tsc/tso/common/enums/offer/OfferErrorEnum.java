/*
 * The constants carry no data. getCode returns the constant's name, so SUBMIT_ERR_002 has the code
 * "SUBMIT_ERR_002", and renaming a constant changes its code.
 */
package kd.tsc.tso.common.enums.offer;

/**
 * Reason codes of failed offer checks; plugins group failures by them.
 */
public enum OfferErrorEnum {

    SUBMIT_ERR_002,
    SUBMIT_ERR_003,
    SUBMIT_ERR_004,
    SUBMIT_ERR_005,
    SUBMIT_ERR_006,
    SUBMIT_ERR_008,
    SUBMIT_ERR_009,
    ABANDON_ERR_004,
    ABANDON_ERR_005,
    ABANDON_ERR_007,
    INDUCTION_START_ERR_001,
    INDUCTION_START_ERR_002,
    INDUCTION_START_ERR_003,
    INDUCTION_START_ERR_004,
    INDUCTION_START_ERR_005,
    INDUCTION_END_ERR_001,
    INDUCTION_END_ERR_002,
    INDUCTION_END_ERR_003;

    public String getCode() {
        return name();
    }
}
