/*
 * Checks that cancelling or closing the bill page after an unsaved change asks first, and that
 * agreeing reverts the change and releases the bill's edit lock. editWithChange opens a bill in
 * VIEW, runs edit, which takes the mutex for user 1, and changes candidatename on the embedded
 * offer view. Bill 502 is seeded alongside but never touched.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;

/** Bill page: cancel or close with unsaved changes. */
class OfferBillCancelJobTest {

    /** The bill page opened in VIEW, put into EDIT by its modify button, with a change. */
    static FormView editWithChange(DynamicObject bill) {
        FormView v = openBill(bill, OperationStatus.VIEW);
        v.invokeOperation("edit");
        assertEquals(OperationStatus.EDIT, v.getFormShowParameter().getStatus());
        // The edit operation is what takes the bill's mutex for user 1.
        assertEquals(1L, MutexHelper.getLockUser("tso_somk_offerbill", bill.getPkValue()));
        offerView(v).getModel().setValue("candidatename", "Changed");
        return v;
    }

    @Test
    void cancelOrCloseWithChangesAsksAndYesReverts() {
        base();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        seedBill(502L, "Bob", "A", ALL_TABS);
        FormView v = editWithChange(bill);
        v.invokeOperation("cancel");
        assertTrue(v.getConfirms().get(0).message().startsWith("检测到您有更改内容，是否不保存直接取消？"));
        // Answering Cancel keeps the page in EDIT with the change.
        v.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(OperationStatus.EDIT, v.getFormShowParameter().getStatus());
        v.invokeOperation("cancel");
        v.answerConfirm(MessageBoxResult.Yes);
        assertEquals(OperationStatus.VIEW, v.getFormShowParameter().getStatus());
        // Yes restores the loaded name and frees the lock.
        assertEquals("Ann", offerView(v).getModel().getValue("candidatename"));
        assertNull(MutexHelper.getLockUser("tso_somk_offerbill", bill.getPkValue()));

        FormView c = editWithChange(bill);
        // Close is held back until the confirm is answered; this message asks about exiting rather
        // than cancelling.
        c.close();
        assertFalse(c.isClosed());
        assertTrue(c.getConfirms().get(0).message().startsWith("检测到您有更改内容，是否不保存直接退出？"));
        c.answerConfirm(MessageBoxResult.Yes);
        assertTrue(c.isClosed());
        assertNull(MutexHelper.getLockUser("tso_somk_offerbill", bill.getPkValue()));
        // The changed name was never written to the store.
        assertEquals("Ann", Store.load("tso_somk_offerbase", 501L).getString("candidatename"));

        // closing an untouched page frees the lock its modify took
        FormView untouched = openBill(bill, OperationStatus.VIEW);
        untouched.invokeOperation("edit");
        untouched.close();
        // No lock is left at all, not just none for this bill.
        assertTrue(untouched.isClosed() && MutexHelper.getLocks().isEmpty());
    }
}
