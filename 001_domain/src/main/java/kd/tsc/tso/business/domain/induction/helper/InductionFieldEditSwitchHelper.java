package kd.tsc.tso.business.domain.induction.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.util.InductionFieldEditSwitch;

/**
 * OfferFieldEditSwitchHelper for the induction page: the switch row of an induction record is the
 * "tso_offerfieswit" row with that record's id and page key "tso_inductioninfo". A record that
 * has no row yet starts from the InductionFieldEditSwitch defaults.
 */
public class InductionFieldEditSwitchHelper {

    public static final String PAGE_KEY = InductionServiceHelper.ENTITY;

    private final OfferFieldEditSwitchHelper offerHelper = OfferFieldEditSwitchHelper.getInstance();

    /** The switch JSON of the induction record; null when the record does not exist. */
    public JSONObject queryFieldEnableJsonByOfferId(Long inductionId) {
        DynamicObject switchRow = querySwitchRow(inductionId);
        if (switchRow != null) {
            return JSONObject.parseObject(switchRow.getString("displaycontrol"));
        }
        if (InductionServiceHelper.Singleton.INSTANCE.getInstance().queryOne(inductionId) == null) {
            return null;
        }
        JSONObject defaults = new JSONObject();
        defaults.putAll(InductionFieldEditSwitch.init().getFieldEditSetting());
        return defaults;
    }

    /** Stores the page's cached switch JSON for the record, creating its row the first time. */
    public void updateFieldSwitch(IFormView view) {
        long inductionId = Long.parseLong(view.getModel().getValue("id").toString());
        String fieldSwitchInfo = view.getPageCache().get("fieldSwitchCacheKey");
        if (fieldSwitchInfo == null) {
            return;
        }
        if (querySwitchRow(inductionId) != null) {
            offerHelper.updateOfferFieldSrcByOfferId(PAGE_KEY, inductionId, fieldSwitchInfo);
            return;
        }
        DynamicObject switchRow = OfferFieldEditSwitchHelper.HELPER.generateEmptyDynamicObject();
        switchRow.set("displaycontrol", fieldSwitchInfo);
        switchRow.set("offer", inductionId);
        switchRow.set("pagekey", PAGE_KEY);
        OfferFieldEditSwitchHelper.HELPER.saveOne(switchRow);
    }

    public void updateFieldSrcToPageCache(OfferFieldEnableEnum enableEnum, IFormView formView, String... controlIds) {
        offerHelper.updateFieldSrcToPageCache(enableEnum, formView, controlIds);
    }

    public OfferFieldEnableEnum getInfoFormCache(IFormView formView, String key) {
        return offerHelper.getInfoFormCache(formView, key);
    }

    private DynamicObject querySwitchRow(long inductionId) {
        QFilter filter = new QFilter("offer", QCP.equals, inductionId).and(new QFilter("pagekey", QCP.equals, PAGE_KEY));
        return OfferFieldEditSwitchHelper.HELPER.queryOne("id,displaycontrol", filter.toArray());
    }

    public static InductionFieldEditSwitchHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionFieldEditSwitchHelper INSTANCE = new InductionFieldEditSwitchHelper();
    }

    private InductionFieldEditSwitchHelper() {
    }
}
