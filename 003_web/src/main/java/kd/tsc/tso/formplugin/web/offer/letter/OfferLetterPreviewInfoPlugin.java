/*
 * Renders an offer letter as HTML into the form's "content" control once the preview form has
 * bound its data. A "content" custom parameter, when present, is a template rendered against the
 * offer named by "offerid"; otherwise the stored letter named by "letterid" supplies the content.
 * Each id is read through a helper that asserts the id is present and parses to a positive long.
 */
package kd.tsc.tso.formplugin.web.offer.letter;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Html;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;

import org.apache.http.util.Asserts;

/**
 * offer信函预览表单插件
 */
public class OfferLetterPreviewInfoPlugin extends HRDynamicFormBasePlugin {

    private static final Log log = LogFactory.getLog(OfferLetterPreviewInfoPlugin.class);

    private static final String KEY_HTMLAP = "content";
    private OfferLetterServiceHelper letterServiceHelper = OfferLetterServiceHelper.getInstance();
    private OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        String content = "";
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object contentParam = showParameter.getCustomParam(KEY_HTMLAP);
        Boolean isHideButton = showParameter.getCustomParam("isHideButton");
        log.info("OfferLetterPreviewInfoPlugin.contentParam -> {}", contentParam);
        // A non-null "content" parameter takes priority, so "letterid" is never read or checked in
        // this branch.
        if (Objects.nonNull(contentParam)) {
            content = contentParam.toString();
            log.info("OfferLetterPreviewInfoPlugin.content -> {}", content);
            DynamicObject offer = this.offerServiceHelper.getOfferById((Long) this.getOfferId());
            // Salary type "2" fills the template from the offer's salary map; every other value,
            // including null, uses the Boolean.FALSE rendering.
            content = OfferAttachmentService.getInstance().renderLetterContent(content, Boolean.FALSE, offer);
        } else {
            log.info("OfferLetterPreviewInfoPlugin.getLetterId -> {}", this.getLetterId());
            DynamicObject letterInfo = this.letterServiceHelper.queryOne(this.getLetterId());
            // When no letter row is found, content stays empty and the HTML control is cleared.
            if (letterInfo != null) {
                content = OfferAttachmentService.getInstance().getOfferLetterContentByOfferLetter(letterInfo);
            }
        }

        log.info("OfferLetterPreviewInfoPlugin.letterContent -> {}", content);
        // Only an explicit true shows flex_button. A missing parameter (null) or false hides it,
        // and the null check avoids unboxing a null Boolean.
        this.getView().setVisible(isHideButton != null && isHideButton, "flex_button");
        Html html = this.getView().getControl(KEY_HTMLAP);
        html.setConent(content);
    }

    /**
     * Rejects a missing id or one that is not above zero: "123" passes, while "0" fails
     * Asserts.check. A non-numeric value throws NumberFormatException from parseLong.
     */
    private Object getOfferId() {
        Object offerId = this.getView().getFormShowParameter().getCustomParam("offerid");
        Asserts.notNull(offerId, "offerId");
        Asserts.check(Long.parseLong(offerId.toString()) > 0L, "offerId != 0");
        return offerId;
    }

    /**
     * Same checks as getOfferId, applied to the "letterid" parameter.
     */
    private Object getLetterId() {
        Object letterId = this.getView().getFormShowParameter().getCustomParam("letterid");
        Asserts.notNull(letterId, "letterId");
        Asserts.check(Long.parseLong(letterId.toString()) > 0L, "letterId != 0");
        return letterId;
    }
}
