/*
 * Exercises saving an offer on the offer page: the salary confirmation, the probation switch
 * driven by a labour-relation change, attachment persistence, the operation record and releasing
 * the edit lock. seed() builds offers 601 and 602 and a field-switch row for 601 only, and leaves
 * 601 locked by user 1. The tests open 601 in EDIT, change laborreltypecls to 1250, invoke save
 * and answer the confirm. switches() reads back the stored display-control JSON so that assertions
 * see persisted switch values. Offer 602 is a control that must stay untouched.
 */
package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** Save an offer on the offer page (OfferBaseBtnSavePlugin). */
class OfferSaveJobTest {
    private static final String OFFER = "tso_somk_offerbase";

    /** Offer 601 of candidate 501 (to apply, decided external salary, labour relation) and offer 602 of candidate 502. */
    static void seed(String fileStatus) {
        base();
        // "1" lets save proceed; "2" triggers the refusal for a candidate no longer in the
        // process.
        setOn("tspr_appfile", 501L, "filestatus", fileStatus);
        save("tspr_appfile", "id", 502L, "filestatus", "1");
        // i = 1 and 2 give offers 601 and 602, linked to application files 501 and 502; both have
        // probation "1", salarytype "2" and salarystatus "C".
        for (long i = 1; i <= 2; i++) {
            offer(600 + i, "appfile", ref("tspr_appfile", 500 + i), "isdelete", "0", "billstatus", "A", "ishaveperiodterm", "1",
                "laborreltypecls", ref("hbss_laborreltypecls", 1210), "salarytype", "2", "salarystatus", "C");
        }
        // flex_haveperiodterm starts at 0, and the test expects a successful save to turn it to 1.
        save("tso_offerfieswit", "offer", 601L, "pagekey", OFFER,
            "displaycontrol", "{\"flex_haveperiodterm\":0,\"emprelationtype\":1,\"joblevel\":1}");
        // A successful save must release this lock, and a refused one must keep it.
        MutexHelper.require(OFFER, 601L, 1L); // taken by the host's modify
    }

    static JSONObject switches(long offerId) {
        // Takes the first matching row, so it throws for an offer without a switch row, such as
        // 602.
        return JSONObject.parseObject(Store.query("tso_offerfieswit", new QFilter("offer", "=", offerId)).get(0).getString("displaycontrol"));
    }

    @Test
    void saveOfferWithSalaryConfirmSwitchesAttachmentsAndRecord() {
        seed("1");
        // The attachment is stored before the page opens, so the page must load it.
        offerAttachment(601L, "offer.pdf");
        FormView view = openOffer(601L, OperationStatus.EDIT);
        assertEquals(List.of("offer.pdf"), attachmentNames(view)); // the stored attachments show on the page
        // The page cache holds the switch JSON under fieldSwitchCacheKey as it was loaded on open.
        assertEquals(0, JSONObject.parseObject(view.getPageCache().get("fieldSwitchCacheKey")).getIntValue("flex_haveperiodterm"));
        // The attachment sub-page is found through its id in the page cache; adding cv.pdf to its
        // panel data stands for an upload.
        FormView attach = (FormView) view.getView(view.getPageCache().get("offerAttachPageId"));
        ((AttachmentPanel) attach.getControl("attachmentpanelap")).getAttachmentData().add(Map.of("uid", "u1", "name", "cv.pdf"));
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L)); // rehire: no probation, its switch locked

        // The first save only asks for confirmation, because the content changed while the salary
        // was not adjusted; nothing is stored yet and the page stays in EDIT.
        view.invokeOperation("save");
        assertEquals(1, view.getConfirms().size());
        assertTrue(view.getConfirms().get(0).message().startsWith("Offer内容已变更，定薪信息未调整"));
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());

        // Only the Yes answer writes the offer, the switches, the record and the attachments.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(new FormView.Message("success", "保存成功。")), view.getMessages());
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        DynamicObject saved = Store.load(OFFER, 601L);
        assertEquals("0", saved.getString("ishaveperiodterm"));
        assertEquals(1250L, saved.getLong("laborreltypecls.id"));
        // The probation switch moves from 0 to 1, while joblevel keeps its stored 1.
        assertEquals(1, switches(601L).getIntValue("flex_haveperiodterm"));
        assertEquals(1, switches(601L).getIntValue("joblevel"));
        assertEquals("修改Offer", Store.query("tsrbs_oprecord", new QFilter("bizobj", "=", "601")).get(0).getString("operatename"));
        // A successful save frees the lock that seed took.
        assertNull(MutexHelper.getLockUser(OFFER, 601L));
        // The stored attachments come first, then the one added on the page.
        assertEquals(List.of("offer.pdf", "cv.pdf"), offerAttachments(601L));
        assertNull(view.getPageCache().get("changeSalaryParam"));
        assertEquals("1", Store.load(OFFER, 602L).getString("ishaveperiodterm"));
        // Saving 601 creates no switch row for offer 602.
        assertTrue(Store.query("tso_offerfieswit", new QFilter("offer", "=", 602L)).isEmpty());

        FormView again = openOffer(601L, OperationStatus.EDIT); // the basic section reads the written switches back
        assertEquals(1, JSONObject.parseObject(again.getPageCache().get("fieldSwitchCacheKey")).getIntValue("flex_haveperiodterm"));
        // A switch value of 1 shows the probation field disabled.
        assertEquals(Boolean.FALSE, again.getControl("flex_haveperiodterm").getState().get("enable"));
        assertEquals(List.of("offer.pdf", "cv.pdf"), attachmentNames(again));
    }

    @Test
    void refusedOrNotConfirmedSaveWritesNothing() {
        seed("1");
        FormView view = openOffer(601L, OperationStatus.EDIT);
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        view.invokeOperation("save");
        // Answering No leaves no message, keeps EDIT and writes neither the offer nor its
        // switches.
        view.answerConfirm(MessageBoxResult.No);
        assertTrue(view.getMessages().isEmpty());
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(0, switches(601L).getIntValue("flex_haveperiodterm"));

        seed("2"); // the candidate left the process while the page was open
        view = openOffer(601L, OperationStatus.EDIT);
        view.getModel().setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        view.invokeOperation("save");
        // The process check runs before the salary confirmation, so there is a tip and no confirm.
        assertEquals(List.of(new FormView.Message("tip", "只能对流程中的候选人进行Offer保存。")), view.getMessages());
        assertTrue(view.getConfirms().isEmpty());
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals("1", Store.load(OFFER, 601L).getString("ishaveperiodterm"));
        assertEquals(0, switches(601L).getIntValue("flex_haveperiodterm"));
        assertTrue(Store.query("tsrbs_oprecord").isEmpty());
        // A refused save keeps the lock that seed gave user 1.
        assertEquals(1L, MutexHelper.getLockUser(OFFER, 601L));
    }
}
