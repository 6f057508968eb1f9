package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** J9: open an offer application bill. Also seeds the bill page for the other bill-page job tests. */
public class OfferBillOpenJobTest {
    public static final String ALL_TABS = "{\"offer_letter\":1,\"original_resume\":1,\"resume\":1,\"arf\":1,\"appraise\":1}";

    public static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        Store.save(o);
        return o;
    }

    public static void setOn(String entity, Object pk, String field, Object value) {
        DynamicObject o = Store.load(entity, pk);
        o.set(field, value);
        Store.save(o);
    }

    /** An offer of a candidate in process and its bill (billno = the offer's audit number); returns the bill. */
    public static DynamicObject seedBill(long offerId, String name, String billStatus, String applyContent) {
        DynamicObject bu = Store.load("bos_org", 100L);
        bu = bu != null ? bu : save("bos_org", "id", 100L, "name", "BU");
        DynamicObject app = save("tspr_appfile", "filestatus", "1", "phone", "13800000000", "name", name,
            "appres", save("tspr_resume", "name", name), "arfrsm", save("tstpm_srscarfmrsm", "name", name));
        DynamicObject offer = save("tso_somk_offerbase", "id", offerId, "number", "OF-" + offerId, "candidatename", name,
            "busunit", bu, "appfile", app, "status", Store.load("tsrbd_offerstatus", 2010L), "billstatus", billStatus,
            "offerauditno", "OB-" + offerId, "isdelete", "0", "postassignmode", "1", "pejob", save("hbjm_jobhr", "name", "Dev"),
            "salarytype", "1", "recrutyp", Store.load("tsrbd_recruittype", 1010L));
        DynamicObject bill = save("tso_somk_offerbill", "billno", "OB-" + offerId, "busunit", bu, "billstatus", billStatus,
            "deletestatus", "0", "enable", "1", "applycontent", applyContent);
        DynamicObject row = new DynamicObject(bill.getDynamicObjectCollection("entryentity").getDynamicObjectType());
        row.set("offer", offer);
        bill.getDynamicObjectCollection("entryentity").add(row);
        Store.save(bill);
        return bill;
    }

    public static FormView open(DynamicObject bill, OperationStatus status) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbillinfo");
        p.setPkId(bill.getPkValue());
        p.setStatus(status);
        return SessionManager.getCurrent().open(p);
    }

    public static FormView offerView(FormView billView) {
        return (FormView) billView.getView(billView.getPageCache().get("offerInfoPageId"));
    }

    static Object visible(FormView v, String key) {
        return v.getControl(key).getState().get("visible");
    }

    static List<String> shown(FormView v) {
        return v.getShownForms().stream().map(FormShowParameter::getFormId).toList();
    }

    @Test
    void openBillShowsOfferHeaderTabsAndButtons() {
        Store.clear();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        seedBill(502L, "Bob", "B", ALL_TABS);
        FormView v = open(bill, OperationStatus.VIEW);
        assertEquals("Offer申请-Ann", v.getFormShowParameter().getCaption());
        assertEquals(501L, offerView(v).getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.VIEW, offerView(v).getFormShowParameter().getStatus());
        assertTrue(shown(v).containsAll(List.of("tspr_originalresume", "tspr_resume", "tspr_interviewevl", "tstpm_srscarfmrsm", "tso_somk_offerheadbill")));
        assertEquals("tab_offer", v.getControl("tabap").getState().get("value"));
        assertEquals(List.of(true, true, true, false, false),
            List.of("bar_modify", "bar_submit", "bar_delete", "bar_save", "simpleform").stream().map(b -> visible(v, b)).toList());
        // Edit: the offer editable, the information tabs hidden; the simple form hides fields on the offer.
        FormView edit = open(bill, OperationStatus.EDIT);
        assertEquals(OperationStatus.EDIT, offerView(edit).getFormShowParameter().getStatus());
        assertEquals(Boolean.FALSE, visible(edit, "tab_resume"));
        edit.getModel().setValue("simpleform", true);
        assertEquals(Boolean.FALSE, visible(offerView(edit), "welfareinfo"));
    }

    @Test
    void tabsFollowApplyContentTemplateAndCandidatePermission() {
        Store.clear();
        FormView v = open(seedBill(501L, "Ann", "A", "{\"offer_letter\":0,\"original_resume\":0,\"resume\":1,\"arf\":0,\"appraise\":0}"), OperationStatus.VIEW);
        for (String tab : List.of("tab_letter", "tab_original_resume", "tab_evaluate", "tab_srscarfmrsm")) {
            assertEquals(Boolean.FALSE, visible(v, tab), tab);
        }
        assertTrue(shown(v).contains("tspr_resume"));
        // Without a letter, the letter tab renders the offer's template.
        DynamicObject bill = seedBill(502L, "Bob", "A", ALL_TABS);
        setOn("tso_somk_offerbase", 502L, "template", save("tsrbd_offertemplate", "name", "T"));
        setOn("tso_somk_offerbase", 502L, "templatecontent_tag", "Dear ${candidatename}");
        FormView lv = open(bill, OperationStatus.VIEW);
        String page = lv.getShownForms().stream().filter(p -> p.getFormId().equals("tso_offerletter_preview")).findFirst().orElseThrow().getPageId();
        assertEquals("Dear Bob", ((FormView) lv.getView(page)).getControl("content").getState().get("value"));
        // Without the candidate permission the candidate tabs are hidden.
        PermissionServiceHelper.deny(1L, "tsrsc_appfile_viewmabr", null);
        FormView nv = open(bill, OperationStatus.VIEW);
        assertEquals(Boolean.FALSE, visible(nv, "tab_resume"));
        assertFalse(shown(nv).contains("tspr_resume"));
    }

    @Test
    void openRefusedWithoutPermissionOrWhenDeleted() {
        Store.clear();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        setOn("tso_somk_offerbill", bill.getPkValue(), "deletestatus", "1");
        assertEquals("数据已被删除。", open(bill, OperationStatus.VIEW).getCancelMessage());
        PermissionServiceHelper.deny(1L, "tso_somk_offerbill", "47150e89000000ac");
        assertEquals("您没有“Offer申请单”的“查询”操作的功能权限。", open(seedBill(502L, "Bob", "A", ALL_TABS), OperationStatus.VIEW).getCancelMessage());
    }
}
