/*
 * Checks the approval tab on an offer page, which lists that offer's approval bills with their
 * workflow approvers. The local bill helper saves a bill in status B on a stored offer, varying
 * the enable flag, the delete status and one time used as both apply and create time. The workflow
 * is given a process definition and one started process, so only one bill has approvers.
 */
package kd.tsc.tso.formplugin.web.offer.moka.approve;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.tsc.tso.formplugin.web.TestData;

class OfferApprovalTabJobTest {

    static void bill(long id, long offerId, String enable, String deleted, long created) {
        TestData.bill(Store.load("tso_somk_offerbase", offerId), "id", id, "billno", "B-" + id, "billstatus", "B", "enable", enable,
            "deletestatus", deleted, "applicant", ref("bos_user", 1), "applytime", new Date(created), "createtime", new Date(created));
    }

    @Test
    void approvalTabListsTheOffersBillsWithTheirApprovers() {
        base();
        save("bos_user", "id", 7L, "name", "Ann");
        save("bos_user", "id", 8L, "name", "Bob");
        offer(101L, "name", "Offer Alice", "status", ref("tsrbd_offerstatus", 2020), "billstatus", "B", "isdelete", "0");
        offer(102L, "name", "Offer Bob");
        bill(201L, 101L, "1", "0", 100_000L);
        bill(202L, 101L, "1", "0", 200_000L);
        bill(203L, 101L, "0", "0", 300_000L);
        bill(204L, 101L, "1", "1", 400_000L);
        bill(205L, 102L, "1", "0", 500_000L);
        WorkflowServiceHelper.registerProcDef("tso_somk_offerbill", 7L, 8L);
        WorkflowServiceHelper.startProcess("tso_somk_offerbill", "202");

        // Of the five bills only 201 and 202 show: 203 is disabled, 204 is deleted and 205 belongs
        // to offer 102. The newer, 202, comes first.
        FormView approval = shown(openOffer(101L, OperationStatus.VIEW), "tso_approval");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> rows = approval.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
            .map(DynamicObject::rawValues).toList();
        assertEquals(List.of(
            Map.of("name", "Offer Alice", "number", "B-202", "status", "B", "applicant", 1L, "applytime", f.format(new Date(200_000L)),
                "approve", "Ann,Bob", "billid", 202L),
            Map.of("name", "Offer Alice", "number", "B-201", "status", "B", "applicant", 1L, "applytime", f.format(new Date(100_000L)),
                "approve", "", "billid", 201L)), rows);
    }
}
