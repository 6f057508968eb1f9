package kd.tsc.tso.business.domain.offer.service.offerLetter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsrbd.business.domain.offer.service.modal.AbstractOfferLetterTemplateBizService;

/**
 * The offer's own fields as the values of letter placeholders. The post placeholder (peposition)
 * stands for the post of the offer's assignment mode, as the submit's template check reads it:
 * "2" the position, "3" the standard position, "1" the job.
 */
public class DefaultOfferLetterTemplateBizService extends AbstractOfferLetterTemplateBizService {

    private static final String POST = "peposition";

    @Override
    public String getFieldValue(DynamicObject offer, String path) {
        if (offer != null && (POST.equals(path) || path.startsWith(POST + "."))) {
            return super.getFieldValue(offer, getPostField(offer.getString("postassignmode")) + path.substring(POST.length()));
        }
        return super.getFieldValue(offer, path);
    }

    private String getPostField(String postAssignMode) {
        if ("3".equals(postAssignMode)) {
            return "pestdposition";
        }
        if ("1".equals(postAssignMode)) {
            return "pejob";
        }
        return POST;
    }
}
