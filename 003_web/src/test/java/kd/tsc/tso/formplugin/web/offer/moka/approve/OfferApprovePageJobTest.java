/*
 * Opens the offer bill's approval page inside a container and checks what it embeds, which tabs it
 * hides, and the data its submit returns. embed shows the page for one bill id into the
 * offerbillflex container, passing the extra args as key/value custom params. shownById indexes
 * the forms a view opened by form id, which assumes each form id is opened once. The page is
 * opened twice: from a workflow task by business key, and from an offer page with explicit params.
 */
package kd.tsc.tso.formplugin.web.offer.moka.approve;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import org.junit.jupiter.api.Test;

/** The approval page of an offer bill. */
class OfferApprovePageJobTest {
    private static final String APPROVE = "tso_somk_offerapproveinfo";

    private static FormView embed(FormView parent, long billId, Object... params) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(APPROVE);
        p.setPkId(billId);
        p.getOpenStyle().setShowType(ShowType.InContainer);
        p.getOpenStyle().setTargetKey("offerbillflex");
        // params alternate key and value, so an odd count would fail on the last key.
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(p);
        return (FormView) SessionManager.getCurrent().getView(p.getPageId());
    }

    private static Map<String, FormShowParameter> shownById(FormView v) {
        return v.getShownForms().stream().collect(Collectors.toMap(FormShowParameter::getFormId, f -> f));
    }

    @Test
    void approvalPageShowsTheOfferAndReturnsTheAssigneeFlag() {
        base();
        DynamicObject offer = offerToSubmit(500L, 101L);
        setOn("tso_somk_offerbase", 500L, "offerauditno", "B-1");
        // The bill's apply content asks for the resume and the offer letter but not the arf, which
        // decides the forms checked below.
        bill(offer, "id", 700L, "billno", "B-1", "applycontent", "{\"resume\":1,\"offer_letter\":1,\"arf\":0}");

        // opened from a workflow task by its business key
        FormShowParameter task = new FormShowParameter();
        task.setFormId("wf_approvalpage");
        task.setAppId("wftask");
        // Only businessKey is passed; the page finds bill 700 from it.
        FormView a = embed(SessionManager.getCurrent().open(task), 700L, "businessKey", "700");
        Map<String, FormShowParameter> forms = shownById(a);
        // The head shows number B-1 and the recruit type; applicant, status and business unit have
        // no value and show a dash.
        assertEquals(List.of("B-1", "普工类", "-", "-", "-"),
            states(shown(a, "tso_offerhead_bill"), "value", "number", "recruittype", "applicant", "status", "busunitname"));
        assertEquals(OperationStatus.VIEW, forms.get("tso_somk_offerbase").getStatus());
        assertEquals("flexoffertab", forms.get("tso_somk_offerbase").getOpenStyle().getTargetKey());
        assertEquals("tabapprsm_panel", forms.get("tstpm_scsrrsm").getOpenStyle().getTargetKey());
        // The letter preview gets the rendered text as its content param, and the arf form is
        // absent because arf is 0.
        assertEquals("Dear Cand500", forms.get("tso_offerletter_preview").getCustomParam("content"));
        assertFalse(forms.containsKey("tstpm_srscarfmrsm"));
        for (String hidden : List.of("taboriginrsmtab", "tabsrscarfmrsm", "tabevaltab", "approve_panel")) {
            assertEquals(false, state(a, hidden, "visible"), hidden);
        }
        assertEquals("tab_offer", state(a, "tabap", "value"));
        // its submit returns the bill found by the business key
        a.invokeOperation("approve_submit");
        // The submit returns no assignee need and the bill id found from the business key.
        assertEquals(Map.of("needWfAssignPersons", false, "approveId", 700L), a.getReturnData());

        // embedded by the offer page's submit, which stores the bill disabled first; the workflow asks for assignees
        WorkflowServiceHelper.registerProcDef(APPROVE, true, 7L);
        bill(offer, "id", 701L, "billno", "B-2", "enable", "0");
        FormView b = embed(openOffer(500L, OperationStatus.VIEW), 701L, "approveid", 701L, "offerid", 500L,
            "applycontent", "{\"resume\":0}", "hideOfferLetter", Boolean.TRUE);
        assertEquals("B-2", state(shown(b, "tso_offerhead_bill"), "number", "value"));
        assertFalse(shownById(b).containsKey("tso_offerletter_preview"));
        // This time the submit reports that assignees are needed, returns bill 701 and closes the
        // page.
        assertTrue(b.invokeOperation("approve_submit").isNeedWfAssignPersons());
        assertEquals(Map.of("needWfAssignPersons", true, "approveId", 701L), b.getReturnData());
        assertTrue(b.isClosed());
        // The process was started under the bill id as business key, with approver 7.
        assertEquals(List.of(7L), WorkflowServiceHelper.getApproverByBusinessKey("701"));
    }
}
