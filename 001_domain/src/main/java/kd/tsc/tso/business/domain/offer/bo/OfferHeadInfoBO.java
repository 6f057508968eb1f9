/*
 * Plain holder of a header page's display values. Whoever builds the header fills it and the page
 * reads it back; nothing here checks or converts a value.
 */
package kd.tsc.tso.business.domain.offer.bo;

import kd.tsc.tso.common.enums.offer.status.IOfferStatus;

/**
 * What a header page shows: number, recruitment type, applicant, apply time (already formatted),
 * status (may be null) and business unit.
 */
public class OfferHeadInfoBO {

    /**
     * Display text only; nothing here ties it to the stored record.
     */
    private String number;

    private String recruitType;

    private String applicantName;

    /**
     * Kept as text, so the page shows it without further formatting.
     */
    private String applyTime;

    private IOfferStatus offerStatus;

    /**
     * Held as text, not as a reference to the business unit record.
     */
    private String busUnit;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRecruitType() {
        return recruitType;
    }

    public void setRecruitType(String recruitType) {
        this.recruitType = recruitType;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public IOfferStatus getOfferStatus() {
        return offerStatus;
    }

    /**
     * Null is accepted, so readers check before asking the status for anything.
     */
    public void setOfferStatus(IOfferStatus offerStatus) {
        this.offerStatus = offerStatus;
    }

    public String getBusUnit() {
        return busUnit;
    }

    public void setBusUnit(String busUnit) {
        this.busUnit = busUnit;
    }
}
