/*
 * Opens an offer from the offer list's number hyperlink and runs its getappfile operation. The
 * test checks that the application file page for file 501 is shown in a new main tab, read-only,
 * in the app tsrsc, with exactly the custom params listed.
 */
package kd.tsc.tso.formplugin.web.offer.btnplugin;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;

class OfferGetAppFileJobTest {

    @Test
    void getAppFileOpensTheCandidatesFileInANewTab() {
        base();
        offer(101L, "tpsys", "MOKA", "status", ref("tsrbd_offerstatus", 2020), "billstatus", "B", "offerauditno", "B-1", "isdelete", "0");
        ListShowParameter lp = new ListShowParameter();
        lp.setFormId("tso_somk_offerlist");
        lp.setAppId("tsrsc");
        ListView list = (ListView) SessionManager.getCurrent().open(lp);
        // Clicking the number hyperlink of row 101 opens the offer page, which is then taken as
        // the last view shown.
        list.clickHyperLink("number", 101L);
        FormView offer = lastView(list);

        assertEquals(true, offer.invokeOperation("getappfile").isSuccess());
        FormShowParameter p = last(offer);
        assertEquals("tsrsc_appfile_viewmabr", p.getFormId());
        assertEquals(501L, ((BaseShowParameter) p).getPkId());
        // The page id joins the file id, the offer page id and the form id, so each offer page
        // that opens the same file gets a different page id.
        assertEquals("501" + offer.getPageId() + "tsrsc_appfile_viewmabr", p.getPageId());
        assertEquals(ShowType.MainNewTabPage, p.getOpenStyle().getShowType());
        assertEquals(OperationStatus.VIEW, p.getStatus());
        assertEquals("tsrsc", p.getAppId());
        assertEquals(Map.of("isHideAllBtn", true, "isMinPage", true, "parent_key", "offerlist", "offerauditno", "B-1"), p.getCustomParams());
    }
}
