/*
 * Checks the basic section of the offer page: the lookup filters it builds from the recruitment
 * type and scene, how choosing a template copies its tagged content into the offer, and the letter
 * preview. Filters are read as strings through v.f7(field). Changing recruscene or recrutyp on the
 * model rebuilds them, and clearing the scene also clears the template and its content.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;

/** Edit the basic section of an offer and choose its letter template. */
class OfferBasicInfoJobTest {

    @Test
    void lookupsTemplateSceneAndPreview() {
        base();
        // Scene 90 and template 301 are seeded; offer 101 uses the scene and offer 102 has none.
        save("tsrbd_recruitscene", "id", 90L);
        save("tsrbd_offertemplate", "id", 301L, "content_tag", "Dear ${candidatename}, ${number}");
        offer(101L, "recruscene", ref("tsrbd_recruitscene", 90));
        offer(102L);
        FormView v = openOffer(101L, OperationStatus.EDIT);
        DynamicObject o = v.getModel().getDataEntity();
        assertEquals("[enable = 1 and (status = C)]", v.f7("depcytype").toString());
        assertEquals("[enable = 1 and (group.number = 1070_S) and (recrutyp.fbasedataid = 1010 or (recrutyp.fbasedataid = null))]",
            v.f7("recrursn").toString());
        assertEquals("[enable = 1 and (recruitmentcategory.fbasedataid = 1010)]", v.f7("recruscene").toString());
        // Because offer 101 has scene 90, the template filter gains an extra clause that accepts
        // templates for scene 90 or for no scene.
        assertEquals("[recrutyp = 1010, enable = 1, status = C, createorg.id = 10 or (createorg is null null), "
            + "mulrecruscene.fbasedataid = 90 or (mulrecruscene.fbasedataid is null null)]", v.f7("template").toString());

        // Previewing before any template is chosen gives a tip and shows nothing.
        v.click("preview");
        assertEquals("请先选择Offer Letter模板。", v.getMessages().get(0).text());
        // Choosing template 301 copies its content_tag into the offer's templatecontent_tag.
        v.getModel().setValue("template", 301L);
        assertEquals("Dear ${candidatename}, ${number}", o.get("templatecontent_tag"));
        v.click("preview");
        // The preview fills ${candidatename} with C101 and ${number} with OF-101 and puts the
        // result in the app cache for the letter form.
        assertEquals("Dear C101, OF-101", AppCache.get("tso_offerletterinfo").get("richtexteditorap", String.class));
        assertEquals(List.of("setSlideBillFormId", "showSlideBill"), v.getClientActions().stream().map(a -> a[0]).toList());

        // Clearing the scene drops the template and its content, and removes the scene clause from
        // the template filter.
        v.getModel().setValue("recruscene", null);
        assertNull(o.get("template"));
        assertNull(o.get("templatecontent_tag"));
        assertEquals("[recrutyp = 1010, enable = 1, status = C, createorg.id = 10 or (createorg is null null)]", v.f7("template").toString());
        // Without a recruitment type the reason and scene lookups keep their other filters.
        v.getModel().setValue("recrutyp", null);
        assertEquals(List.of("[enable = 1 and (group.number = 1070_S)]", "[enable = 1]"), List.of(v.f7("recrursn").toString(), v.f7("recruscene").toString()));
        // The other offer's page is untouched and previews nothing.
        FormView other = openOffer(102L, OperationStatus.VIEW);
        assertEquals(List.of(false), states(other, "visible", "preview"));
        // The preview never stored a template on offer 101.
        assertNull(Store.load("tso_somk_offerbase", 101L).get("template"));
    }
}
