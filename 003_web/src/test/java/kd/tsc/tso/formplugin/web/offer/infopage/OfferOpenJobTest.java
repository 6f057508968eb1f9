package kd.tsc.tso.formplugin.web.offer.infopage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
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

/** J1: open an offer in VIEW or EDIT on the offer page, with its header. Helpers shared by the offer page job tests. */
public class OfferOpenJobTest {

    public static DynamicObject row(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1] instanceof Object[] r ? Store.load((String) r[0], r[1]) : kv[i + 1]);
        }
        Store.save(o);
        return o;
    }

    public static Object[] ref(String entity, long id) {
        return new Object[]{entity, id};
    }

    /** Clears the store; user 1, business unit 10, application file 501 in process. */
    public static void base() {
        Store.clear();
        row("bos_user", "id", 1L, "name", "Admin");
        row("bos_org", "id", 10L, "name", "BU");
        row("tspr_appfile", "id", 501L, "filestatus", "1");
    }

    /** A draft offer of candidate "C<id>" with its page's default values; kv overrides. */
    public static void offer(long id, Object... kv) {
        Object[] all = {"id", id, "number", "OF-" + id, "candidatename", "C" + id, "busunit", ref("bos_org", 10),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2010), "appfile", ref("tspr_appfile", 501),
            "applicant", null, "applytime", null, "postassignmode", "1", "ishaveperiodterm", "0", "salarytype", "1",
            "regmonthly", BigDecimal.ZERO, "regmonthlyforprpe", BigDecimal.ZERO, "prpemonthly", BigDecimal.ZERO};
        Object[] both = Arrays.copyOf(all, all.length + kv.length);
        System.arraycopy(kv, 0, both, all.length, kv.length);
        row("tso_somk_offerbase", both);
    }

    public static FormView open(long id, OperationStatus status, Object... params) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setPkId(id);
        p.setStatus(status);
        p.setAppId("tsrsc");
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam((String) params[i], params[i + 1]);
        }
        return SessionManager.getCurrent().open(p);
    }

    public static List<Object> states(FormView v, String name, String... keys) {
        return Arrays.stream(keys).map(k -> v.getControl(k).getState().get(name)).toList();
    }

    static FormView shown(FormView v, String formId) {
        FormShowParameter p = v.getShownForms().stream().filter(s -> s.getFormId().equals(formId)).findFirst().orElse(null);
        return p == null ? null : (FormView) SessionManager.getCurrent().getView(p.getPageId());
    }

    static List<Object> labels(FormView head) {
        return states(head, "value", "number", "recruittype", "applicant", "status", "busunitname");
    }

    @Test
    void openOfferInViewAndEdit() {
        base();
        row("tsrbd_offertemplate", "id", 301L, "content_tag", "Dear ${candidatename}");
        row("tso_offerletter", "id", 401L, "letterstatus", ref("tsrbd_letterstatus", 2130), "replystatus", ref("tsrbd_replystatus", 2220),
            "lettercontent_tag", "draft", "sendlettercontent_tag", "sent text");
        row("tspr_recruposi", "id", 80L);
        offer(100L, "recruposi", ref("tspr_recruposi", 80), "template", ref("tsrbd_offertemplate", 301), "createtime", new Date());
        offer(101L, "recruposi", ref("tspr_recruposi", 80));
        offer(102L, "status", ref("tsrbd_offerstatus", 2030), "billstatus", "C", "recrutyp", ref("tsrbd_recruittype", 1020),
            "template", ref("tsrbd_offertemplate", 301), "offerletter", ref("tso_offerletter", 401));
        row("tso_offerfieswit", "offer", 101L, "displaycontrol", "{\"pecompany\":\"1\",\"pejob\":\"0\",\"emprelationtype\":\"1\"}");

        FormView sent = open(102L, OperationStatus.VIEW);
        assertEquals("Offer-C102", sent.getFormShowParameter().getCaption());
        assertEquals(List.of("OF-102", "精英类", "-", "已接受", "BU"), labels(shown(sent, "tso_somk_offerheadbase")));
        assertEquals(List.of(true, false, false), states(sent, "visible", "bar_abandon", "bar_modify", "bar_save"));
        assertEquals("sent text", shown(sent, "tso_offerletter_preview").getFormShowParameter().getCustomParam("content"));
        for (String[] tab : new String[][]{{"tso_somk_offernotice", "offerid"}, {"tso_approval", "offerid"},
            {"tsrbs_oprecord_list", "bizobj"}, {"tso_changeletterrecord", "offer"}}) {
            assertEquals("102", String.valueOf((Object) shown(sent, tab[0]).getFormShowParameter().getCustomParam(tab[1])));
        }

        FormView draft = open(101L, OperationStatus.VIEW);
        assertEquals(List.of("OF-101", "普工类", "-", "待申请", "BU"), labels(shown(draft, "tso_somk_offerheadbase")));
        assertEquals(List.of(true, true, false, true), states(draft, "visible", "bar_modify", "bar_submit", "bar_abandon", "noletter"));
        assertNull(shown(draft, "tso_somk_offernotice"));

        FormView edit = open(101L, OperationStatus.EDIT);
        assertEquals(List.of(false, false, false, false, false), states(edit, "visible", "tab_notice", "tab_letter", "tab_approve",
            "tab_oprecord", "changeofferletterrecord"));
        assertEquals(List.of("Admin"), states(shown(edit, "tso_somk_offerheadbase"), "value", "applicant"));
        DynamicObject model = edit.getModel().getDataEntity();
        assertEquals(301L, model.getLong("template.id"));
        assertEquals("Dear ${candidatename}", model.get("templatecontent_tag"));
        assertEquals(false, edit.getModel().getDataChanged());
        assertEquals(List.of(false, true, true), states(edit, "enable", "pecompany", "pejob", "emprelationtype"));
    }

    @Test
    void billHeaderAndWorkflowTaskOpening() {
        base();
        offer(101L);
        DynamicObject bill = row("tso_somk_offerbill", "billno", "B-1", "busunit", ref("bos_org", 10), "applicant", ref("bos_user", 1),
            "applytime", new Date(0), "billstatus", "B");
        DynamicObject entry = Store.newObject("tso_somk_offerbill_entry");
        entry.set("offer", Store.load("tso_somk_offerbase", 101L));
        bill.getDynamicObjectCollection("entryentity").add(entry);
        Store.save(bill);
        FormShowParameter hp = new FormShowParameter();
        hp.setFormId("tso_somk_offerheadbill");
        hp.setCustomParam("id", bill.getPkValue());
        FormView head = SessionManager.getCurrent().open(hp);
        assertEquals(List.of("B-1", "普工类", "Admin", "已提交", "BU"), labels(head));
        head.click("appfilevector");
        assertEquals("tsrsc_appfile_viewmabr", head.getShownForms().get(0).getFormId());

        // Opened from a workflow task: function permission, then the data rule (user 1 is no super user).
        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setAppId("wftask");
        p.setCustomParam("offerId", "101");
        FormView task = SessionManager.getCurrent().open(p);
        assertEquals(List.of("tsrsc", OperationStatus.VIEW, "Offer-C101"), List.of(p.getAppId(), p.getStatus(), p.getCaption()));
        assertNull(task.getCancelMessage());
        PermissionServiceHelper.deny(1L, "tso_somk_offerbaseinfo", "47150e89000000ac");
        p.setAppId("wftask");
        p.setPageId("again");
        assertEquals("您没有【Offer管理列表-已申请】【查询】的数据规则权限，请联系管理员。", SessionManager.getCurrent().open(p).getCancelMessage());
    }
}
