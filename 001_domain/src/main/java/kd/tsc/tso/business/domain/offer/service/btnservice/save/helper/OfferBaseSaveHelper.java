package kd.tsc.tso.business.domain.offer.service.btnservice.save.helper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.util.OfferUtils;

/**
 * Prepares an offer for saving, in place. The submit calls these between setting the offer's new
 * status and writing it, so they touch neither status, letter nor bill fields.
 */
public class OfferBaseSaveHelper {

    /** Modify info, and the applicant and apply time of the first save. */
    public void updateOfferInfo(DynamicObject offer) {
        OfferUtils.updateModifyInfo(offer);
        if (offer.get("applicant") == null) {
            offer.set("applicant", RequestContext.get().getCurrUserId());
        }
        if (offer.get("applytime") == null) {
            offer.set("applytime", new Date());
        }
    }

    /**
     * A copied offer becomes a record of its own: a number when it has none, and the current
     * user and time as creator and create time.
     */
    public void updateOfferInfoForCopy(DynamicObject offer) {
        if (HRStringUtils.isEmpty(offer.getString("number"))) {
            offer.set("number", CodeRuleServiceHelper.getNumber("tso_somk_offerbase", offer, null));
        }
        offer.set("creator", null);
        offer.set("createtime", null);
        OfferUtils.updateOperateInfo(offer);
    }

    public static OfferBaseSaveHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBaseSaveHelper INSTANCE = new OfferBaseSaveHelper();
    }

    private OfferBaseSaveHelper() {
    }
}
