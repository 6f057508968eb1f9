/*
 * Exercises the offer list's copy operation. seedAndOpenList seeds three offers with different
 * statuses and file states and opens the list. One offer is then copied into an edit page and
 * saved, or the copy is refused. The saved copy must be a new offer on the same application file,
 * with a new number, status 2010, no audit number, a field-edit switch record, a creation
 * operation record and the source's attachments. The source stays unchanged.
 */
package kd.tsc.tso.formplugin.web.moka.offer.btnplugin;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;
import kd.tsc.tso.formplugin.web.TestData;

/** Copy an offer from the offer list (MkOfferBtnCopyPlugin) and save the copy. */
class OfferCopyJobTest {
    /**
     * Entity name of offers, used for every Store lookup in these tests.
     */
    private static final String OFFER = "tso_somk_offerbase";

    /**
     * Seeds an offer with the given id on a new application file with id appId, the given
     * filestatus and the given offer status. Billstatus E and offerauditno B-<id> let the save
     * test check that the audit number is not carried into the copy.
     */
    static void offer(long id, long appId, String fileStatus, long status) {
        TestData.offer(id, "candidatename", "C" + appId, "isdelete", "0", "appfile", save("tspr_appfile", "id", appId, "filestatus", fileStatus),
            "status", ref("tsrbd_offerstatus", status), "billstatus", "E", "offerauditno", "B-" + id);
    }

    /** Offers: 601 discarded (candidate 501), 602 to apply (502), 603 terminated of a candidate out of process (503). */
    static ListView seedAndOpenList() {
        base();
        offer(601L, 501L, "1", 2040L);
        offer(602L, 502L, "1", 2010L);
        // Offer 603's file has filestatus 2; the copy of 603 is refused with the out-of-process
        // message.
        offer(603L, 503L, "2", 2050L);
        return openList("tso_somk_offerlist");
    }

    @Test
    void copyDiscardedOfferAndSaveTheCopy() {
        ListView list = seedAndOpenList();
        // The attachment is added to the source before copying, so the copy page can be checked to
        // show it.
        offerAttachment(601L, "offer.pdf");
        list.setSelectedRows(601L);
        list.invokeOperation("copy");
        assertTrue(list.getMessages().isEmpty());
        FormView page = lastView(list);
        assertEquals(List.of("offer.pdf"), attachmentNames(page)); // the source's attachments
        assertEquals(OperationStatus.EDIT, page.getFormShowParameter().getStatus());
        assertEquals("1", page.getFormShowParameter().getCustomParam("copy"));
        // The copy page opens in EDIT with the copy flag set and an id of 0, so nothing is stored
        // until save.
        assertEquals(0L, page.getModel().getDataEntity().getLong("id"));

        page.invokeOperation("save");
        assertEquals("success", page.getMessages().get(0).type());
        assertTrue(page.getMessages().get(0).text().startsWith("保存成功，由于您还未提交Offer"));
        // The copy is found as the offer on application file 501 whose id is not 601.
        DynamicObject copy = Store.query(OFFER, new QFilter("appfile.id", "=", 501L), new QFilter("id", "!=", 601L)).get(0);
        long newId = copy.getLong("id");
        assertNotEquals("OF-601", copy.getString("number"));
        assertEquals(2010L, copy.getLong("status.id"));
        assertNull(copy.get("offerauditno"));
        // The stored displaycontrol JSON must equal the default settings from
        // OfferFieldEditSwitch.init; both sides are parsed, so key order does not matter.
        assertEquals(JSON.parseObject(JSON.toJSONString(OfferFieldEditSwitch.init().getFieldEditSetting())),
            JSON.parseObject(Store.query("tso_offerfieswit", new QFilter("offer", "=", newId)).get(0).getString("displaycontrol")));
        assertEquals("新建Offer", Store.query("tsrbs_oprecord", new QFilter("bizobj", "=", String.valueOf(newId))).get(0).getString("operatename"));
        // After save, the page switches to VIEW on the new id and drops the copy flag.
        assertEquals(OperationStatus.VIEW, page.getFormShowParameter().getStatus());
        assertEquals(newId, ((BillShowParameter) page.getFormShowParameter()).getPkId());
        assertNull(page.getFormShowParameter().getCustomParam("copy"));
        DynamicObject source = Store.load(OFFER, 601L);
        assertEquals(List.of("OF-601", 2040L, "B-601"), List.of(source.getString("number"), source.getLong("status.id"), source.getString("offerauditno")));
        // Four offers: the three seeded plus the copy.
        assertEquals(4, Store.query(OFFER).size());
        // The copy holds its own attachment and the source keeps its own.
        assertEquals(List.of(List.of("offer.pdf"), List.of("offer.pdf")), List.of(offerAttachments(newId), offerAttachments(601L)));
    }

    @Test
    void copyRefusals() {
        ListView list = seedAndOpenList();
        list.setSelectedRows(601L, 602L); // a slip: two rows
        list.invokeOperation("copy");
        list.setSelectedRows(602L);
        list.invokeOperation("copy");
        list.setSelectedRows(603L);
        list.invokeOperation("copy");
        offer(604L, 501L, "1", 2010L); // candidate 501 got another valid offer
        list.setSelectedRows(601L);
        list.invokeOperation("copy");
        // The four refusals appear in the order tried: two rows, offer 602's status, offer 603's
        // filestatus 2, and offer 604 on candidate 501. No page opens and no offer is added.
        assertEquals(List.of("只能对单个Offer进行复制。", "只能对Offer状态为已废弃/申请终止的Offer进行复制。",
                "只能对流程中的候选人进行复制。", "候选人存在其他有效的Offer。"),
            list.getMessages().stream().map(FormView.Message::text).toList());
        assertTrue(list.getShownForms().isEmpty());
        assertEquals(4, Store.query(OFFER).size());
    }
}
