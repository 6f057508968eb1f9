package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** J6: save an offer on the offer page (OfferBaseBtnSavePlugin). */
class OfferSaveJobTest {
    private static final String OFFER = "tso_somk_offerbase";

    static DynamicObject obj(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        Store.save(o);
        return o;
    }

    /** Offer 601 of candidate 501 (to apply, decided external salary, labour relation) and offer 602 of candidate 502. */
    static void seed(String fileStatus) {
        Store.clear();
        DynamicObject bu = obj("bos_org", "id", 100L, "name", "HQ");
        for (long i = 1; i <= 2; i++) {
            DynamicObject app = obj("tspr_appfile", "id", 500L + i, "filestatus", i == 1 ? fileStatus : "1");
            obj(OFFER, "id", 600L + i, "number", "OF-" + i, "candidatename", "C" + i, "appfile", app, "busunit", bu,
                "status", Store.load("tsrbd_offerstatus", 2010L), "isdelete", "0", "billstatus", "A", "postassignmode", "1",
                "ishaveperiodterm", "1", "laborreltypecls", Store.load("hbss_laborreltypecls", 1210L),
                "salarytype", "2", "salarystatus", "C");
        }
        obj("tso_offerfieswit", "offer", 601L, "pagekey", OFFER,
            "displaycontrol", "{\"flex_haveperiodterm\":0,\"emprelationtype\":1,\"joblevel\":1}");
        MutexHelper.require(OFFER, 601L, 1L); // taken by the host's modify
    }

    static FormView openEdit(long pk) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setPkId(pk);
        p.setStatus(OperationStatus.EDIT);
        return SessionManager.getCurrent().open(p);
    }

    static JSONObject switches(long offerId) {
        return JSONObject.parseObject(Store.query("tso_offerfieswit", new QFilter("offer", "=", offerId)).get(0).getString("displaycontrol"));
    }

    @Test
    void saveOfferWithSalaryConfirmSwitchesAttachmentsAndRecord() {
        seed("1");
        FormView view = openEdit(601L);
        assertEquals(0, JSONObject.parseObject(view.getPageCache().get("fieldSwitchCacheKey")).getIntValue("flex_haveperiodterm"));
        FormView attach = (FormView) view.getView(view.getPageCache().get("offerAttachPageId"));
        ((AttachmentPanel) attach.getControl("attachmentpanelap")).getAttachmentData().add(Map.of("uid", "u1", "name", "cv.pdf"));
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L)); // rehire: no probation, its switch locked

        view.invokeOperation("save");
        assertEquals(1, view.getConfirms().size());
        assertTrue(view.getConfirms().get(0).message().startsWith("Offer内容已变更，定薪信息未调整"));
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());

        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(new FormView.Message("success", "保存成功。")), view.getMessages());
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        DynamicObject saved = Store.load(OFFER, 601L);
        assertEquals("0", saved.getString("ishaveperiodterm"));
        assertEquals(1250L, saved.getLong("laborreltypecls.id"));
        assertEquals(1, switches(601L).getIntValue("flex_haveperiodterm"));
        assertEquals(1, switches(601L).getIntValue("joblevel"));
        assertEquals("修改Offer", Store.query("tsrbs_oprecord", new QFilter("bizobj", "=", "601")).get(0).getString("operatename"));
        assertNull(MutexHelper.getLockUser(OFFER, 601L));
        assertEquals("cv.pdf", AttachmentServiceHelper.getAttachments("tso_social_offerbase", 601L, "attachmentpanelap").get(0).get("name"));
        assertNull(view.getPageCache().get("changeSalaryParam"));
        assertEquals("1", Store.load(OFFER, 602L).getString("ishaveperiodterm"));
        assertTrue(Store.query("tso_offerfieswit", new QFilter("offer", "=", 602L)).isEmpty());

        FormView again = openEdit(601L); // the basic section reads the written switches back
        assertEquals(1, JSONObject.parseObject(again.getPageCache().get("fieldSwitchCacheKey")).getIntValue("flex_haveperiodterm"));
        assertEquals(Boolean.FALSE, again.getControl("flex_haveperiodterm").getState().get("enable"));
    }

    @Test
    void refusedOrNotConfirmedSaveWritesNothing() {
        seed("1");
        FormView view = openEdit(601L);
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        view.invokeOperation("save");
        view.answerConfirm(MessageBoxResult.No);
        assertTrue(view.getMessages().isEmpty());
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(0, switches(601L).getIntValue("flex_haveperiodterm"));

        seed("2"); // the candidate left the process while the page was open
        view = openEdit(601L);
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        view.invokeOperation("save");
        assertEquals(List.of(new FormView.Message("tip", "只能对流程中的候选人进行Offer保存。")), view.getMessages());
        assertTrue(view.getConfirms().isEmpty());
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(0, switches(601L).getIntValue("flex_haveperiodterm"));
        assertTrue(Store.query("tsrbs_oprecord").isEmpty());
        assertEquals(1L, MutexHelper.getLockUser(OFFER, 601L));
    }
}
