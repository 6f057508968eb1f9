/*
 * Tests the induction record page end to end. Opening a record by its "id" parameter shows derived
 * values, a header view, and the offer's and the record's attachments together. Modify, save and
 * cancel are checked against required fields, deleted records, the edit lock and edit permission.
 * The application file opens from the page button and from the header link only when a file exists
 * and the user may view it.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;

/** Open, edit basic data and save; edit mode; the application file button; the header candidate link. */
class InductionRecordJobTest {

    private static long record(Object... kv) {
        // Saves an induction record through TestData.induction with these overrides and returns
        // its id.
        return induction(kv).getLong("id");
    }

    /** The record page, opened by its "id" parameter. */
    private static FormView openRecord(long id, OperationStatus status) {
        // No primary key is passed; the page finds the record through the "id" custom parameter,
        // given as text.
        return open("tso_inductioninfo", null, status, "id", String.valueOf(id));
    }

    @Test
    void openEditAndSaveRecord() {
        Store.clear();
        DynamicObject offer = save("tso_somk_offerbase", "number", "OF-1");
        // The candidate was born thirty years and one day ago, so the page is expected to show age
        // 30 in place of the stored 0.
        DynamicObject appFile = save("tspr_appfile", "birthday", java.sql.Date.valueOf(LocalDate.now().minusYears(30).minusDays(1)));
        // tpsysfield holds JSON, and its tppeadminorg value is expected in the model field of the
        // same name.
        long id = record("number", "IN-1", "offer", offer, "appfile", appFile, "inductionstatus", "2", "candidateworkage", 3, "candidateage", 0,
                "tpsysfield", "{\"tppeadminorg\":\"Org X\",\"tpplacework\":\"Town\"}", "ishaveperiodterm", "1", "pperiodterm", 3);
        // A second record, so the page has to pick the one named by id.
        record("inductionstatus", "1");
        // One attachment is stored under the offer and one under the record. The page shows both,
        // the offer's first.
        AttachmentServiceHelper.saveTempAttachments("tso_social_offerbase", offer.getPkValue(), null, Map.of("attachmentpanelap", List.of(Map.of("uid", "o1"))));
        AttachmentServiceHelper.saveTempAttachments("tso_inductioninfo", id, null, Map.of("attachmentpanelap", List.of(Map.of("uid", "r1"))));

        FormView page = openRecord(id, OperationStatus.VIEW);
        assertEquals("招聘预入职单-Ann", page.getFormShowParameter().getCaption());
        // The header is the last form the record page showed.
        FormView head = lastView(page);
        assertEquals("IN-1", state(head, "number", "value"));
        assertEquals("普工类", state(head, "recruittype", "value"));
        // A record with no applicant and no apply time shows "-" for each.
        assertEquals("-", state(head, "applicant", "value"));
        assertEquals("-", state(head, "applytime", "value"));
        assertEquals("发起成功", state(head, "status", "value"));
        assertEquals("BU-1", state(head, "busunitname", "value"));
        assertEquals("Org X", page.getModel().getValue("tppeadminorg"));
        assertEquals(List.of(Map.of("uid", "o1"), Map.of("uid", "r1")), state(page, "attachmentpanelap", "value"));
        assertEquals(false, state(page, "attachmentpanelap", "enable"));
        // The stored work age of 3 comes back as the text "3年".
        assertEquals("3年", page.getModel().getValue("workage"));
        assertEquals(30, page.getModel().getValue("candidateage"));
        // ishaveperiodterm "1" shows the term and makes it required.
        assertEquals(true, state(page, "pperiodterm", "visible"));
        assertEquals(true, state(page, "pperiodterm", "mustInput"));

        page.invokeOperation("modify");
        assertEquals(OperationStatus.EDIT, page.getFormShowParameter().getStatus());
        // In EDIT the panel is no longer disabled, so a new attachment can be added. It is kept
        // only once a save succeeds.
        assertNotEquals(false, state(page, "attachmentpanelap", "enable"));
        ((AttachmentPanel) page.getControl("attachmentpanelap")).getAttachmentData().add(Map.of("uid", "a1"));
        assertEquals(false, state(page, "candidatename", "enable"));
        assertEquals(true, state(page, "email", "enable"));
        // The recruitment scene lookup gets one filter from the record's recruitment type.
        assertEquals(1, page.f7("recruscene").size());
        page.getModel().setValue("credentialsnumber", "A123");
        page.getModel().setValue("credentialstype", save("hbss_credentialstype", "name", "ID card"));
        // Clearing the credential type also clears its number.
        page.getModel().setValue("credentialstype", null);
        assertNull(page.getModel().getValue("credentialsnumber"));
        page.getModel().setValue("pperiodterm", null);
        // mode "1" makes the job required: the host refuses the save and stores nothing
        page.invokeOperation("save");
        assertEquals("请填写“pejob”。", lastText(page));
        assertEquals(OperationStatus.EDIT, page.getFormShowParameter().getStatus());
        // The refused save stored neither an apply time nor the new attachment, so the record
        // still has only r1.
        assertNull(Store.load("tso_inductioninfo", id).get("applytime"));
        assertEquals(1, AttachmentServiceHelper.getAttachments("tso_inductioninfo", id, "attachmentpanelap").size());
        // A job given by id satisfies the required field, so this save succeeds.
        page.getModel().setValue("pejob", save("hbjm_jobhr", "name", "Dev").getLong("id"));
        page.invokeOperation("save");

        // A successful save returns the page to VIEW, disables the panel again and leaves no edit
        // lock.
        assertEquals(OperationStatus.VIEW, page.getFormShowParameter().getStatus());
        assertEquals(false, state(page, "attachmentpanelap", "enable"));
        assertTrue(MutexHelper.getLocks().isEmpty());
        // A fresh page shows a1 stored after o1 and r1.
        assertEquals(List.of(Map.of("uid", "o1"), Map.of("uid", "r1"), Map.of("uid", "a1")),
                state(openRecord(id, OperationStatus.VIEW), "attachmentpanelap", "value"));
        DynamicObject stored = Store.load("tso_inductioninfo", id);
        // Saving fills in the current user 1 as applicant and sets the apply time. It stores the
        // cleared term as 0 and keeps one field switch row.
        assertEquals(1L, stored.getLong("applicant.id"));
        assertNotNull(stored.getDate("applytime"));
        assertEquals(0, stored.getInt("pperiodterm"));
        assertEquals(1, Store.query("tso_offerfieswit").size());
        // The header shows today's apply time as yyyy-MM-dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()), state(lastView(page), "applytime", "value"));

        // a record deleted meanwhile is refused on save: the page stays in EDIT
        FormView deleted = openRecord(record("isdelete", "1", "pejob", save("hbjm_jobhr", "name", "Dev")), OperationStatus.EDIT);
        // This record has isdelete "1", so save shows the deleted-offer message.
        deleted.invokeOperation("save");
        assertEquals(OfferMultilingualConstants.offerIsDelete(), lastText(deleted));
        assertEquals(OperationStatus.EDIT, deleted.getFormShowParameter().getStatus());
        // without a recruitment type the scene lookup is not filtered
        FormView untyped = openRecord(record(), OperationStatus.EDIT);
        untyped.getModel().setValue("recrutyp", null);
        assertEquals(0, untyped.f7("recruscene").size());
    }

