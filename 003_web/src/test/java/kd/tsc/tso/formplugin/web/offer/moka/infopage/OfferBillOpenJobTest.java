/*
 * Checks what opening an offer application bill shows: the caption, the embedded offer view in the
 * bill's status, the information sub-forms and tabs, and the toolbar buttons, and when opening is
 * refused. Tabs follow the bill's applycontent JSON, whether a letter or a template is present,
 * and the candidate view permission. Refusals come back through getCancelMessage. formIds lists
 * the form id of every form the page showed.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Open an offer application bill. */
class OfferBillOpenJobTest {
    /**
     * Form ids of every form the page showed, used to check which sub-forms were loaded.
     */
    static List<String> formIds(FormView v) {
        return v.getShownForms().stream().map(FormShowParameter::getFormId).toList();
    }

    @Test
    void openBillShowsOfferHeaderTabsAndButtons() {
        base();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        seedBill(502L, "Bob", "B", ALL_TABS);
        FormView v = openBill(bill, OperationStatus.VIEW);
        // The caption appends the candidate name to the bill title.
        assertEquals("Offer申请-Ann", v.getFormShowParameter().getCaption());
        assertEquals(501L, offerView(v).getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.VIEW, offerView(v).getFormShowParameter().getStatus());
        // With ALL_TABS, the page loads the resume, evaluation and header sub-forms.
        assertTrue(formIds(v).containsAll(List.of("tspr_originalresume", "tspr_resume", "tspr_interviewevl", "tstpm_srscarfmrsm", "tso_somk_offerheadbill")));
        assertEquals("tab_offer", state(v, "tabap", "value"));
        // For a bill at A in VIEW, modify, submit and delete are visible, while save and the
        // simpleform field are hidden.
        assertEquals(List.of(true, true, true, false, false), states(v, "visible", "bar_modify", "bar_submit", "bar_delete", "bar_save", "simpleform"));
        // Edit: the offer editable, the information tabs hidden; the simple form hides fields on the offer.
        FormView edit = openBill(bill, OperationStatus.EDIT);
        assertEquals(OperationStatus.EDIT, offerView(edit).getFormShowParameter().getStatus());
        // In EDIT, the information tabs are hidden and the embedded offer becomes editable.
        assertEquals(Boolean.FALSE, state(edit, "tab_resume", "visible"));
        // Ticking simpleform on the bill hides welfareinfo on the embedded offer view.
        edit.getModel().setValue("simpleform", true);
        assertEquals(Boolean.FALSE, state(offerView(edit), "welfareinfo", "visible"));
    }

    @Test
    void tabsFollowApplyContentTemplateAndCandidatePermission() {
        base();
        // Only resume is 1, so the other information tabs are hidden while the resume form is
        // still shown.
        FormView v = openBill(seedBill(501L, "Ann", "A", "{\"offer_letter\":0,\"original_resume\":0,\"resume\":1,\"arf\":0,\"appraise\":0}"), OperationStatus.VIEW);
        for (String tab : List.of("tab_letter", "tab_original_resume", "tab_evaluate", "tab_srscarfmrsm")) {
            assertEquals(Boolean.FALSE, state(v, tab, "visible"), tab);
        }
        assertTrue(formIds(v).contains("tspr_resume"));
        // Tabs missing from the apply content are hidden.
        FormView partial = openBill(seedBill(503L, "Cid", "A", "{\"resume\":1}"), OperationStatus.VIEW);
        // Keys absent from applycontent hide their tabs just as 0 does.
        assertEquals(List.of(false, false, false), states(partial, "visible", "tab_original_resume", "tab_evaluate", "tab_srscarfmrsm"));
        // Without a letter, the letter tab renders the offer's template.
        DynamicObject bill = seedBill(502L, "Bob", "A", ALL_TABS);
        // The offer has no letter, so the letter tab previews the template with ${candidatename}
        // filled as Bob.
        setOn("tso_somk_offerbase", 502L, "template", save("tsrbd_offertemplate", "name", "T"));
        setOn("tso_somk_offerbase", 502L, "templatecontent_tag", "Dear ${candidatename}");
        FormView lv = openBill(bill, OperationStatus.VIEW);
        assertEquals("Dear Bob", state(shown(lv, "tso_offerletter_preview"), "content", "value"));
        // Without the candidate permission the candidate tabs are hidden.
        PermissionServiceHelper.deny(1L, "tsrsc_appfile_viewmabr", null);
        FormView nv = openBill(bill, OperationStatus.VIEW);
        assertEquals(Boolean.FALSE, state(nv, "tab_resume", "visible"));
        assertFalse(formIds(nv).contains("tspr_resume"));
    }

    @Test
    void openRefusedWithoutPermissionOrWhenDeleted() {
        base();
        DynamicObject bill = seedBill(501L, "Ann", "A", ALL_TABS);
        setOn("tso_somk_offerbill", bill.getPkValue(), "deletestatus", "1");
        // A bill flagged as deleted cancels the opening with the data-deleted message.
        assertEquals("数据已被删除。", openBill(bill, OperationStatus.VIEW).getCancelMessage());
        // Denying user 1 this permission on the bill cancels the opening with a
        // no-query-permission message.
        PermissionServiceHelper.deny(1L, "tso_somk_offerbill", "47150e89000000ac");
        assertEquals("您没有“Offer申请单”的“查询”操作的功能权限。", openBill(seedBill(502L, "Bob", "A", ALL_TABS), OperationStatus.VIEW).getCancelMessage());
    }
}
