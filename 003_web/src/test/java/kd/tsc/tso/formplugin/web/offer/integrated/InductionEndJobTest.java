/*
 * Drives the end-induction operation from the induction list and from a single record page, and
 * follows it through the reason dialog and its confirm to the stored records, their offers and the
 * messages shown. reasonDialog is the shared middle step. It checks which dialog the caller's
 * operation just opened and for how many rows, fills the reason fields and presses ok, then leaves
 * the confirm for the caller to answer. Records are read back only after the confirm is answered
 * Yes, and later cases change the data between those steps to show where each check runs again.
 * Each test starts with Store.clear(), so ids and counts depend only on what that test saves.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;

class InductionEndJobTest {

    /** The reason dialog the view opened last (its row count checked), filled with type "2", reason 88 and the text, after ok. */
    private static FormView reasonDialog(FormView view, int rowCount, String reasonText) {
        // last(view) is whatever the caller's operation opened, so this fails if the operation
        // showed a tip instead of the dialog, or if the number of rows that passed differs.
        FormShowParameter shown = last(view);
        assertEquals(List.of("tso_endidcreason", "终止入职", rowCount),
                List.of(shown.getFormId(), shown.getCaption(), (Object) shown.getCustomParam("offerRowCount")));
        FormView dialog = lastView(view);
        // Reason 88 matches the breakup reason row that each test saves with that id, which is why
        // the stored reference reads back as 88.
        dialog.getModel().setValue("breakuptype", "2");
        dialog.getModel().setValue("breakupreason", 88L);
        dialog.getModel().setValue("breakupreasontext", reasonText);
        // Pressing ok is what raises the confirm that callers answer; with no reason set it gives
        // a tip and no confirm, as the second test shows.
        dialog.invokeOperation("ok");
        return dialog;
    }

    @Test
    void endSelectedRecordsWithReason() {
        Store.clear();
        // Statuses 1 and 4 are accepted by the operation and 5 is refused, so the selection mixes
        // passed and refused rows.
        long waiting = inductionWithOffer("IN-1", "1", 2220L), failed = inductionWithOffer("IN-2", "4", 2220L);
        long inducted = inductionWithOffer("IN-3", "5", 2220L);
        save("tsrbd_breakupreason", "id", 88L, "name", "Personal");
        ListView list = openList("tso_inductionlist");
        list.setSelectedRows(waiting, failed, inducted);
        assertTrue(list.invokeOperation("endinduction").isSuccess());
        // The row count is 2, not 3, because IN-3 is dropped before the dialog opens; the confirm
        // text below is formatted with that same 2.
        FormView dialog = reasonDialog(list, 2, "Moved abroad");
        assertEquals(String.format(InductionOpMultiLangConstants.confirmEndInduction(), 2), dialog.getConfirms().get(0).message());
        dialog.answerConfirm(MessageBoxResult.Yes);

        // Ending sets status 3 and copies the type, reason and text onto each record, and copies
        // the text onto its linked offer as well.
        for (long id : new long[]{waiting, failed}) {
            DynamicObject ended = Store.load("tso_inductioninfo", id);
            assertEquals(List.of("3", "2", 88L, "Moved abroad"), List.of(ended.getString("inductionstatus"),
                    ended.getString("breakuptype"), ended.getLong("breakupreason.id"), ended.getString("breakupreasontext")));
            assertEquals("Moved abroad", Store.load("tso_somk_offerbase", ended.getLong("offer.id")).getString("breakupreasontext"));
        }
        assertEquals("5", inductionStatus(inducted));
        FormShowParameter result = last(list);
        // With several rows selected, the outcome goes to a result form: 3 selected, 2 ended, 1
        // failed. Each failure is listed as its number, a colon and the refusal text.
        assertEquals("共3条数据，成功2条，失败1条", result.getCustomParam("title"));
        assertEquals(List.of("IN-3:" + InductionOpMultiLangConstants.offerNotInProcessErrEnd()), result.getCustomParam("messages"));
        // The rows are read after the confirm, so the statuses 3, 3 and 5 show that the list was
        // refreshed.
        assertEquals(List.of("3", "3", "5"), list.getRows().stream().map(r -> r.get("inductionstatus")).toList());

        // from a record whose induction was started
        long started = inductionWithOffer("IN-4", "2", 2220L);
        FormView page = open("tso_inductioninfo", started, OperationStatus.VIEW);
        page.invokeOperation("endinduction");
        reasonDialog(page, 1, "Other offer").answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(new FormView.Message("success", InductionOpMultiLangConstants.successIdcEnd())), page.getMessages());
        assertEquals("3", page.getModel().getValue("inductionstatus"));

        // a record deleted while its page, then the dialog, is open: the dialog's ok and the page's operation are refused
        long gone = inductionWithOffer("IN-5", "1", 2220L);
        page = open("tso_inductioninfo", gone, OperationStatus.VIEW);
        page.invokeOperation("endinduction");
        // The delete happens after the operation opened the dialog, so reasonDialog's own checks
        // still pass. The deletion is caught at ok, which gives a tip and no confirm, and again
        // when the page's operation runs.
        Store.delete("tso_inductioninfo", gone);
        dialog = reasonDialog(page, 1, "Gone");
        page.invokeOperation("endinduction");
        FormView.Message deleted = new FormView.Message("tip", OfferDeleteMultiLangConstants.dataHasDelete());
        assertEquals(List.of(List.of(deleted), List.of(deleted)), List.of(dialog.getMessages(), page.getMessages()));
        assertTrue(dialog.getConfirms().isEmpty());
    }

    @Test
    void refusedSelectionsAndAChangeWhileTheDialogIsOpen() {
        Store.clear();
        long waiting = inductionWithOffer("IN-1", "1", 2220L), ended = inductionWithOffer("IN-2", "3", 2220L);
        long locked = inductionWithOffer("IN-3", "2", 2220L);
        save("bos_user", "id", 7L, "name", "Zoe");
        save("tsrbd_breakupreason", "id", 88L, "name", "Personal");
        // The mutex on IN-3 is held by user 7, so the operation refuses that record with an error
        // naming the user; the name comes from the bos_user row saved above.
        MutexHelper.require("tso_inductioninfo", locked, 7L);
        ListView list = openList("tso_inductionlist");
        String lockMsg = "招聘预入职单正在被 Zoe 编辑，不能终止入职。";
        // Each id is selected alone, so each refusal shows on the list itself: a tip for the
        // status-3 record and an error for the locked one.
        for (long id : new long[]{ended, locked}) {
            list.setSelectedRows(id);
            list.invokeOperation("endinduction");
        }
        assertEquals(List.of(new FormView.Message("tip", InductionOpMultiLangConstants.offerNotInProcessErrEnd()),
                new FormView.Message("error", lockMsg)), list.getMessages());
        // The same two refusals selected together open the result form instead, each listed as
        // number and message.
        list.setSelectedRows(ended, locked);
        list.invokeOperation("endinduction");
        assertEquals("bos_operationresult", last(list).getFormId());
        assertEquals(List.of("IN-2:" + InductionOpMultiLangConstants.offerNotInProcessErrEnd(), "IN-3:" + lockMsg),
                last(list).getCustomParam("messages"));

        // ok without a reason, the dialog closed; then the record got locked before the confirm was answered
        list.getMessages().clear();
        list.setSelectedRows(waiting);
        list.invokeOperation("endinduction");
        FormView dialog = lastView(list);
        // Pressing ok before any reason is set keeps the flow at the dialog: a tip, no confirm.
        dialog.invokeOperation("ok");
        assertEquals(List.of(new FormView.Message("tip", InductionOpMultiLangConstants.noBreakupReasonError())), dialog.getMessages());
        assertTrue(dialog.getConfirms().isEmpty());
        dialog.close();
        // The dialog is closed by hand and the operation run again to get a fresh one.
        list.invokeOperation("endinduction");
        dialog = reasonDialog(list, 1, "Late");
        // The lock is taken after ok but before the confirm, so answering Yes checks the lock
        // again: the list gets the lock error and the record keeps status 1.
        MutexHelper.require("tso_inductioninfo", waiting, 7L);
        dialog.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(new FormView.Message("error", lockMsg)), list.getMessages());
        assertEquals("1", inductionStatus(waiting));

        // the batch limit (app parameter limitrow)
        SystemParamServiceHelper.setAppParameter("1NQEI=GMSBRC", null, "limitrow", 1);
        int shown = list.getShownForms().size();
        list.setSelectedRows(waiting, locked);
        assertFalse(list.invokeOperation("endinduction").isSuccess());
        assertEquals(new FormView.Message("tip", "最多可选择1条数据执行。"), list.getMessages().get(1));
        assertEquals(shown, list.getShownForms().size());
    }
}