    @Test
    void putRecordIntoEditMode() {
        Store.clear();
        // User 2, whose name appears in the lock message below.
        save("bos_user", "id", 2L, "name", "Kim");
        FormView deleted = openRecord(record("isdelete", "1"), OperationStatus.VIEW);
        // Modify on a deleted record is refused with the deleted-offer message.
        deleted.invokeOperation("modify");
        assertEquals(OfferMultilingualConstants.offerIsDelete(), lastText(deleted));

        long id = record();
        // Stored field switches for the record: candidatename 0, email and pejob 1.
        save("tso_offerfieswit", "offer", id, "pagekey", "tso_inductioninfo", "displaycontrol", "{\"candidatename\":0,\"email\":1,\"pejob\":1}");
        FormView page = openRecord(id, OperationStatus.VIEW);
        // User 2 holds the edit lock, so modify is refused with a message naming Kim.
        MutexHelper.require("tso_inductioninfo", id, 2L);
        page.invokeOperation("modify");
        assertEquals("招聘预入职单正在被 Kim 编辑，不能修改。", lastText(page));
        openRecord(id, OperationStatus.VIEW).close(); // closing a VIEW page keeps the other user's lock
        assertEquals(2L, MutexHelper.getLockUser("tso_inductioninfo", id));
        MutexHelper.release("tso_inductioninfo", id);
        // With the lock gone, denying user 1 this permission still refuses modify, and the page
        // stays in VIEW.
        PermissionServiceHelper.deny(1L, "tso_inductioninfo", "4715a0df000000ac");
        page.invokeOperation("modify");
        assertEquals(InductionOpMultiLangConstants.noPermitEditOffer(), lastText(page));
        assertEquals(OperationStatus.VIEW, page.getFormShowParameter().getStatus());

        // Starts again on an empty store with a new record and its switches.
        Store.clear();
        id = record();
        save("tso_offerfieswit", "offer", id, "pagekey", "tso_inductioninfo", "displaycontrol", "{\"candidatename\":0,\"email\":1,\"pejob\":1}");
        page = openRecord(id, OperationStatus.VIEW);
        page.invokeOperation("modify");
        assertEquals(OperationStatus.EDIT, page.getFormShowParameter().getStatus());
        // Modify takes the edit lock for user 1 and enables fields by the stored switches:
        // candidatename 0 is enabled, email 1 is not.
        assertEquals(1L, MutexHelper.getLockUser("tso_inductioninfo", id));
        assertEquals(true, state(page, "candidatename", "enable"));
        assertEquals(false, state(page, "email", "enable"));

        // cancel drops the edited switches and the lock, so the next edit starts from the stored ones
        page.getModel().setValue("postassignmode", "3");
        page.getModel().setValue("postassignmode", "1");
        // Going through mode "3" and back to "1" turned the job's switch to 0, but only in the
        // page cache.
        assertTrue(page.getPageCache().get("fieldSwitchCacheKey").contains("\"pejob\":0"));
        page.invokeOperation("cancel");
        assertEquals(OperationStatus.VIEW, page.getFormShowParameter().getStatus());
        assertTrue(MutexHelper.getLocks().isEmpty());
        // The next modify reloads the stored "pejob":1, so the job is disabled again.
        page.invokeOperation("modify");
        assertTrue(page.getPageCache().get("fieldSwitchCacheKey").contains("\"pejob\":1"));
        assertEquals(false, state(page, "pejob", "enable"));
    }

