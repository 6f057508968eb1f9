package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

/**
 * Mode "3", by standard position (pestdposition): job and job scheme come from the standard
 * position and are locked with the company; the admin org comes from the parameters and stays
 * editable.
 */
public class HoldStdPositionMode extends BaseHoldMode {

    @Override
    public void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch fieldEditSetting) {
        DynamicObject stdPosition = loadRef(param.get("pestdposition"), ENTITY_STD_POSITION);
        offerObj.set("postassignmode", "3");
        offerObj.set("pestdposition", stdPosition);
        offerObj.set("peposition", null);
        setAdminOrg(offerObj, loadRef(param.get("peadminorg"), ENTITY_ADMIN_ORG));
        setJob(offerObj, stdPosition == null ? null : stdPosition.get("job"), true, fieldEditSetting);
        fieldEditSetting.addFieldEditSetting("peadminorg", OfferFieldEnableEnum.ENABLE);
        fieldEditSetting.addFieldEditSettings(OfferFieldEnableEnum.NOT_ENABLE, "pejob", "jobscm", "pecompany");
    }
}
