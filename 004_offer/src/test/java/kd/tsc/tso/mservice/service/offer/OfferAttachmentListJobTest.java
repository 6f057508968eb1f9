/*
 * Checks AttachmentServiceImpl.getOfferAttachmentList against the in-memory store. seed saves an
 * application file, an offer that references it, and temporary attachments in the offer's
 * attachment panel. The test then queries by application id and source and compares only the
 * attachment names, in order.
 */
package kd.tsc.tso.mservice.service.offer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** The attachments of an application file's offer, of one source, for another service. */
class OfferAttachmentListJobTest {

    /** An application file with its offer, whose attachment panel holds the given attachments. */
    @SafeVarargs
    static void seed(long appId, long offerId, Map<String, Object>... attachments) {
        DynamicObject app = Store.newObject("tspr_appfile");
        app.set("id", appId);
        Store.save(app);
        DynamicObject offer = Store.newObject("tso_somk_offerbase");
        offer.set("id", offerId);
        offer.set("appfile", app);
        Store.save(offer);
        // The attachments are saved under the entity tso_social_offerbase, not the offer row's
        // tso_somk_offerbase, with the same offer id; the lookups below still find them.
        AttachmentServiceHelper.saveTempAttachments("tso_social_offerbase", offerId, null, Map.of("attachmentpanelap", List.of(attachments)));
    }

    static List<Object> names(List<Map<String, Object>> attachments) {
        return attachments.stream().map(a -> a.get("name")).toList();
    }

    @Test
    void attachmentsOfTheFilesOfferBySource() {
        // Clears the store first, so only the two files seeded here exist and 103 is surely
        // unknown.
        Store.clear();
        // cv.pdf has no source key, and the queries below return it for source 1. Source 0 returns
        // every attachment of the file's offer, in saved order.
        seed(101L, 500L, Map.of("uid", "a", "name", "cv.pdf"), Map.of("uid", "b", "name", "id.jpg", "source", 2));
        seed(102L, 501L, Map.of("uid", "c", "name", "other.pdf", "source", 2));
        AttachmentServiceImpl service = new AttachmentServiceImpl();

        assertEquals(List.of("cv.pdf", "id.jpg"), names(service.getOfferAttachmentList(101L, 0)));
        assertEquals(List.of("cv.pdf"), names(service.getOfferAttachmentList(101L, 1)));
        assertEquals(List.of("id.jpg"), names(service.getOfferAttachmentList(101L, 2)));
        assertEquals(List.of("other.pdf"), names(service.getOfferAttachmentList(102L, 0)));
        // An unknown file (103) or an unknown source (9) gives an empty list, while a null for
        // either argument throws NullPointerException.
        assertEquals(List.of(), service.getOfferAttachmentList(103L, 0));
        assertEquals(List.of(), service.getOfferAttachmentList(101L, 9));
        assertThrows(NullPointerException.class, () -> service.getOfferAttachmentList(null, 0));
        assertThrows(NullPointerException.class, () -> service.getOfferAttachmentList(101L, null));
    }
}