    @Test
    void viewApplicationFileFromRecordAndHeader() {
        Store.clear();
        DynamicObject appFile = save("tspr_appfile", "filestatus", "1");
        long appFileId = appFile.getLong("id");
        FormView page = openRecord(record("appfile", appFile), OperationStatus.VIEW);
        FormView head = lastView(page);
        // The count before the operation gives the index of the form it then shows.
        int before = page.getShownForms().size();
        page.invokeOperation("getappfile");
        BaseShowParameter shown = (BaseShowParameter) page.getShownForms().get(before);
        assertEquals("tsrsc_appfile_viewmabr", shown.getFormId());
        assertEquals(appFileId, shown.getPkId());
        // The page id joins the file id, the page's own id and the form id.
        assertEquals(appFileId + page.getPageId() + "tsrsc_appfile_viewmabr", shown.getPageId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        // The file opens read-only with parent_key "inductionform".
        assertEquals("inductionform", shown.getCustomParam("parent_key"));

        FormView noFile = openRecord(record(), OperationStatus.VIEW);
        before = noFile.getShownForms().size();
        // A record with no application file shows nothing.
        noFile.invokeOperation("getappfile");
        assertEquals(before, noFile.getShownForms().size());

        // the header's candidate link opens the application file for a user allowed to see it
        head.click("appfilevector");
        // The header's link opened the file as its first shown form.
        assertEquals(appFileId, ((BaseShowParameter) head.getShownForms().get(0)).getPkId());
        PermissionServiceHelper.deny(1L, "tsrsc_appfile_viewmabr", "47150e89000000ac");
        // After the view permission is denied, the click opens nothing more and shows the refusal
        // instead.
        head.click("appfilevector");
        assertEquals(1, head.getShownForms().size());
        assertEquals("您没有查看该候选人应聘档案的权限。", lastText(head));
    }
}
