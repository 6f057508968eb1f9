/*
 * Opens offers on the offer page through openOffer. The tests check the embedded header, button
 * and tab visibility, embedded child forms and field enabling per status and mode. Offer 102 has a
 * letter and opens read-only; offer 101 has no letter and a field-switch record and opens in both
 * modes. The second test covers the bill header form and opening from a workflow task. Such an
 * opening switches the app to tsrsc, and a denied permission cancels it with a data rule message.
 */
package kd.tsc.tso.formplugin.web.offer.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Open an offer in VIEW or EDIT on the offer page, with its header. */
class OfferOpenJobTest {

    /**
     * Reads the value of five header labels in this order: number, recruit type, applicant, status
     * and business unit name.
     */
    static List<Object> labels(FormView head) {
        return states(head, "value", "number", "recruittype", "applicant", "status", "busunitname");
    }

    @Test
    void openOfferInViewAndEdit() {
        base();
        save("tsrbd_offertemplate", "id", 301L, "content_tag", "Dear ${candidatename}");
        save("tso_offerletter", "id", 401L, "letterstatus", ref("tsrbd_letterstatus", 2130), "replystatus", ref("tsrbd_replystatus", 2220),
            "lettercontent_tag", "draft", "sendlettercontent_tag", "sent text");
        save("tspr_recruposi", "id", 80L);
        offer(100L, "recruposi", ref("tspr_recruposi", 80), "template", ref("tsrbd_offertemplate", 301), "createtime", new Date());
        offer(101L, "recruposi", ref("tspr_recruposi", 80));
        offer(102L, "status", ref("tsrbd_offerstatus", 2030), "billstatus", "C", "recrutyp", ref("tsrbd_recruittype", 1020),
            "template", ref("tsrbd_offertemplate", 301), "offerletter", ref("tso_offerletter", 401));
        // This field-switch record for offer 101 is checked in EDIT below, where pecompany ends up
        // disabled and pejob and emprelationtype enabled.
        save("tso_offerfieswit", "offer", 101L, "displaycontrol", "{\"pecompany\":\"1\",\"pejob\":\"0\",\"emprelationtype\":\"1\"}");

        FormView sent = openOffer(102L, OperationStatus.VIEW);
        // The caption joins "Offer-" and the candidate name C102.
        assertEquals("Offer-C102", sent.getFormShowParameter().getCaption());
        // The applicant label shows "-" in VIEW; in EDIT it shows Admin.
        assertEquals(List.of("OF-102", "精英类", "-", "已接受", "BU"), labels(shown(sent, "tso_somk_offerheadbase")));
        assertEquals(List.of(true, false, false), states(sent, "visible", "bar_abandon", "bar_modify", "bar_save"));
        // The letter preview receives the sent content, not the draft.
        assertEquals("sent text", shown(sent, "tso_offerletter_preview").getFormShowParameter().getCustomParam("content"));
        // Each tab form receives the offer id under its own parameter name.
        for (String[] tab : new String[][]{{"tso_somk_offernotice", "offerid"}, {"tso_approval", "offerid"},
            {"tsrbs_oprecord_list", "bizobj"}, {"tso_changeletterrecord", "offer"}}) {
            assertEquals("102", String.valueOf((Object) shown(sent, tab[0]).getFormShowParameter().getCustomParam(tab[1])));
        }

        FormView draft = openOffer(101L, OperationStatus.VIEW);
        assertEquals(List.of("OF-101", "普工类", "-", "待申请", "BU"), labels(shown(draft, "tso_somk_offerheadbase")));
        // Offer 101 without a letter shows the noletter part, and no notice form is embedded.
        assertEquals(List.of(true, true, false, true), states(draft, "visible", "bar_modify", "bar_submit", "bar_abandon", "noletter"));
        assertNull(shown(draft, "tso_somk_offernotice"));
        // outside the app tsrsc the page embeds the other header form
        assertEquals(labels(shown(draft, "tso_somk_offerheadbase")),
            labels(shown(open("tso_somk_offerbaseinfo", 101L, OperationStatus.VIEW), "tso_offerhead_base")));

        FormView edit = openOffer(101L, OperationStatus.EDIT);
        // In EDIT all five tab parts are hidden.
        assertEquals(List.of(false, false, false, false, false), states(edit, "visible", "tab_notice", "tab_letter", "tab_approve",
            "tab_oprecord", "changeofferletterrecord"));
        assertEquals(List.of("Admin"), states(shown(edit, "tso_somk_offerheadbase"), "value", "applicant"));
        DynamicObject model = edit.getModel().getDataEntity();
        // Template 301 and its content are loaded into the model without marking the data changed.
        assertEquals(301L, model.getLong("template.id"));
        assertEquals("Dear ${candidatename}", model.get("templatecontent_tag"));
        assertEquals(false, edit.getModel().getDataChanged());
        assertEquals(List.of(false, true, true), states(edit, "enable", "pecompany", "pejob", "emprelationtype"));
    }

    @Test
    void billHeaderAndWorkflowTaskOpening() {
        base();
        offer(101L);
        // The header shows this bill's number B-1, applicant user 1 as Admin, and status B.
        DynamicObject bill = bill(Store.load("tso_somk_offerbase", 101L), "billno", "B-1", "busunit", ref("bos_org", 10),
            "applicant", ref("bos_user", 1), "applytime", new Date(0), "billstatus", "B");
        FormView head = openForm("tso_somk_offerheadbill", "id", bill.getPkValue());
        assertEquals(List.of("B-1", "普工类", "Admin", "已提交", "BU"), labels(head));
        // Clicking appfilevector opens the application file form.
        head.click("appfilevector");
        assertEquals("tsrsc_appfile_viewmabr", head.getShownForms().get(0).getFormId());

        // Opened from a workflow task: function permission, then the data rule (user 1 is no super user).
        BillShowParameter p = new BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setAppId("wftask");
        p.setCustomParam("offerId", "101");
        FormView task = SessionManager.getCurrent().open(p);
        // Opening changes the passed parameter itself: app tsrsc, VIEW status and the offer
        // caption.
        assertEquals(List.of("tsrsc", OperationStatus.VIEW, "Offer-C101"), List.of(p.getAppId(), p.getStatus(), p.getCaption()));
        assertNull(task.getCancelMessage());
        // After this permission is denied to user 1, a fresh page id reopens the task, and the
        // opening is cancelled with the data rule message.
        PermissionServiceHelper.deny(1L, "tso_somk_offerbaseinfo", "47150e89000000ac");
        p.setAppId("wftask");
        p.setPageId("again");
        assertEquals("您没有【Offer管理列表-已申请】【查询】的数据规则权限，请联系管理员。", SessionManager.getCurrent().open(p).getCancelMessage());
    }
}
