package kd.tsc.tso.formplugin.web.offer.btnplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;

class OfferGetAppFileJobTest {

    static void row(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.set((String) kv[i], v instanceof Object[] r ? Store.load((String) r[0], r[1]) : v);
        }
        Store.save(o);
    }

    static Object[] ref(String entity, long id) {
        return new Object[]{entity, id};
    }

    @Test
    void getAppFileOpensTheCandidatesFileInANewTab() {
        Store.clear();
        row("bos_org", "id", 10L, "name", "BU");
        row("tspr_appfile", "id", 501L, "name", "Alice", "filestatus", "1");
        row("tso_somk_offerbase", "id", 101L, "number", "OF-1", "candidatename", "Alice", "busunit", ref("bos_org", 10), "tpsys", "MOKA",
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2020), "billstatus", "B", "offerauditno", "B-1",
            "appfile", ref("tspr_appfile", 501), "postassignmode", "1", "ishaveperiodterm", "1", "salarytype", "1", "isdelete", "0");
        ListShowParameter lp = new ListShowParameter();
        lp.setFormId("tso_somk_offerlist");
        lp.setAppId("tsrsc");
        ListView list = (ListView) SessionManager.getCurrent().open(lp);
        list.clickHyperLink("number", 101L);
        FormView offer = (FormView) SessionManager.getCurrent().getView(list.getShownForms().get(0).getPageId());

        assertEquals(true, offer.invokeOperation("getappfile").isSuccess());
        FormShowParameter p = offer.getShownForms().get(offer.getShownForms().size() - 1);
        assertEquals("tsrsc_appfile_viewmabr", p.getFormId());
        assertEquals(501L, ((BaseShowParameter) p).getPkId());
        assertEquals("501" + offer.getPageId() + "tsrsc_appfile_viewmabr", p.getPageId());
        assertEquals(ShowType.MainNewTabPage, p.getOpenStyle().getShowType());
        assertEquals(OperationStatus.VIEW, p.getStatus());
        assertEquals("tsrsc", p.getAppId());
        assertEquals(Map.of("isHideAllBtn", true, "isMinPage", true, "parent_key", "offerlist", "offerauditno", "B-1"), p.getCustomParams());
    }
}
