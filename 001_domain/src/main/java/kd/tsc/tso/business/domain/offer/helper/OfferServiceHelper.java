package kd.tsc.tso.business.domain.offer.helper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * Data helper of the offer record "tso_somk_offerbase". Callers use getInstance().
 */
public class OfferServiceHelper extends HRBaseServiceHelper {

    /** Employee relation types; each row names the labour relation type class it belongs to. */
    private static final String EMP_RELATION_TYPE_ENTITY = "hbss_emprelationtype";

    public OfferServiceHelper(String entityName) {
        super(entityName);
    }

    public static OfferServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferServiceHelper INSTANCE = new OfferServiceHelper("tso_somk_offerbase");
    }

    public DynamicObject queryOfferInfoById(String selectProperties, Long id) {
        return queryOne(selectProperties, id);
    }

    /** The whole offer, deleted ones included (callers read "isdelete" themselves). */
    public DynamicObject getOfferById(Long id) {
        return queryOne(id);
    }

    /**
     * Offers of these application files that still count: not deleted, and not discarded or
     * terminated. Never null.
     */
    public DynamicObject[] getValidDynamicObjectByAppIdList(List<Long> appFileIds) {
        QFilter filter = new QFilter("appfile.id", QCP.in, appFileIds)
                .and(new QFilter("isdelete", QCP.equals, DeleteEnum.NO_DELETE.getCode()))
                .and(new QFilter("status.id", "!=", OfferStatus.ALR_DISCARD.getCode()))
                .and(new QFilter("status.id", "!=", OfferStatus.APPLY_TERM.getCode()));
        return query("id,appfile,status", filter.toArray());
    }

    /** The offers in the order of the ids (the order of the list page). */
    public DynamicObject[] queryOfferByIdList(List<Long> ids, String selectProperties) {
        DynamicObject[] offers = query("id," + selectProperties, new QFilter("id", QCP.in, ids).toArray());
        Arrays.sort(offers, Comparator.comparingInt(offer -> ids.indexOf(offer.getLong("id"))));
        return offers;
    }

    /**
     * The template of the newest other offer for the same candidate and recruitment position, or
     * null.
     */
    public DynamicObject getLastOfferTemplate(DynamicObject offer) {
        DynamicObject appFile = offer.getDynamicObject("appfile");
        DynamicObject recruitPosition = offer.getDynamicObject("recruposi");
        if (appFile == null || recruitPosition == null) {
            return null;
        }
        QFilter filter = new QFilter("appfile.id", QCP.equals, appFile.getLong("id"))
                .and(new QFilter("recruposi.id", QCP.equals, recruitPosition.getLong("id")))
                .and(new QFilter("id", "!=", offer.getLong("id")));
        for (DynamicObject other : query("id,template,createtime", filter.toArray(), "createtime desc")) {
            DynamicObject template = other.getDynamicObject("template");
            if (template != null) {
                return template;
            }
        }
        return null;
    }

    /** Saves the offers; runs inside the caller's transaction. */
    public void updateOffer(DynamicObject[] offers) {
        save(offers);
    }

    /**
     * Marks the salary as decided ("C") on the passed offer itself and on the stored offer; the
     * page's other unsaved values stay unsaved.
     */
    public void updateSalaryStatus(DynamicObject offer) {
        offer.set("salarystatus", "C");
        DynamicObject stored = queryOne(offer.getLong("id"));
        if (stored != null) {
            stored.set("salarystatus", "C");
            updateOne(stored);
        }
    }

    public void setControlToNull(IDataModel model, String... keys) {
        for (String key : keys) {
            model.setValue(key, null);
        }
    }

    /** The enabled employee relation types of a labour relation type class; never null. */
    public DynamicObject[] getMappingEmpRelationType(long laborRelTypeClsId) {
        QFilter filter = new QFilter("laborreltypecls.id", QCP.equals, laborRelTypeClsId)
                .and(new QFilter("enable", QCP.equals, "1"));
        return new HRBaseServiceHelper(EMP_RELATION_TYPE_ENTITY).query("id", filter.toArray());
    }
}
