// Stand-in for a sibling application (kd.tsc.tsrbd): offer-letter templates from the in-memory store, not the real application.
package kd.tsc.tsrbd.business.domain.offer.service.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class OfferTemplateHelper {
    /** The template (entity tsrbd_offertemplate, body in content_tag), or null when absent. */
    public DynamicObject getOfferTemplate(long templateId) {
        return Store.load("tsrbd_offertemplate", templateId);
    }
}
