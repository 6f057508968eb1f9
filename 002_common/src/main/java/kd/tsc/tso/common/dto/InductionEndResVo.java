package kd.tsc.tso.common.dto;

import java.io.Serializable;

/**
 * The reason a user gives for ending an induction (returned by the tso_endidcreason dialog).
 * Fields follow InductionConstants.KEY_BREAKUP*.
 */
public class InductionEndResVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String breakupType;

    /** Id of the breakupreason base data. */
    private Long breakupReason;

    private String breakupReasonText;

    public String getBreakupType() {
        return breakupType;
    }

    public void setBreakupType(String breakupType) {
        this.breakupType = breakupType;
    }

    public Long getBreakupReason() {
        return breakupReason;
    }

    public void setBreakupReason(Long breakupReason) {
        this.breakupReason = breakupReason;
    }

    public String getBreakupReasonText() {
        return breakupReasonText;
    }

    public void setBreakupReasonText(String breakupReasonText) {
        this.breakupReasonText = breakupReasonText;
    }
}
