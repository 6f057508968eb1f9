/*
 * Checks OfferBaseSaveService.canSaveOffer, which answers a flag and the message of the first
 * failed rule. The application file must be in process and the offer status must allow saving. A
 * chosen template must be enabled. A new offer is refused while another valid offer exists for the
 * same application file.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.save;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** Save rules: OfferBaseSaveService.canSaveOffer, first failed check with its message. */
class OfferSaveRulesJobTest {
    private static final OfferBaseSaveService SERVICE = OfferBaseSaveService.getInstance();

    /** An unsaved offer (id 0) of application file 501, in the given status. */
    static DynamicObject offer(long status) {
        // Loading application file 501 needs it stored first, so each test saves it before calling
        // this.
        return create("tso_somk_offerbase", "id", 0L, "appfile", ref("tspr_appfile", 501), "isdelete", "0",
            "status", ref("tsrbd_offerstatus", status));
    }

    static Pair<Boolean, String> ok() {
        return Pair.of(Boolean.TRUE, "");
    }

    static Pair<Boolean, String> refused(String message) {
        return Pair.of(Boolean.FALSE, message);
    }

    @Test
    void canSaveOfferRulesInOrder() {
        Store.clear();
        DynamicObject app = save("tspr_appfile", "id", 501L, "filestatus", "2");
        DynamicObject outAndWrongStatus = offer(2020L);
        // Status 2020 would fail too, but file status "2" is reported first; an offer with no
        // application file gets the same message.
        assertEquals(refused("只能对流程中的候选人进行Offer保存。"), SERVICE.canSaveOffer(outAndWrongStatus, null));
        assertEquals(refused("只能对流程中的候选人进行Offer保存。"), SERVICE.canSaveOffer(create("tso_somk_offerbase", "id", 0L), null));

        app.set("filestatus", "1");
        Store.save(app);
        assertEquals(refused("只能对Offer状态为待申请的Offer进行保存。"), SERVICE.canSaveOffer(offer(2020L), null));

        DynamicObject template = save("tsrbd_offertemplate", "id", 701L, "enable", "1");
        DynamicObject withTemplate = offer(2010L);
        withTemplate.set("template", template);
        assertEquals(ok(), SERVICE.canSaveOffer(withTemplate, null));
        template.set("enable", "0");
        Store.save(template); // disabled after the page was opened
        assertEquals(refused("引用的Offer模板已被禁用，请重新选择。"), SERVICE.canSaveOffer(withTemplate, null));
    }

    @Test
    void newOfferRefusedWhileTheCandidateHasAnotherValidOffer() {
        Store.clear();
        save("tspr_appfile", "id", 501L, "filestatus", "1");
        // Shares application file 501 with the checked offers; whether it blocks depends on its
        // status and delete flag.
        DynamicObject other = offer(2040L);
        Store.save(other); // discarded: does not count
        assertEquals(ok(), SERVICE.canSaveOffer(offer(2010L), null));

        other.set("status", Store.load("tsrbd_offerstatus", 2030L));
        Store.save(other); // passed: a valid offer
        assertEquals(refused("候选人存在其他有效的Offer。"), SERVICE.canSaveOffer(offer(2010L), null));
        // A deleted offer no longer blocks, even in status 2030.
        other.set("isdelete", "1");
        Store.save(other);
        assertEquals(ok(), SERVICE.canSaveOffer(offer(2010L), null));
    }
}
