/*
 * Fills the offer's post-assignment fields for mode "2". It loads the position named in the
 * parameters, stores it and clears the standard position, then takes the admin org and job from
 * that position through the BaseHoldMode helpers and locks every derived field.
 */
package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

/**
 * Mode "2", by position (peposition): admin org, company, job and job scheme all come from the
 * position and are locked.
 */
public class HoldPostMode extends BaseHoldMode {

    @Override
    public void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch fieldEditSetting) {
        // When loadRef yields null, the null checks below set admin org and job from null instead
        // of reading a position.
        DynamicObject position = loadRef(param.get("peposition"), ENTITY_POSITION);
        offerObj.set("postassignmode", "2");
        offerObj.set("peposition", position);
        // Position and standard position exclude each other; mode "3" does the reverse.
        offerObj.set("pestdposition", null);
        setAdminOrg(offerObj, position == null ? null : loadRef(position.get("adminorg"), ENTITY_ADMIN_ORG));
        // Passes true, as mode "3" does, where the job scheme follows the referenced record; mode
        // "1" passes false.
        setJob(offerObj, position == null ? null : position.get("job"), true, fieldEditSetting);
        // Unlike modes "1" and "3", no field stays editable here.
        fieldEditSetting.addFieldEditSettings(OfferFieldEnableEnum.NOT_ENABLE, "peadminorg", "pejob", "jobscm", "pecompany");
    }
}
