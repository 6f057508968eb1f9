package kd.tsc.tso.formplugin.web.offer.moka.approve;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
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
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

class OfferApprovalTabJobTest {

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

    static void bill(long id, long offerId, String enable, String deleted, long created) {
        row("tso_somk_offerbill", "id", id, "billno", "B-" + id, "billstatus", "B", "enable", enable, "deletestatus", deleted,
            "applicant", ref("bos_user", 1), "applytime", new Date(created), "createtime", new Date(created));
        DynamicObject b = Store.load("tso_somk_offerbill", id);
        DynamicObject e = new DynamicObject(b.getDynamicObjectCollection("entryentity").getDynamicObjectType());
        e.set("offer", Store.load("tso_somk_offerbase", offerId));
        b.getDynamicObjectCollection("entryentity").add(e);
        Store.save(b);
    }

    @Test
    void approvalTabListsTheOffersBillsWithTheirApprovers() {
        Store.clear();
        row("bos_user", "id", 1L, "name", "Admin");
        row("bos_user", "id", 7L, "name", "Ann");
        row("bos_user", "id", 8L, "name", "Bob");
        row("bos_org", "id", 10L, "name", "BU");
        row("tspr_appfile", "id", 501L, "filestatus", "1");
        row("tso_somk_offerbase", "id", 101L, "number", "OF-1", "name", "Offer Alice", "candidatename", "Alice", "busunit", ref("bos_org", 10),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2020), "billstatus", "B",
            "appfile", ref("tspr_appfile", 501), "postassignmode", "1", "ishaveperiodterm", "1", "salarytype", "1", "isdelete", "0");
        row("tso_somk_offerbase", "id", 102L, "number", "OF-2", "name", "Offer Bob");
        bill(201L, 101L, "1", "0", 100_000L);
        bill(202L, 101L, "1", "0", 200_000L);
        bill(203L, 101L, "0", "0", 300_000L);
        bill(204L, 101L, "1", "1", 400_000L);
        bill(205L, 102L, "1", "0", 500_000L);
        WorkflowServiceHelper.registerProcDef("tso_somk_offerbill", 7L, 8L);
        WorkflowServiceHelper.startProcess("tso_somk_offerbill", "202");

        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setPkId(101L);
        p.setStatus(OperationStatus.VIEW);
        FormView offer = SessionManager.getCurrent().open(p);
        FormShowParameter tab = offer.getShownForms().stream().filter(s -> "tso_approval".equals(s.getFormId())).findFirst().get();
        FormView approval = (FormView) SessionManager.getCurrent().getView(tab.getPageId());

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> rows = approval.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
            .map(DynamicObject::rawValues).toList();
        assertEquals(List.of(
            Map.of("name", "Offer Alice", "number", "B-202", "status", "B", "applicant", 1L, "applytime", f.format(new Date(200_000L)),
                "approve", "Ann,Bob", "billid", 202L),
            Map.of("name", "Offer Alice", "number", "B-201", "status", "B", "applicant", 1L, "applytime", f.format(new Date(100_000L)),
                "approve", "", "billid", 201L)), rows);
    }
}
