package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

/**
 * A post-assignment mode ("postassignmode") of an offer created from outside: it fills the offer's
 * position, job, department, company and job scheme from the parameters (keyed by the offer
 * field names, holding an object or its id) and locks or unlocks those fields in the switch, as
 * the job section of the offer page does.
 */
public abstract class BaseHoldMode {

    protected static final String ENTITY_POSITION = "hbpm_positionhr";

    protected static final String ENTITY_STD_POSITION = "hbpm_stposition";

    protected static final String ENTITY_ADMIN_ORG = "haos_adminorghr";

    protected static final String ENTITY_JOB = "hbjm_jobhr";

    protected BaseHoldMode() {
    }

    public abstract void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch fieldEditSetting);

    /**
     * The referenced object: the value itself when it is an object, otherwise loaded from the
     * store by id; null for an empty value or an unknown id.
     */
    protected DynamicObject loadRef(Object value, String entityName) {
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value == null || value.toString().trim().isEmpty() || "0".equals(value.toString().trim())) {
            return null;
        }
        Long id = value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        return BusinessDataServiceHelper.loadSingle(id, entityName);
    }

    /**
     * Sets the admin org and the company that follows it (peadminorg / pecompany).
     */
    protected void setAdminOrg(DynamicObject offerObj, DynamicObject adminOrg) {
        offerObj.set("peadminorg", adminOrg);
        offerObj.set("pecompany", adminOrg == null ? null : adminOrg.get("company"));
    }

    /**
     * Sets the job and, when asked, its job scheme from the job model; level and grade are
     * editable only with a job.
     */
    protected void setJob(DynamicObject offerObj, Object jobValue, boolean withJobScm, OfferFieldEditSwitch fieldEditSetting) {
        // The job is read again from the job model, which holds its scheme.
        DynamicObject job = loadRef(jobValue instanceof DynamicObject ? ((DynamicObject) jobValue).getPkValue() : jobValue, ENTITY_JOB);
        if (job == null && jobValue instanceof DynamicObject) {
            job = (DynamicObject) jobValue;
        }
        offerObj.set("pejob", job);
        offerObj.set("jobscm", withJobScm && job != null ? job.get("jobscm") : null);
        fieldEditSetting.addFieldEditSettings(job == null ? OfferFieldEnableEnum.NOT_ENABLE : OfferFieldEnableEnum.ENABLE,
                "joblevel", "jobgrade");
    }
}
