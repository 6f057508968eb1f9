package kd.tsc.tso.business.domain.offer.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.attachment.AttachmentService;
import kd.tsc.tso.business.domain.offer.service.offerLetter.DefaultOfferLetterTemplateBizService;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tsrbd.business.domain.offer.service.modal.OfferLetterTemplateService;
import kd.tsc.tsrbd.business.domain.offer.service.modal.impl.IOfferLetterTemplateService;

/**
 * The offer's attachments and the content of its offer letter.
 */
public class OfferAttachmentService {

    private static final String OFFER_FORM = "tso_social_offerbase";

    private static final String ATTACHMENT_PANEL = "attachmentpanelap";

    /**
     * The offer's letter built from its template content (templatecontent_tag) and its values.
     * keepUnfilled TRUE leaves unfilled placeholders in place, so a later rendering can fill them.
     */
    public String generateLetterContent(Boolean keepUnfilled, DynamicObject offer) {
        return renderLetterContent(offer.getString("templatecontent_tag"), keepUnfilled, offer);
    }

    /**
     * The letter the offer's chosen template gives as it stands, unfilled placeholders left empty.
     */
    public String getOfferLetterContentByOffer(DynamicObject offer) {
        return generateLetterContent(Boolean.FALSE, offer);
    }

    /**
     * Fills template content with the offer's values. An offer whose salary is decided in the
     * salary page (salary type "2") takes its salary values from that decision.
     */
    public String renderLetterContent(String content, Boolean keepUnfilled, DynamicObject offer) {
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(new DefaultOfferLetterTemplateBizService());
        if ("2".equals(offer.getString("salarytype"))) {
            return templateService.previewOfferLetterTemplate(content, getSalaryMap(offer), offer);
        }
        return templateService.previewOfferLetterTemplate(content, keepUnfilled, offer);
    }

    /**
     * The stored text of a letter: once the letter has left the unsent states (to send, to generate,
     * expired unsent) the text as sent, falling back to the drafted text when none was kept.
     */
    public String getOfferLetterContentByOfferLetter(DynamicObject letter) {
        DynamicObject letterStatus = letter.getDynamicObject("letterstatus");
        if (letterStatus != null) {
            long statusId = letterStatus.getLong("id");
            if (OfferLetterStatus.PRE_SEND.getCode() != statusId && OfferLetterStatus.PRE_GENERATE.getCode() != statusId
                    && OfferLetterStatus.NOSEND_OUTTIME.getCode() != statusId) {
                String sentContent = letter.getString("sendlettercontent_tag");
                return HRStringUtils.isEmpty(sentContent) ? letter.getString("lettercontent_tag") : sentContent;
            }
        }
        return letter.getString("lettercontent_tag");
    }

    /**
     * The salary items decided for the offer in the compensation application's salary page
     * (hcdm_candecidedpage, keyed by offer id and offer number), as letter placeholder values.
     * Empty when nothing is decided.
     */
    private Map<String, String> getSalaryMap(DynamicObject offer) {
        Object decided = DispatchServiceHelper.invokeBizService("hr", "hcdm", "CandSalaryService", "getDecidedSalary",
                offer.getLong("id"), offer.getString("number"));
        Map<String, String> salaryMap = new HashMap<>(16);
        if (decided instanceof Map) {
            ((Map<?, ?>) decided).forEach((key, value) -> salaryMap.put(String.valueOf(key), value == null ? "" : String.valueOf(value)));
        }
        return salaryMap;
    }

    /**
     * A mutable list, so callers may append their own attachments.
     */
    public List<Map<String, Object>> getOfferAttachment(long offerId) {
        return new ArrayList<>(AttachmentService.Singleton.INSTANCE.getInstance().getAttachmentList(OFFER_FORM, offerId, ATTACHMENT_PANEL));
    }

    /**
     * Keeps the attachments uploaded on the offer's attachment page (its page id is in the view's
     * page cache under "offerAttachPageId") under the offer. An offer id of 0 means the model's own
     * id.
     */
    public void saveAttachment(IFormView view, IDataModel model, Long offerId) {
        IFormView attachmentView = view.getView(view.getPageCache().get("offerAttachPageId"));
        AttachmentPanel panel = attachmentView.getControl(ATTACHMENT_PANEL);
        Map<String, Object> attachmentDataMap = new HashMap<>(16);
        attachmentDataMap.put(ATTACHMENT_PANEL, panel.getAttachmentData());
        long pkId = offerId == null || offerId == 0L ? model.getDataEntity(true).getLong("id") : offerId;
        AttachmentServiceHelper.saveTempAttachments(OFFER_FORM, pkId, view.getFormShowParameter().getAppId(), attachmentDataMap);
    }

    public static OfferAttachmentService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferAttachmentService INSTANCE = new OfferAttachmentService();
    }

    private OfferAttachmentService() {
    }
}
