package kd.tsc.tso.business.domain.offer.bo;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * What the abandon dialog returns to its list: the chosen reason (base data) and its description.
 */
public class OfferAbandonBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private DynamicObject abandonReason;

    private String abandonReasonDesc;

    public DynamicObject getAbandonReason() {
        return abandonReason;
    }

    public void setAbandonReason(DynamicObject abandonReason) {
        this.abandonReason = abandonReason;
    }

    public String getAbandonReasonDesc() {
        return abandonReasonDesc;
    }

    public void setAbandonReasonDesc(String abandonReasonDesc) {
        this.abandonReasonDesc = abandonReasonDesc;
    }
}
