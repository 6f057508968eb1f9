package kd.tsc.tso.business.domain.mq.model;

import java.io.Serializable;

/**
 * MQ payload: the offer status (an OfferStatus, OfferLetterStatus or OfferLetterReplyStatus id) to
 * show on the application file.
 */
public class OfferChangeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private long appFileId;

    private long offerId;

    private Long offerStatus;

    public long getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(long appFileId) {
        this.appFileId = appFileId;
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public Long getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(Long offerStatus) {
        this.offerStatus = offerStatus;
    }
}
