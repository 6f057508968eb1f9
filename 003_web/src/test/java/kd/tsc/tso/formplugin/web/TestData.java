package kd.tsc.tso.formplugin.web;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** Store seeding and page helpers shared by the plug-in job tests. */
public final class TestData {

    /** Bill apply content showing every tab. */
    public static final String ALL_TABS = "{\"offer_letter\":1,\"original_resume\":1,\"resume\":1,\"arf\":1,\"appraise\":1}";

    private TestData() {
    }

    /** A field value for {@link #save}: the stored row of the entity with this id. */
    public static Object[] ref(String entity, long id) {
        return new Object[]{entity, id};
    }

    /** Stores a new row of the entity from field/value pairs; a {@link #ref} value is loaded from the store. */
    public static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1] instanceof Object[] r ? Store.load((String) r[0], r[1]) : kv[i + 1]);
        }
        Store.save(o);
        return o;
    }

    /** The pairs of a followed by those of b (which thereby override). */
    public static Object[] concat(Object[] a, Object... b) {
        Object[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    public static void setOn(String entity, Object pk, String field, Object value) {
        DynamicObject o = Store.load(entity, pk);
        o.set(field, value);
        Store.save(o);
    }

    /** Stores an offer bill from field/value pairs, with one entry row holding the offer. */
    public static DynamicObject bill(DynamicObject offer, Object... kv) {
        DynamicObject bill = save("tso_somk_offerbill", kv);
        DynamicObject row = new DynamicObject(bill.getDynamicObjectCollection("entryentity").getDynamicObjectType());
        row.set("offer", offer);
        bill.getDynamicObjectCollection("entryentity").add(row);
        Store.save(bill);
        return bill;
    }

    /** Clears the store; user 1, business unit 10, application file 501 in process. */
    public static void base() {
        Store.clear();
        save("bos_user", "id", 1L, "name", "Admin");
        save("bos_org", "id", 10L, "name", "BU");
        save("tspr_appfile", "id", 501L, "filestatus", "1");
    }

    /** A draft offer of candidate "C<id>" of file 501 with its page's default values; kv overrides. */
    public static DynamicObject offer(long id, Object... kv) {
        Object[] all = {"id", id, "number", "OF-" + id, "candidatename", "C" + id, "busunit", ref("bos_org", 10),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2010), "appfile", ref("tspr_appfile", 501),
            "applicant", null, "applytime", null, "postassignmode", "1", "ishaveperiodterm", "0", "salarytype", "1",
            "regmonthly", BigDecimal.ZERO, "regmonthlyforprpe", BigDecimal.ZERO, "prpemonthly", BigDecimal.ZERO};
        return save("tso_somk_offerbase", concat(all, kv));
    }

    /** A draft offer ready to submit: its own file (phone, resume), a job, an applicant and a template naming the candidate. */
    public static DynamicObject offerToSubmit(long id, long appId) {
        save("tspr_appfile", "id", appId, "filestatus", "1", "phone", "13800000000", "appres", save("tstpm_srrsm", "id", appId + 1000));
        save("tsrbd_offertemplate", "id", 600L, "content_tag", "Dear ${candidatename}");
        return offer(id, "appfile", ref("tspr_appfile", appId), "candidatename", "Cand" + id, "pejob", save("hbjm_jobhr", "id", 300L),
            "applicant", 1L, "isdelete", "0", "template", ref("tsrbd_offertemplate", 600), "templatecontent_tag", "Dear ${candidatename}");
    }

    /** After {@link #base}: an offer of a candidate in process and its bill (billno = the offer's audit number); returns the bill. */
    public static DynamicObject seedBill(long offerId, String name, String billStatus, String applyContent) {
        DynamicObject app = save("tspr_appfile", "filestatus", "1", "phone", "13800000000", "name", name,
            "appres", save("tspr_resume", "name", name), "arfrsm", save("tstpm_srscarfmrsm", "name", name));
        DynamicObject offer = offer(offerId, "candidatename", name, "appfile", app, "billstatus", billStatus, "offerauditno", "OB-" + offerId,
            "isdelete", "0", "pejob", save("hbjm_jobhr", "name", "Dev"));
        return bill(offer, "billno", "OB-" + offerId, "busunit", ref("bos_org", 10), "billstatus", billStatus, "deletestatus", "0",
            "enable", "1", "applycontent", applyContent);
    }

    /** An induction record of candidate Ann (business unit "BU-1", mode "1", ordinary recruitment); kv overrides. */
    public static DynamicObject induction(Object... kv) {
        return save("tso_inductioninfo", concat(new Object[]{"candidatename", "Ann", "isdelete", "0", "postassignmode", "1",
            "recrutyp", ref("tsrbd_recruittype", 1010), "busunit", save("bos_org", "name", "BU-1")}, kv));
    }

    /** An induction record in the status with its own file, central candidate, offer and sent letter of the reply status. */
    public static long inductionWithOffer(String number, String status, long reply) {
        DynamicObject appFile = save("tspr_appfile", "filestatus", "1");
        save("hcf_candidate", "appfile", appFile);
        DynamicObject letter = save("tso_offerletter", "letterstatus", ref("tsrbd_letterstatus", 2130),
            "replystatus", ref("tsrbd_replystatus", reply), "datastatus", ref("tsrbd_letterdatastatus", 2310));
        DynamicObject offer = save("tso_somk_offerbase", "number", "OF" + number, "offerletter", letter, "appfile", appFile,
            "isdelete", "0", "inductionstatus", status);
        return induction("number", number, "candidatename", "Name " + number, "inductionstatus", status, "appfile", appFile,
            "offer", offer, "candidatephone", "13800000000").getLong("id");
    }

    /** Stores an attachment of this name (and uid) for the offer, as the offer page's save keeps it. */
    public static void offerAttachment(long offerId, String name) {
        AttachmentServiceHelper.saveTempAttachments("tso_social_offerbase", offerId, "tsrsc",
            Map.of("attachmentpanelap", List.of(Map.of("uid", name, "name", name))));
    }

    /** The names of the attachments stored for the offer. */
    public static List<Object> offerAttachments(long offerId) {
        return AttachmentServiceHelper.getAttachments("tso_social_offerbase", offerId, "attachmentpanelap").stream()
            .map(a -> a.get("name")).toList();
    }

    /** The names of the attachments the offer page's attachment subpage shows. */
    public static List<Object> attachmentNames(FormView offerPage) {
        FormView attach = (FormView) offerPage.getView(offerPage.getPageCache().get("offerAttachPageId"));
        return ((AttachmentPanel) attach.getControl("attachmentpanelap")).getAttachmentData().stream().map(a -> a.get("name")).toList();
    }

    public static String inductionStatus(long id) {
        return Store.load("tso_inductioninfo", id).getString("inductionstatus");
    }

    /** Opens a bill form in the status, with custom parameters as pairs. */
    public static FormView open(String formId, Object pk, OperationStatus status, Object... params) {
        BillShowParameter p = new BillShowParameter();
        p.setPkId(pk);
        p.setStatus(status);
        return show(p, formId, params);
    }

    /** The offer page, as app tsrsc opens it. */
    public static FormView openOffer(long id, OperationStatus status, Object... params) {
        BillShowParameter p = new BillShowParameter();
        p.setPkId(id);
        p.setStatus(status);
        p.setAppId("tsrsc");
        return show(p, "tso_somk_offerbaseinfo", params);
    }

    public static ListView openList(String formId, Object... params) {
        return (ListView) show(new ListShowParameter(), formId, params);
    }

    /** Opens a plain form with custom parameters as pairs. */
    public static FormView openForm(String formId, Object... params) {
        return show(new FormShowParameter(), formId, params);
    }

    private static FormView show(FormShowParameter p, String formId, Object... params) {
        p.setFormId(formId);
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam((String) params[i], params[i + 1]);
        }
        return SessionManager.getCurrent().open(p);
    }

    public static FormView openBill(DynamicObject bill, OperationStatus status) {
        return open("tso_somk_offerbillinfo", bill.getPkValue(), status);
    }

    /** The offer form embedded in a bill page. */
    public static FormView offerView(FormView billView) {
        return (FormView) billView.getView(billView.getPageCache().get("offerInfoPageId"));
    }

    public static FormShowParameter last(FormView v) {
        return v.getShownForms().get(v.getShownForms().size() - 1);
    }

    /** The view of the form v showed last. */
    public static FormView lastView(FormView v) {
        return (FormView) SessionManager.getCurrent().getView(last(v).getPageId());
    }

    /** The view of the form v showed with this id, or null. */
    public static FormView shown(FormView v, String formId) {
        FormShowParameter p = v.getShownForms().stream().filter(s -> s.getFormId().equals(formId)).findFirst().orElse(null);
        return p == null ? null : (FormView) SessionManager.getCurrent().getView(p.getPageId());
    }

    public static Object state(FormView v, String key, String name) {
        return v.getControl(key).getState().get(name);
    }

    public static List<Object> states(FormView v, String name, String... keys) {
        return Arrays.stream(keys).map(k -> state(v, k, name)).toList();
    }

    public static String lastText(FormView v) {
        return v.getMessages().get(v.getMessages().size() - 1).text();
    }
}
