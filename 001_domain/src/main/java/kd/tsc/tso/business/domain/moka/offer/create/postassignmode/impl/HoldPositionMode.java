package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

/**
 * Mode "1", by job (pejob): job and admin org come from the parameters and stay editable, the job
 * scheme is cleared and the company, which follows the admin org, is locked.
 */
public class HoldPositionMode extends BaseHoldMode {

    @Override
    public void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch fieldEditSetting) {
        offerObj.set("postassignmode", "1");
        offerObj.set("peposition", null);
        offerObj.set("pestdposition", null);
        setAdminOrg(offerObj, loadRef(param.get("peadminorg"), ENTITY_ADMIN_ORG));
        setJob(offerObj, param.get("pejob"), false, fieldEditSetting);
        fieldEditSetting.addFieldEditSettings(OfferFieldEnableEnum.ENABLE, "pejob", "peadminorg");
        fieldEditSetting.addFieldEditSettings(OfferFieldEnableEnum.NOT_ENABLE, "pecompany");
    }
}
