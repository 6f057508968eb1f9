/*
 * Drives the submit operation of the offer application bill page and checks both what a successful
 * submit writes and which checks stop it. Each test starts from base(), seeds bills with seedBill,
 * opens the bill page with openBill and invokes "submit". Results are read back from the store,
 * from the view's messages and confirms, and from the approvers the workflow helper recorded. A
 * process definition for the approval form must be registered before submitting; without one, the
 * submit stops with the no-workflow message. submitMessage wraps the refused path: it expects
 * exactly one message, an unchanged bill status and no operation record.
 */
package kd.tsc.tso.formplugin.web.offer.moka.bill;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/** Submit an offer application bill. */
class OfferBillSubmitJobTest {
    /**
     * Apply content with only the resume tab switched on. Bills seeded with it never reach the
     * empty-template check, which an ALL_TABS bill without a template does.
     */
    static final String NO_LETTER = "{\"offer_letter\":0,\"original_resume\":0,\"resume\":1,\"arf\":0,\"appraise\":0}";
    static final String APPROVE_FORM = "tso_somk_offerapproveinfo";

    /**
     * Reloads the bill from the store instead of reading the passed object, so the assertion sees
     * what the submit persisted rather than the seeded copy.
     */
    static String billStatus(DynamicObject bill) {
        return Store.load("tso_somk_offerbill", bill.getPkValue()).getString("billstatus");
    }

    @Test
    void submitRunsApprovalAndMarksBillAndOfferSubmitted() {
        base();
        // Registers the approval form's process with approver 7, which the later approver
        // assertion expects.
        WorkflowServiceHelper.registerProcDef(APPROVE_FORM, 7L);
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        // Clearing billno lets the later prefix check show that submit assigns a fresh number.
        setOn("tso_somk_offerbill", bill.getPkValue(), "billno", null);
        // ALL_TABS includes the offer letter, so the offer needs a template and content; bill 507
        // in the checks test shows the refusal without them.
        setOn("tso_somk_offerbase", 501L, "template", save("tsrbd_offertemplate", "name", "T"));
        setOn("tso_somk_offerbase", 501L, "templatecontent_tag", "Dear ${candidatename}");
        // A second bill that must keep status A, showing that the submit touches only the opened
        // bill.
        DynamicObject other = seedBill(502L, "Bob", "A", ALL_TABS);
        FormView v = openBill(bill, OperationStatus.EDIT);
        assertEquals(List.of(true, true, true), states(v, "visible", "bar_save", "bar_cancel", "bar_submit"));
        v.invokeOperation("submit");

        assertEquals(List.of(new FormView.Message("success", "提交成功。")), v.getMessages());
        assertEquals(OperationStatus.VIEW, v.getFormShowParameter().getStatus());
        DynamicObject stored = Store.load("tso_somk_offerbill", bill.getPkValue());
        assertEquals("B", stored.getString("billstatus"));
        assertTrue(stored.getString("billno").startsWith("TSO_OFFERBILL"), stored.getString("billno"));
        DynamicObject offer = Store.load("tso_somk_offerbase", 501L);
        // The offer's status and its application file's offerstatus both become 2020.
        assertEquals(2020L, offer.getLong("status.id"));
        assertEquals("B", offer.getString("billstatus"));
        assertEquals(2020L, offer.getDynamicObject("appfile").getLong("offerstatus"));
        // The operation record's content carries the new bill number.
        assertEquals(stored.getString("billno"), Store.query("tsrbs_oprecord").get(0).getString("content"));
        assertEquals(List.of(7L), WorkflowServiceHelper.getApproverByBusinessKey(bill.getPkValue().toString()));
        assertTrue(v.getShownForms().stream().anyMatch(p -> p.getFormId().equals(APPROVE_FORM)));
        assertEquals("A", billStatus(other));
        // another user edits the bill: the approval submit is refused and nothing is submitted
        DynamicObject refused = seedBill(503L, "Cid", "A", NO_LETTER);
        // User 7 holds the bill's mutex, so this submit ends with no message at all: the bill
        // stays at A and the offer stays at status 2010.
        MutexHelper.require("tso_somk_offerbill", refused.getPkValue(), 7L);
        FormView r = openBill(refused, OperationStatus.VIEW);
        r.invokeOperation("submit");
        assertEquals(List.of(), r.getMessages());
        assertEquals(List.of("A", 2010L), List.of(billStatus(refused), Store.load("tso_somk_offerbase", 503L).getLong("status.id")));
    }

