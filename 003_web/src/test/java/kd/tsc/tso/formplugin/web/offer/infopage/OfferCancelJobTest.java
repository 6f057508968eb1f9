/*
 * Checks how the offer page leaves EDIT. Cancel or close with unsaved changes asks to discard
 * them; Yes restores stored values, clears two page-cache keys, releases the edit lock and returns
 * to VIEW or closes the page. No keeps everything as it was. Without changes, cancel needs no
 * confirm, and a page opened with add_offer closes instead. Another user's lock refuses the modify
 * button.
 */
package kd.tsc.tso.formplugin.web.offer.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;

/** Offer page: cancel or close with unsaved changes. */
class OfferCancelJobTest {

    /** The offer page opened in VIEW, put into EDIT by its modify button, with changes. */
    static FormView edit(long id, Object... params) {
        // Running edit takes the offer's lock. The name change and the two page-cache keys give
        // cancel something to discard and clear.
        FormView v = openOffer(id, OperationStatus.VIEW, params);
        v.invokeOperation("edit");
        v.getModel().setValue("candidatename", "Changed");
        v.getPageCache().put("changeSalaryParam", "pejob");
        v.getPageCache().put("fieldSwitchCacheKey", "{}");
        return v;
    }

    @Test
    void cancelAndCloseWithUnsavedChanges() {
        base();
        offer(101L);
        offer(102L);
        FormView v = edit(101L);
        // Two pages are edited, so the lock check below shows that cancel releases only its own
        // offer's lock.
        FormView other = edit(102L);
        v.invokeOperation("cancel");
        assertEquals("检测到您有更改内容，是否不保存直接取消？\r\n若不保存，将丢失这些更改。", v.getConfirms().get(0).message());
        v.answerConfirm(MessageBoxResult.Yes);
        // Yes reloads the stored name C101 and makes the approve tab visible again.
        assertEquals(List.of(OperationStatus.VIEW, "C101"), List.of(v.getFormShowParameter().getStatus(), v.getModel().getValue("candidatename")));
        assertNull(v.getPageCache().get("changeSalaryParam"));
        assertNull(v.getPageCache().get("fieldSwitchCacheKey"));
        assertEquals(List.of(true), states(v, "visible", "tab_approve"));
        assertEquals(List.of("tso_somk_offerbase#102"), List.copyOf(MutexHelper.getLocks().keySet()));

        other.close();
        // Close with changes asks first and leaves the page open until the answer.
        assertEquals(List.of(1, false), List.of(other.getConfirms().size(), other.isClosed()));
        other.answerConfirm(MessageBoxResult.Yes);
        assertEquals(true, other.isClosed());
        assertEquals(0, MutexHelper.getLocks().size());
        // Closing without saving leaves the stored name at C102.
        assertEquals("C102", Store.load("tso_somk_offerbase", 102L).get("candidatename"));

        // another user's edit lock refuses the modify, naming that user
        save("bos_user", "id", 2L, "name", "Kim");
        // User 2 holds the lock, so the refusal names Kim and the page stays in VIEW.
        MutexHelper.require("tso_somk_offerbase", 102L, 2L);
        FormView locked = openOffer(102L, OperationStatus.VIEW);
        locked.invokeOperation("edit");
        assertEquals(List.of(OperationStatus.VIEW, "“Kim”正在编辑此数据，不能修改。"), List.of(locked.getFormShowParameter().getStatus(), lastText(locked)));
    }

    @Test
    void untouchedPageWithDepartmentHasNoChanges() {
        base();
        DynamicObject company = save("bos_org", "name", "Co");
        // An offer with an admin org and company opens in EDIT without marking the data changed,
        // so cancel goes straight to VIEW with no confirm.
        offer(103L, "peadminorg", save("haos_adminorghr", "company", company), "pecompany", Store.load("bos_org", company.getPkValue()));
        FormView v = openOffer(103L, OperationStatus.VIEW);
        v.invokeOperation("edit");
        assertEquals(List.of(false, OperationStatus.EDIT), List.of(v.getModel().getDataChanged(), v.getFormShowParameter().getStatus()));
        assertNull(v.getPageCache().get("changeSalaryParam"));
        v.invokeOperation("cancel");
        assertEquals(List.of(0, OperationStatus.VIEW), List.of(v.getConfirms().size(), v.getFormShowParameter().getStatus()));
    }

    @Test
    void noAnswerNoChangesAndNewOffer() {
        base();
        offer(101L);
        FormView v = edit(101L);
        v.invokeOperation("cancel");
        // No to both cancel and close leaves the page in EDIT with the change and its lock.
        v.answerConfirm(MessageBoxResult.No);
        v.close();
        v.answerConfirm(MessageBoxResult.No);
        assertEquals(List.of(OperationStatus.EDIT, "Changed", false, 1), List.of(v.getFormShowParameter().getStatus(),
            v.getModel().getValue("candidatename"), v.isClosed(), MutexHelper.getLocks().size()));
        // Without changes cancel goes straight back to VIEW.
        v.getModel().setDataChanged(false);
        v.invokeOperation("cancel");
        // The confirm count stays at the 2 from the earlier answers, so this cancel asked nothing
        // and also released the lock.
        assertEquals(List.of(2, OperationStatus.VIEW, 0), List.of(v.getConfirms().size(), v.getFormShowParameter().getStatus(),
            MutexHelper.getLocks().size()));
        // A new offer closes on cancel.
        FormView added = edit(101L, "add_offer", "1");
        added.getModel().setDataChanged(false);
        added.invokeOperation("cancel");
        assertEquals(true, added.isClosed());
    }
}
