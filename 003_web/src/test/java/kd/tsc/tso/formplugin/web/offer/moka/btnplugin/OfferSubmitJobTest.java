/*
 * Covers submitting an offer from its own page, both when the offer config turns approval off and
 * when an approval bill is created and sent to workflow. audit() rewrites config row 1. submit()
 * invokes the operation and, if the submit dialog opens, ticks the given content fields and
 * presses ok. submitTip() runs a whole refused submit from a fresh base and returns the last
 * message, after checking that the offer stayed at status 2010 and no bill was created. Results
 * are read from the store, from the offer's operation records through opNames, from the workflow
 * helper and from the dispatch service's unhandled calls.
 */
package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import org.junit.jupiter.api.Test;

/** Submit an offer from the offer page, with and without approval. */
class OfferSubmitJobTest {
    static final String OFFER = "tso_somk_offerbase";
    static final String BILL = "tso_somk_offerbill";
    static final String APPROVE = "tso_somk_offerapproveinfo";

    static void audit(String audit) {
        // Every call also sets salarydettype "1"; audit "0" turns approval off and "1" turns it
        // on.
        save("tsrbd_offerconfig", "id", 1L, "audit", audit, "salarydettype", "1");
    }

    static List<Object> opNames(long offerId) {
        // Operation names of the records whose bizobj equals the offer id, in the order the query
        // returns them.
        return Store.query("tsrbs_oprecord", new QFilter("bizobj", "=", offerId)).stream().map(r -> r.get("operatename")).toList();
    }

    /** Submits the offer page; with approval, ticks the given contents in the dialog and presses "ok". */
    static FormView submit(FormView v, String... ticks) {
        v.invokeOperation("submit");
        // When no dialog opened, the last view is still v and the method returns v itself.
        FormView dialog = lastView(v);
        // Only the submit dialog gets ticks and ok; any other last view is returned untouched.
        if (dialog != v && "tso_somk_offersubmitpage".equals(dialog.getEntityId())) {
            for (String tick : ticks) {
                dialog.getModel().setValue(tick, true);
            }
            dialog.invokeOperation("ok");
        }
        return dialog;
    }

    @Test
    void submitWithoutApproval() {
        base();
        // With approval off, submit opens no dialog and completes directly.
        audit("0");
        offerToSubmit(500L, 101L);
        offerToSubmit(501L, 102L);
        FormView v = openOffer(500L, OperationStatus.EDIT);
        // In EDIT, save, cancel and submit are visible and modify is hidden.
        assertEquals(List.of(true, true, true, false), states(v, "visible", "bar_save", "bar_cancel", "bar_submit", "bar_modify"));
        // The changed name is what the generated letter later renders, giving "Dear Ann".
        v.getModel().setValue("candidatename", "Ann");
        submit(v);

        assertEquals("提交成功。", lastText(v));
        assertEquals(OperationStatus.VIEW, v.getFormShowParameter().getStatus());
        DynamicObject o = Store.load(OFFER, 500L);
        // The offer goes to 2030, and both the letter status and the application file's
        // offerstatus go to 2120.
        assertEquals(2030L, o.getLong("status.id"));
        assertEquals("Dear Ann", o.getString("offerletter.lettercontent_tag"));
        assertEquals(2120L, o.getLong("offerletter.letterstatus.id"));
        // The edited field adds a modify record before the submit and letter-generation records,
        // in that order.
        assertEquals(List.of("修改Offer", "submit", "生成Offer Letter"), opNames(500L));
        assertEquals(2120L, Store.load("tspr_appfile", 101L).getLong("offerstatus"));
        // The salary update is sent as a dispatched call that is recorded as unhandled.
        assertEquals("updateSalaryInfos", DispatchServiceHelper.getUnhandledCalls().get(0).methodName());
        assertEquals(2010L, Store.load(OFFER, 501L).getLong("status.id"));
        setOn("tspr_appfile", 102L, "filestatus", "2"); // its candidate left the process: no submit while editing
        // With file status "2", the submit button is hidden when the offer is opened in EDIT.
        assertEquals(false, state(openOffer(501L, OperationStatus.EDIT), "bar_submit", "visible"));
    }

