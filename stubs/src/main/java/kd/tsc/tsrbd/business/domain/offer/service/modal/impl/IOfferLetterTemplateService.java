// Stand-in for a sibling application (kd.tsc.tsrbd): offer-letter rendering by placeholder replacement, not the real application.
package kd.tsc.tsrbd.business.domain.offer.service.modal.impl;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferFieldsHelper;
import kd.tsc.tsrbd.business.domain.offer.service.modal.AbstractOfferLetterTemplateBizService;
import kd.tsc.tsrbd.business.domain.offer.service.modal.OfferLetterTemplateService;

/** Replaces each ${key} of the template (see OfferFieldsHelper) with its value, HTML-escaped. */
public class IOfferLetterTemplateService implements OfferLetterTemplateService {
    private final AbstractOfferLetterTemplateBizService biz;

    public IOfferLetterTemplateService(AbstractOfferLetterTemplateBizService biz) {
        this.biz = biz;
    }

    @Override
    public String previewOfferLetterTemplate(String content, Map<String, String> salaryMap, DynamicObject offer) {
        return render(content, salaryMap == null ? Collections.emptyMap() : salaryMap, false, offer);
    }

    @Override
    public String previewOfferLetterTemplate(String content, Boolean keepUnfilled, DynamicObject offer) {
        return render(content, Collections.emptyMap(), Boolean.TRUE.equals(keepUnfilled), offer);
    }

    private String render(String content, Map<String, String> salaryMap, boolean keepUnfilled, DynamicObject offer) {
        if (content == null) {
            return null;
        }
        Matcher m = OfferFieldsHelper.PLACEHOLDER.matcher(content);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String key = m.group(1) + m.group(2);
            String value = salaryMap.containsKey(key) ? salaryMap.get(key) : biz.getFieldValue(offer, key);
            String text = value == null ? (keepUnfilled ? m.group() : "") : escape(value);
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
