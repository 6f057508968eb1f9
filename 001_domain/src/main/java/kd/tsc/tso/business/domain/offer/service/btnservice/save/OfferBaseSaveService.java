package kd.tsc.tso.business.domain.offer.service.btnservice.save;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.helper.OfferBaseSaveHelper;
import kd.tsc.tso.business.domain.offer.service.oprecord.OfferGenOpRecordService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSaveMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Saves an offer from the offer page, a plain edit or the first save of a copy.
 */
public class OfferBaseSaveService {

    private static final Log LOG = LogFactory.getLog(OfferBaseSaveService.class);

    private static final String FIELD_SWITCH_CACHE_KEY = "fieldSwitchCacheKey";

    /**
     * (false, reason) for the first failed check: candidate in process, status "to apply", letter
     * template enabled, and, for a new or copied offer, no other valid offer of the candidate.
     */
    public Pair<Boolean, String> canSaveOffer(DynamicObject offer, IFormView view) {
        if (!OfferUtils.checkAppFileInProcess(offer.getDynamicObject("appfile"))) {
            return Pair.of(Boolean.FALSE, OfferSaveMultiLangConstants.appFileNotInProcessError());
        }
        if (OfferStatusUtil.getOfferStatus(offer) != OfferStatus.PRE_APPLY) {
            return Pair.of(Boolean.FALSE, OfferSaveMultiLangConstants.statusWrongError());
        }
        DynamicObject template = offer.getDynamicObject("template");
        if (template != null) {
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(template.getPkValue(), "tsrbd_offertemplate");
            if ("0".equals((stored == null ? template : stored).getString("enable"))) {
                return Pair.of(Boolean.FALSE, OfferSaveMultiLangConstants.offerLetterTemplateIsDisenableError());
            }
        }
        long offerId = offer.getLong("id");
        boolean isNew = offerId == 0L || OfferServiceHelper.getInstance().queryOne(offerId) == null;
        if ((isNew || OfferCopyService.getInstance().isViewFromCopy(view)) && offer.get("appfile") != null) {
            DynamicObject[] validOffers = OfferServiceHelper.getInstance()
                    .getValidDynamicObjectByAppIdList(Collections.singletonList(offer.getLong("appfile.id")));
            if (Arrays.stream(validOffers).anyMatch(valid -> valid.getLong("id") != offerId)) {
                return Pair.of(Boolean.FALSE, OfferSaveMultiLangConstants.existEffectOfferError());
            }
        }
        return Pair.of(Boolean.TRUE, "");
    }

    /** Saves an edited offer with its edit record; false when that fails. */
    public boolean saveOffer(DynamicObject offer) {
        try (TXHandle tx = TX.required()) {
            try {
                OfferBaseSaveHelper.getInstance().updateOfferInfo(offer);
                OfferServiceHelper.getInstance().updateOne(offer);
                OfferGenOpRecordService.getInstance().genEditOfferOpRecord(offer);
            } catch (Exception e) {
                tx.markRollback();
                LOG.error("【saveOffer】error: ", e);
                return false;
            }
        }
        return true;
    }

    /** Saves a copied offer as a new offer; (true, new id), or (false, 0) when that fails. */
    public Pair<Boolean, Long> saveOfferForCopy(DynamicObject offer) {
        try (TXHandle tx = TX.required()) {
            try {
                if (offer.getLong("id") == 0L) {
                    offer.set("id", ID.genLongId());
                }
                OfferBaseSaveHelper.getInstance().updateOfferInfoForCopy(offer);
                OfferBaseSaveHelper.getInstance().updateOfferInfo(offer);
                OfferServiceHelper.getInstance().updateOne(offer);
                OfferGenOpRecordService.getInstance().genNewOfferBaseOpRecord(Collections.singletonList(offer));
            } catch (Exception e) {
                tx.markRollback();
                LOG.error("【saveOfferForCopy】error: ", e);
                return Pair.of(Boolean.FALSE, 0L);
            }
        }
        return Pair.of(Boolean.TRUE, offer.getLong("id"));
    }

    /**
     * Finishes a copy once the new offer is stored: it gets its field switches (the page's, or the
     * defaults), and the page is pointed at it and no longer counts as a copy. The caller then
     * switches the page to view and refreshes it.
     */
    public void afterSaveSuccessForCopy(IFormView view, Long newOfferId) {
        String fieldSwitchJson = view.getPageCache().get(FIELD_SWITCH_CACHE_KEY);
        if (HRStringUtils.isEmpty(fieldSwitchJson)) {
            fieldSwitchJson = JSON.toJSONString(OfferFieldEditSwitch.init().getFieldEditSetting());
        }
        OfferFieldEditSwitchHelper switchHelper = OfferFieldEditSwitchHelper.getInstance();
        if (switchHelper.queryFieldEnableJsonByOfferId(newOfferId) == null) {
            switchHelper.insert(newOfferId, fieldSwitchJson);
        } else {
            switchHelper.updateOfferFieldSrcByOfferId("tso_somk_offerbase", newOfferId, fieldSwitchJson);
        }

        FormShowParameter showParameter = view.getFormShowParameter();
        showParameter.setCustomParam("iscopy", null);
        showParameter.setCustomParam("copy", null);
        if (showParameter instanceof BaseShowParameter) {
            ((BaseShowParameter) showParameter).setPkId(newOfferId);
        }
        view.getModel().getDataEntity(true).set("id", newOfferId);
        view.cacheFormShowParameter();
    }

    public static OfferBaseSaveService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBaseSaveService INSTANCE = new OfferBaseSaveService();
    }

    private OfferBaseSaveService() {
    }
}