    @Test
    void submitWithApprovalAndAssigneeRoundTrip() {
        base();
        // Audit is left as base() sets it; the dialog opening below shows that approval is on.
        offerToSubmit(500L, 101L);
        offerToSubmit(501L, 102L);
        FormView v = openOffer(500L, OperationStatus.VIEW);
        // With no process registered, the modal dialog closes and the submit stops with the
        // no-workflow message, creating no bill.
        FormView dialog = submit(v, "resume");
        assertEquals(ShowType.Modal, dialog.getFormShowParameter().getOpenStyle().getShowType());
        assertTrue(dialog.isClosed());
        assertEquals("未匹配到工作流，请先完成相关流程配置。", lastText(v));
        assertTrue(Store.query(BILL).isEmpty());

        WorkflowServiceHelper.registerProcDef(APPROVE, 7L);
        // Ticking resume and offer_letter stores them in applycontent as 1, while unticked arf is
        // stored as 0.
        submit(v, "resume", "offer_letter");
        DynamicObject bill = Store.query(BILL).get(0);
        assertEquals("提交成功。", lastText(v));
        // The first bill takes sequence 000001; the offer receives it as offerauditno together
        // with billstatus B and status 2020.
        assertEquals("TSO_SOMK_OFFERBILL-000001", bill.getString("billno"));
        assertEquals(1, JSON.parseObject(bill.getString("applycontent")).getIntValue("resume"));
        assertEquals(0, JSON.parseObject(bill.getString("applycontent")).getIntValue("arf"));
        assertEquals("1", bill.getString("enable"));
        assertEquals(500L, bill.getDynamicObjectCollection("entryentity").get(0).getLong("offer.id"));
        DynamicObject o = Store.load(OFFER, 500L);
        assertEquals(2020L, o.getLong("status.id"));
        assertEquals("TSO_SOMK_OFFERBILL-000001", o.getString("offerauditno"));
        assertEquals("B", o.getString("billstatus"));
        assertEquals(List.of(7L), WorkflowServiceHelper.getApproverByBusinessKey(bill.getPkValue().toString()));
        assertEquals(2020L, Store.load("tspr_appfile", 101L).getLong("offerstatus"));

        // the workflow now asks for assignees: the approval page hands the submit back to the offer page
        WorkflowServiceHelper.registerProcDef(APPROVE, true, 8L);
        FormView v2 = openOffer(501L, OperationStatus.VIEW);
        // No ticks are given; the approval page hands the submit back, which should produce
        // exactly one success message.
        submit(v2);
        assertEquals(List.of("提交成功。"), v2.getMessages().stream().map(FormView.Message::text).toList());
        DynamicObject o2 = Store.load(OFFER, 501L);
        assertEquals(2020L, o2.getLong("status.id"));
        // The second bill takes the next number in the sequence, 000002.
        assertEquals("TSO_SOMK_OFFERBILL-000002", o2.getString("offerauditno"));
        assertEquals("1", Store.query(BILL, new QFilter("billno", "=", "TSO_SOMK_OFFERBILL-000002")).get(0).getString("enable"));
        assertEquals(2, opNames(501L).size());
    }

    private static String submitTip(boolean approve, Consumer<DynamicObject> change, Object... params) {
        base();
        audit(approve ? "1" : "0");
        // A process definition without approvers is registered, so the approval runs pass the
        // workflow check and reach the check under test.
        WorkflowServiceHelper.registerProcDef(APPROVE);
        DynamicObject o = offerToSubmit(500L, 101L);
        // Changes to the offer are saved after the consumer runs; changes to the application file
        // are saved inside the consumer.
        change.accept(o);
        Store.save(o);
        // Extra params reach openOffer; the copy case passes iscopy TRUE here.
        FormView v = openOffer(500L, OperationStatus.VIEW, params);
        submit(v);
        assertEquals(2010L, Store.load(OFFER, 500L).getLong("status.id"));
        assertTrue(Store.query(BILL).isEmpty());
        return lastText(v);
    }

    @Test
    void eachCheckStopsTheSubmitWithItsMessage() {
        // Clearing the phone stops the submit with the message that a phone or an email is
        // required.
        assertEquals("手机号码或电子邮箱选填其一。", submitTip(false, o -> Store.save(appFile(o, "phone", null))));
        assertEquals("手机号码格式不正确。", submitTip(false, o -> Store.save(appFile(o, "phone", "12"))));
        assertEquals("请填写职位。", submitTip(false, o -> o.set("pejob", null)));
        assertEquals("请先完成定薪。", submitTip(false, o -> o.set("salarytype", "2")));
        // The start date is set 86,400,000 ms, one day, before now.
        assertEquals("拟入职日期不能早于今天。",
            submitTip(false, o -> o.set("pemploymenttime", new Date(System.currentTimeMillis() - 86_400_000L))));
        // With approval on, the process-status check still stops the submit before any bill is
        // created.
        assertEquals("只能对流程中的候选人进行Offer提交。", submitTip(true, o -> Store.save(appFile(o, "filestatus", "2"))));
        // a copy of a still valid offer of the same candidate
        assertEquals("候选人存在其他有效的Offer。", submitTip(false, o -> { }, "iscopy", Boolean.TRUE));
        // the approval page cannot load (no resume): the submit is rolled back and reported
        assertEquals("提交失败。", submitTip(true, o -> Store.save(appFile(o, "appres", null))));

        // the dialog checks again: the candidate left the process while it was open
        FormView v = openOffer(500L, OperationStatus.VIEW);
        v.invokeOperation("submit");
        FormView dialog = lastView(v);
        // The candidate leaves the process after the dialog opened, so only the dialog's own check
        // on ok can catch it.
        Store.save(appFile(Store.load(OFFER, 500L), "filestatus", "2"));
        dialog.invokeOperation("ok");
        assertEquals("只能对流程中的候选人进行Offer提交。", lastText(dialog));
        // The dialog stays open to show the message.
        assertFalse(dialog.isClosed());
    }

    private static DynamicObject appFile(DynamicObject offer, String field, Object value) {
        // Loads the application file fresh from the store by the offer's appfile.id; the caller
        // must save the returned object.
        DynamicObject app = Store.load("tspr_appfile", offer.getLong("appfile.id"));
        app.set(field, value);
        return app;
    }
}
