package kd.tsc.tso.business.domain.offer.bo;

import java.io.Serializable;

/**
 * One failed record of a check: its bill number, the error code (OfferErrorEnum code) and the
 * message shown to the user.
 */
public class VerifyOfferFailedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;

    private String failedReason;

    private String failedMsg;

    public VerifyOfferFailedInfo() {
    }

    public VerifyOfferFailedInfo(String billNo, String failedReason, String failedMsg) {
        this.billNo = billNo;
        this.failedReason = failedReason;
        this.failedMsg = failedMsg;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }
}
