/*
 * Checks which bill statuses the offer application bill's save, delete and submit services accept,
 * and the order in which submit checks the linked offer. Each bill carries one fresh offer in its
 * entry rows.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.OfferBillDeleteService;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.OfferBillSaveService;

/** The bill checks: which bills may be saved, submitted or deleted. */
class OfferBillCheckTest {

    /** A bill of the given status over a fresh offer; offer fields as key/value pairs. */
    static DynamicObject bill(String billStatus, Object... offerKv) {
        // Defaults that pass every check; the pairs passed in follow them in concat and so
        // override them.
        Object[] base = {"isdelete", "0", "regremark", "r", "appfile", save("tspr_appfile", "filestatus", "1")};
        DynamicObject offer = save("tso_somk_offerbase", concat(base, offerKv));
        DynamicObject bill = save("tso_somk_offerbill", "billstatus", billStatus, "deletestatus", "0");
        // The row is built from the collection's own type, and the bill is saved again so the row
        // and its offer are stored.
        DynamicObject row = new DynamicObject(bill.getDynamicObjectCollection("entryentity").getDynamicObjectType());
        row.set("offer", offer);
        bill.getDynamicObjectCollection("entryentity").add(row);
        Store.save(bill);
        return bill;
    }

    static String submitFailure(DynamicObject bill) {
        // Loads the offer of the first entry row from the store; returns the first failure
        // message, or null when there is none.
        DynamicObject offer = Store.load("tso_somk_offerbase", bill.getDynamicObjectCollection("entryentity").get(0).getLong("offer.id"));
        OfferVerifyResult result = OfferBillSubmitService.getInstance().canExecute(bill, offer);
        return result.getFailInfos() == null || result.getFailInfos().isEmpty() ? null : result.getFailInfos().get(0).getFailedMsg();
    }

    @Test
    void onlyDraftOrSentBackBillsMaySaveSubmitOrDelete() {
        Store.clear();
        for (String status : List.of("A", "B", "D")) {
            DynamicObject bill = bill(status);
            // Only "A" and "D" pass; "B" is refused by save, delete and submit alike.
            boolean open = status.equals("A") || status.equals("D");
            assertEquals(open, OfferBillSaveService.getInstance().canSaveOfferBill(bill).getLeft(), status);
            assertEquals(open ? null : "只有审批状态为暂存和待重新提交的Offer申请单才可以删除。",
                OfferBillDeleteService.getInstance().checkCondition(bill), status);
            assertEquals(open ? null : "只有审批状态为暂存和待重新提交时才可以提交Offer。", submitFailure(bill), status);
        }
        DynamicObject deleted = bill("A");
        // Set only in memory, the delete flag is still seen by checkCondition.
        deleted.set("deletestatus", "1");
        assertEquals("数据已被删除。", OfferBillDeleteService.getInstance().checkCondition(deleted));
    }

    @Test
    void submitChecksOfferThenFileThenStatusThenTemplateFields() {
        Store.clear();
        // Submit checks in order: offer present and not deleted, application file in process, bill
        // status, then template fields; each bill below fails one step after passing the earlier
        // ones.
        assertEquals("Offer数据不存在或已被删除。", submitFailure(bill("B", "isdelete", "1")));
        assertEquals("只能对流程中的候选人进行Offer提交。", submitFailure(bill("B", "appfile", save("tspr_appfile", "filestatus", "0"))));
        // Bill status "B" is reported before the empty regremark that the same offer fails with
        // under "A".
        assertEquals("只有审批状态为暂存和待重新提交时才可以提交Offer。", submitFailure(bill("B", "templatecontent_tag", "${regremark}", "regremark", null)));
        assertEquals("Offer模板引用的字段regremark未填写，请填写后再提交。", submitFailure(bill("A", "templatecontent_tag", "${regremark}", "regremark", null)));
        // regremark keeps its default "r", so the referenced field is filled and submit passes.
        assertNull(submitFailure(bill("D", "templatecontent_tag", "${regremark}")));
    }
}
