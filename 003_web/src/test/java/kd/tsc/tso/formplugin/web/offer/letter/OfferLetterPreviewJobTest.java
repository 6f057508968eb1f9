package kd.tsc.tso.formplugin.web.offer.letter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.common.util.OfferShowParamUtils;

class OfferLetterPreviewJobTest {

    static final String TEMPLATE = "<p>Dear ${candidatename}, ${busunit.name} pays ${regbwages}.${x}</p>";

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

    static FormView preview(Object... params) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("tso_offerletter_preview");
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam((String) params[i], params[i + 1]);
        }
        return SessionManager.getCurrent().open(p);
    }

    static Object content(FormView v) {
        return v.getControl("content").getState().get("value");
    }

    @Test
    void previewRendersTheTemplateWithTheOffersValues() {
        Store.clear();
        row("bos_org", "id", 10L, "name", "BU");
        row("tspr_appfile", "id", 501L, "filestatus", "1");
        row("tsrbd_offertemplate", "id", 601L, "name", "T", "content_tag", TEMPLATE);
        row("tso_somk_offerbase", "id", 101L, "number", "OF-1", "candidatename", "Carl", "busunit", ref("bos_org", 10),
            "template", ref("tsrbd_offertemplate", 601), "templatecontent_tag", TEMPLATE, "regbwages", new BigDecimal("8000.00"),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2010), "billstatus", "A",
            "appfile", ref("tspr_appfile", 501), "postassignmode", "1", "ishaveperiodterm", "1", "salarytype", "1", "isdelete", "0");
        row("tso_somk_offerbase", "id", 102L, "number", "OF-2", "candidatename", "Bob", "salarytype", "2", "regbwages", new BigDecimal("6000"));

        // the offer page's letter tab: the template rendered with the offer's values, no buttons
        BillShowParameter bp = new BillShowParameter();
        bp.setFormId("tso_somk_offerbaseinfo");
        bp.setPkId(101L);
        bp.setStatus(OperationStatus.VIEW);
        FormView offer = SessionManager.getCurrent().open(bp);
        FormShowParameter tab = offer.getShownForms().stream().filter(s -> "tso_offerletter_preview".equals(s.getFormId())).findFirst().get();
        FormView v = (FormView) SessionManager.getCurrent().getView(tab.getPageId());
        assertEquals("<p>Dear Carl, BU pays 8000.</p>", content(v));
        assertEquals(false, v.getControl("flex_button").getState().get("visible"));

        // the modal preview shows its buttons
        v = SessionManager.getCurrent().open(OfferShowParamUtils.getPreviewLetterParam(101L, "Preview", "<b>${candidatename}</b>"));
        assertEquals(List.of("<b>Carl</b>", true), List.of(content(v), v.getControl("flex_button").getState().get("visible")));

        // salary decided outside: the decided salary fills the template
        DispatchServiceHelper.register("hcdm", "CandSalaryService", "getDecidedSalary", a -> Map.of("regbwages", "7000 for " + a[1]));
        try {
            assertEquals("<p>Bob 7000 for OF-2</p>", content(preview("content", "<p>${candidatename} ${regbwages}</p>", "offerid", 102L)));
        } finally {
            DispatchServiceHelper.register("hcdm", "CandSalaryService", "getDecidedSalary", null);
        }

        // a missing or non-positive id is refused
        assertEquals("offerId != 0", assertThrows(IllegalStateException.class, () -> preview("content", "x", "offerid", 0L)).getMessage());
        assertEquals("letterId != 0", assertThrows(IllegalStateException.class, () -> preview("letterid", -3L)).getMessage());
        assertThrows(IllegalStateException.class, () -> preview());
    }

    @Test
    void storedLetterShowsTheSentTextOnceItLeftTheUnsentStates() {
        Store.clear();
        long[][] cases = {{2110, 0}, {2120, 0}, {2140, 0}, {2130, 1}, {2150, 1}};
        for (long[] c : cases) {
            row("tso_offerletter", "id", c[0], "letterstatus", ref("tsrbd_letterstatus", c[0]), "lettercontent_tag", "draft",
                "sendlettercontent_tag", "sent");
            assertEquals(c[1] == 1 ? "sent" : "draft", content(preview("letterid", c[0])), "status " + c[0]);
        }
        row("tso_offerletter", "id", 1L, "letterstatus", ref("tsrbd_letterstatus", 2130), "lettercontent_tag", "draft");
        assertEquals("draft", content(preview("letterid", 1L)));
        row("tso_offerletter", "id", 2L, "lettercontent_tag", "draft", "sendlettercontent_tag", "sent");
        assertEquals("draft", content(preview("letterid", 2L)));
        assertEquals("", content(preview("letterid", 999L)));
    }
}
