// Stand-in for a sibling application (kd.tsc.tsrbd): offer-letter rendering service, not the real application.
package kd.tsc.tsrbd.business.domain.offer.service.modal;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface OfferLetterTemplateService {
    /** Renders the template with the salary values first, then the offer's values. */
    String previewOfferLetterTemplate(String content, Map<String, String> salaryMap, DynamicObject offer);

    /** Renders the template with the offer's values; {@code keepUnfilled} TRUE leaves unfilled placeholders in place. */
    String previewOfferLetterTemplate(String content, Boolean keepUnfilled, DynamicObject offer);
}
