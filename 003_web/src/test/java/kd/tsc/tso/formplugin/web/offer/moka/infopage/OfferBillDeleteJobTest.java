/*
 * Checks deleting an offer application bill from its page, opened from the offer list, and the
 * cases that refuse it. The delete is logical: deletestatus turns to "1", the offer's offerauditno
 * is cleared, the page closes and the success message appears on the list, which refreshes.
 * Refusals leave deletestatus at "0".
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Delete an offer application bill. */
class OfferBillDeleteJobTest {

    static String deleteStatus(DynamicObject bill) {
        // Reads the persisted flag, not the seeded object.
        return Store.load("tso_somk_offerbill", bill.getPkValue()).getString("deletestatus");
    }

    @Test
    void deleteFromTheListAsksThenDeletesLogicallyAndTellsTheList() {
        base();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        // Bill 502, at status D, must keep deletestatus "0" and stay in the list.
        DynamicObject other = seedBill(502L, "Bob", "D", ALL_TABS);
        ListView list = openList("tso_somk_offerlist");
        list.setSelectedRows(501L);
        // The hyperlink opens the bill page, which lastView then returns.
        list.clickHyperLink("offerauditno", 501L);
        FormView v = lastView(list);
        v.invokeOperation("bar_delete");
        // The confirm counts the one selected bill.
        assertEquals("删除选中的1个Offer申请单后将无法恢复，确定要删除吗？", v.getConfirms().get(0).message());
        v.answerConfirm(MessageBoxResult.Yes);
        assertEquals("1", deleteStatus(bill));
        assertEquals("0", deleteStatus(other));
        assertNull(Store.load("tso_somk_offerbase", 501L).get("offerauditno"));
        assertTrue(v.isClosed());
        assertEquals(List.of(new FormView.Message("success", "删除成功。")), list.getMessages());
        // Rows without a number are filtered out, so only OB-502 remains after the refresh.
        assertEquals(List.of("OB-502"), list.getRows().stream().map(r -> r.get("offerauditno")).filter(n -> n != null).toList()); // refreshed
    }

    @Test
    void deleteRefusedWithItsMessage() {
        base();
        FormView submitted = openBill(seedBill(501L, "Ann", "B", ALL_TABS), OperationStatus.VIEW);
        submitted.invokeOperation("bar_delete");
        // A bill at status B is refused before any confirm, with the message that only draft or
        // to-be-resubmitted bills can be deleted.
        assertEquals("只有审批状态为暂存和待重新提交的Offer申请单才可以删除。", submitted.getMessages().get(0).text());
        assertTrue(submitted.getConfirms().isEmpty());
        DynamicObject bill = seedBill(502L, "Bob", "A", ALL_TABS);
        FormView v = openBill(bill, OperationStatus.VIEW);
        // Denies user 1 the delete permission on the bill info form; the refusal comes only after
        // the confirm is answered.
        PermissionServiceHelper.deny(1L, "tso_somk_offerbillinfo", "4715e1f1000000ac");
        v.invokeOperation("bar_delete");
        v.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(new FormView.Message("error", "您没有“Offer申请单”的“删除”操作的功能权限。")), v.getMessages());
        // With the offer flagged as deleted, the second delete ends with the missing-offer
        // message, and the page stays open.
        setOn("tso_somk_offerbase", 502L, "isdelete", "1");
        v.invokeOperation("bar_delete");
        v.answerConfirm(MessageBoxResult.Yes);
        assertEquals("Offer数据不存在，请退出页面，重新创建Offer。", v.getMessages().get(1).text());
        assertFalse(v.isClosed());
        assertEquals("0", deleteStatus(bill));
    }
}
