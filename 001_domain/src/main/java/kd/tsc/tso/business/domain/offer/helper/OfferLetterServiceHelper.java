package kd.tsc.tso.business.domain.offer.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.util.OfferUtils;

/**
 * Data helper of the offer letter "tso_offerletter". Callers use getInstance().
 */
public class OfferLetterServiceHelper extends HRBaseServiceHelper {

    /** Preset letter statuses; the row id is the OfferLetterStatus code. */
    public static final String LETTER_STATUS_ENTITY = "tsrbd_letterstatus";

    /** Preset letter data statuses; the row id is the OfferLetterDataStatus code. */
    public static final String LETTER_DATA_STATUS_ENTITY = "tsrbd_letterdatastatus";

    public OfferLetterServiceHelper(String entityName) {
        super(entityName);
    }

    public static OfferLetterServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferLetterServiceHelper INSTANCE = new OfferLetterServiceHelper("tso_offerletter");
    }

    /**
     * Builds an unsaved letter for the offer: a number from the "tso_offerletter" code rule (the
     * caller gives it back on rollback), status "to send", effective, and the offer's template
     * rendered with its values. Null when the offer has no template content.
     */
    public DynamicObject generateNewOfferLetter(DynamicObject offer) {
        if (HRStringUtils.isEmpty(offer.getString("templatecontent_tag"))) {
            return null;
        }
        DynamicObject letter = generateEmptyDynamicObject();
        // The offer links the letter before the letter is saved, so it needs its id now.
        letter.set("id", ID.genLongId());
        letter.set("offer", offer);
        letter.set("appfile", offer.get("appfile"));
        letter.set("letterstatus", new HRBaseServiceHelper(LETTER_STATUS_ENTITY).queryOne(OfferLetterStatus.PRE_SEND.getCode()));
        letter.set("datastatus",
                new HRBaseServiceHelper(LETTER_DATA_STATUS_ENTITY).queryOne(OfferLetterDataStatus.EFFECTIVE.getCode()));
        letter.set("lettercontent_tag", OfferAttachmentService.getInstance().generateLetterContent(Boolean.TRUE, offer));
        OfferUtils.updateOperateInfo(letter);
        letter.set("billno", CodeRuleServiceHelper.getNumber("tso_offerletter", letter, null));
        return letter;
    }
}
