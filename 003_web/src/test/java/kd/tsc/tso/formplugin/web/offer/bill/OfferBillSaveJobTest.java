/*
 * Saves an offer application bill opened in EDIT, with edits made in the embedded offer view and
 * its attachment page. The first test checks that the offer and the bill are written and that only
 * the edited offer changes. It also checks that an operation record names the changed field, that
 * the attachment is stored, that the edit lock is released and that the page returns to VIEW. The
 * second test checks two refusals through saveMessage, which asserts the page stays in EDIT with
 * one message.
 */
package kd.tsc.tso.formplugin.web.offer.bill;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** Save an offer application bill. */
class OfferBillSaveJobTest {

    @Test
    void saveWritesOfferAndBillKeepsAttachmentsAndLeavesEdit() {
        base();
        DynamicObject bill = seedBill(501L, "Ann", "D", ALL_TABS);
        seedBill(502L, "Bob", "A", ALL_TABS);
        // User 1 takes the lock on offer 501 before the bill opens, so the test can check that
        // save releases it.
        MutexHelper.require("tso_somk_offerbase", 501L, 1L);
        FormView v = openBill(bill, OperationStatus.EDIT);
        FormView offer = offerView(v);
        offer.getModel().setValue("pejob", save("hbjm_jobhr", "name", "QA"));
        offer.getModel().setValue("regremark", "note");
        // The attachment page is found by the page id held in the offer view's page cache under
        // offerAttachPageId.
        FormView att = (FormView) offer.getView(offer.getPageCache().get("offerAttachPageId"));
        ((AttachmentPanel) att.getControl("attachmentpanelap")).getAttachmentData().add(Map.of("uid", "u1", "name", "cv.pdf"));
        v.invokeOperation("save");

        assertEquals(List.of(new FormView.Message("success", "保存成功。")), v.getMessages());
        DynamicObject stored = Store.load("tso_somk_offerbase", 501L);
        assertEquals("QA", stored.getString("pejob.name"));
        assertEquals("note", stored.getString("regremark"));
        assertNotNull(Store.load("tso_somk_offerbill", bill.getPkValue()).get("modifytime"));
        // Bill 502 is seeded the same way but never opened, so its offer must stay unchanged.
        assertNull(Store.load("tso_somk_offerbase", 502L).get("regremark"));
        // A bill sent back records the changed key words.
        assertTrue(Store.query("tsrbs_oprecord").get(0).getString("content").contains("pejob"));
        // The attachment is stored under the form tso_social_offerbase, not under the entity that
        // holds the offer data.
        assertEquals(1, AttachmentServiceHelper.getAttachments("tso_social_offerbase", 501L, "attachmentpanelap").size());
        assertNull(MutexHelper.getLockUser("tso_somk_offerbase", 501L));
        assertEquals(OperationStatus.VIEW, v.getFormShowParameter().getStatus());
    }

    @Test
    void saveRefusedWithItsMessage() {
        base();
        // Bill status B is refused because save is allowed only for the two statuses the message
        // names. Offer 502 is marked deleted, so its bill is refused with the missing-data
        // message.
        DynamicObject submitted = seedBill(501L, "Ann", "B", ALL_TABS);
        DynamicObject deleted = seedBill(502L, "Bob", "A", ALL_TABS);
        setOn("tso_somk_offerbase", 502L, "isdelete", "1");
        assertEquals("只有审批状态为暂存和待重新提交时才可以保存Offer。", saveMessage(submitted));
        assertEquals("Offer数据不存在，请退出页面，重新创建Offer。", saveMessage(deleted));
        // Neither refusal writes the offer: 501 still has no modifytime.
        assertNull(Store.load("tso_somk_offerbase", 501L).get("modifytime"));
    }

    static String saveMessage(DynamicObject bill) {
        FormView v = openBill(bill, OperationStatus.EDIT);
        v.invokeOperation("save");
        assertEquals(OperationStatus.EDIT, v.getFormShowParameter().getStatus());
        assertEquals(1, v.getMessages().size());
        return v.getMessages().get(0).text();
    }
}