    @Test
    void withoutApprovalAsksFirstAndWithAssigneesFinishesOnClose() {
        base();
        // Audit "0" in offer config 1 turns approval off, which makes submit ask for confirmation
        // first.
        setOn("tsrbd_offerconfig", 1L, "audit", "0");
        WorkflowServiceHelper.registerProcDef(APPROVE_FORM, true, 7L);
        DynamicObject bill = seedBill(501L, "Ann", "A", NO_LETTER);
        FormView v = openBill(bill, OperationStatus.VIEW);
        v.invokeOperation("submit");
        assertEquals("当前Offer无需审批，提交后将直接申请通过，确定要提交吗？", v.getConfirms().get(0).message());
        // Answering No leaves the bill at A; the second submit, answered Yes, goes through.
        v.answerConfirm(MessageBoxResult.No);
        assertEquals("A", billStatus(bill));
        v.invokeOperation("submit");
        v.answerConfirm(MessageBoxResult.Yes);
        // Only the last message is checked, because earlier messages may precede it.
        assertEquals("提交成功。", v.getMessages().get(v.getMessages().size() - 1).text());
        assertEquals("B", billStatus(bill));
    }

    @Test
    void eachCheckStopsSubmitWithItsMessage() {
        base();
        // No process is registered yet, so this first check is the missing workflow; passing null
        // leaves the offer unchanged.
        assertEquals("未匹配到工作流，请先完成相关流程配置。", submitMessage(seedBill(500L, "Ann", "A", NO_LETTER), null));
        WorkflowServiceHelper.registerProcDef(APPROVE_FORM, 7L);
        FormView deleted = openBill(seedBill(501L, "Bob", "A", NO_LETTER), OperationStatus.EDIT);
        // The delete flag is set in the store after the page opened, so submit must re-read the
        // bill to refuse it.
        setOn("tso_somk_offerbill", deleted.getModel().getDataEntity().getPkValue(), "deletestatus", "1");
        deleted.invokeOperation("submit");
        assertEquals(List.of(new FormView.Message("tip", "数据已被删除。")), deleted.getMessages());
        assertEquals("Offer数据不存在，请退出页面，重新创建Offer。", submitMessage(seedBill(502L, "Cid", "A", NO_LETTER), "isdelete"));
        assertEquals("请填写职位。", submitMessage(seedBill(503L, "Dan", "A", NO_LETTER), "pejob"));
        assertEquals("Offer模板为空，不能发送Offer Letter，请先选择Offer模板。", submitMessage(seedBill(507L, "Hal", "A", ALL_TABS), null));
    }

    /** Submits in EDIT after the user changes the offer field given (isdelete set, others cleared); nothing is submitted. */
    static String submitMessage(DynamicObject bill, String offerField) {
        FormView v = openBill(bill, OperationStatus.EDIT);
        // With null, no field is touched and the submit runs on the seeded data.
        if (offerField != null) {
            // isdelete is set to "1"; any other field is cleared to null.
            offerView(v).getModel().setValue(offerField, "isdelete".equals(offerField) ? "1" : null);
        }
        v.invokeOperation("submit");
        assertEquals(1, v.getMessages().size(), v.getMessages().toString());
        // Compares the seeded status with the stored one, proving that the refused submit wrote
        // nothing.
        assertEquals(bill.getString("billstatus"), billStatus(bill));
        // An empty operation record table shows that no submit step ran.
        assertTrue(Store.query("tsrbs_oprecord").isEmpty());
        return v.getMessages().get(0).text();
    }
}
