/*
 * Drives the offer list's abandon operation against the in-memory Store. Offers are seeded through
 * the offer helper and selected in the list view, and the abandon dialog is filled and confirmed.
 * The first test checks that the dialog refuses a missing reason and a missing description. It
 * then checks what changes on each abandoned offer, its application file, letter, bills, operation
 * records and outgoing messages, while a rejected offer keeps its status. The second test covers a
 * selection refused outright and a single offer with a preset reason.
 */
package kd.tsc.tso.formplugin.web.moka.offer.btnplugin;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferAbandonMultiLangConstants;

class OfferAbandonJobTest {

    /**
     * Saves an offer with the given number and a reference to the given status, plus a new
     * application file with filestatus "1", isdelete "0" and tpsys "TP", and returns the new
     * offer's id. The extra key/value pairs in kv are joined onto these through concat.
     */
    private static long offer(String number, long status, Object... kv) {
        return save("tso_somk_offerbase", concat(new Object[]{"number", number, "status", ref("tsrbd_offerstatus", status),
            "appfile", save("tspr_appfile", "filestatus", "1"), "isdelete", "0", "tpsys", "TP"}, kv)).getLong("id");
    }

    @Test
    void abandonSelectedOffersWithReason() {
        // Clearing the Store first keeps data from other tests out, so the counts asserted below
        // (five operation records, one hcdm message) come only from this test.
        Store.clear();
        DynamicObject letter = save("tso_offerletter", "billno", "OL-1", "letterstatus", Store.load("tsrbd_letterstatus", 2120L));
        save("tso_somk_offerbill", "billno", "OB-1", "billstatus", "D", "deletestatus", "0");
        save("tso_changeletterbill", "billno", "CL-1", "billstatus", "A");
        // Offer A is linked to an offer letter and to change-letter bill CL-1 through
        // letterauditno. Offer B is linked to offer bill OB-1 through offerauditno. Offer C has
        // neither and status 2020.
        long a = offer("OF-A", 2030L, "inductionstatus", "1", "offerletter", letter, "salarytype", "2", "letterauditno", "CL-1");
        long b = offer("OF-B", 2010L, "billstatus", "D", "offerauditno", "OB-1", "salarytype", "1");
        long c = offer("OF-C", 2020L);

        ListView list = openList("tso_somk_offerlist");
        list.setSelectedRows(a, b, c);
        list.invokeOperation("abandon");
        FormShowParameter shown = last(list);
        assertEquals("tso_offerabandon", shown.getFormId());
        // all_offers holds only a and b, so c never reaches the dialog, yet the final result still
        // counts all 3 selected rows and reports c as failed.
        assertEquals("[" + a + "," + b + "]", shown.getCustomParam("all_offers"));
        FormView dialog = lastView(list);

        // The first ok runs with no reason and the second with reason 1410 but no description. The
        // two messages asserted below come from these two attempts in that order, and neither
        // opens a confirm.
        dialog.invokeOperation("ok");
        dialog.getModel().setValue("abandonreason", 1410L);
        dialog.invokeOperation("ok");
        assertEquals(List.of(OfferAbandonMultiLangConstants.noAbandonReasonError(), OfferAbandonMultiLangConstants.noAbandonOthReasonError()),
                dialog.getMessages().stream().map(FormView.Message::text).collect(Collectors.toList()));
        assertTrue(dialog.getConfirms().isEmpty());
        // The description is padded with spaces and is stored trimmed as "moved abroad".
        dialog.getModel().setValue("abandondesc", "  moved abroad ");
        dialog.invokeOperation("ok");
        // With two offers in the dialog, the multi-offer confirm text is formatted with the count
        // 2.
        assertEquals(String.format(OfferAbandonMultiLangConstants.confirmAbandonMultiOffer(), 2), dialog.getConfirms().get(0).message());
        dialog.answerConfirm(MessageBoxResult.Yes);
        assertTrue(dialog.isClosed());

        FormShowParameter result = last(list);
        // The result page's title reports 3 rows, 2 succeeded and 1 failed, and its messages list
        // OF-C with the status error.
        assertEquals("共3条数据，成功2条，失败1条", result.getCustomParam("title"));
        assertEquals(List.of("OF-C:" + OfferAbandonMultiLangConstants.offerStatusError()), result.getCustomParam("messages"));
        // Both abandoned offers move to status 2040, keep reason 1410 and the trimmed description,
        // and the same status is written to the offerstatus field of their application files.
        for (long id : new long[]{a, b}) {
            DynamicObject o = Store.load("tso_somk_offerbase", id);
            assertEquals(2040L, o.getLong("status.id"));
            assertEquals(1410L, o.getLong("offerabandonreason.id"));
            assertEquals("moved abroad", o.getString("offerabandondesc"));
            assertEquals(2040L, Store.load("tspr_appfile", o.getLong("appfile.id")).getLong("offerstatus"));
        }
        assertEquals(2020L, Store.load("tso_somk_offerbase", c).getLong("status.id"));
        // Offer B's billstatus becomes E. A's letter moves to letter status 2150, and both the
        // offer bill and the change-letter bill become E.
        assertEquals("E", Store.load("tso_somk_offerbase", b).getString("billstatus"));
        assertEquals(2150L, Store.load("tso_offerletter", letter.getLong("id")).getLong("letterstatus.id"));
        assertEquals("E", Store.query("tso_somk_offerbill").get(0).getString("billstatus"));
        assertEquals("E", Store.query("tso_changeletterbill").get(0).getString("billstatus"));
        // offer A: offer, letter and letter-change bill records; offer B: offer and offer bill records
        assertEquals(5, Store.query("tsrbs_oprecord").size());
        // Exactly one message goes to the hcdm app, and its content holds only offer A's id and a
        // discard action. One message also goes to the hom app.
        List<String> hcdm = Store.query("tspr_mqmessage", new QFilter("targetapp", "=", "hcdm")).stream()
                .map(m -> m.getString("content")).collect(Collectors.toList());
        assertEquals(1, hcdm.size());
        assertTrue(hcdm.get(0).contains("\"offerId\":[" + a + "]") && hcdm.get(0).contains("discard"), hcdm.get(0));
        assertEquals(1, Store.query("tspr_mqmessage", new QFilter("targetapp", "=", "hom")).size());
    }

    @Test
    void refusedSelectionAndSingleOfferWithPresetReason() {
        Store.clear();
        DynamicObject reason = save("tsrbd_offerabandonreason", "name", "Salary");
        // Selecting only a status-2020 offer is refused at the list with a tip message, and no
        // form is shown.
        long applying = offer("OF-X", 2020L);
        long passed = offer("OF-Y", 2030L);
        ListView list = openList("tso_somk_offerlist");
        list.setSelectedRows(applying);
        list.invokeOperation("abandon");
        assertEquals(List.of(new FormView.Message("tip", OfferAbandonMultiLangConstants.offerStatusError())), list.getMessages());
        assertTrue(list.getShownForms().isEmpty());

        list.setSelectedRows(passed);
        list.invokeOperation("abandon");
        FormView dialog = lastView(list);
        // The preset reason Salary is chosen and "typed" is entered, yet the stored description
        // ends up as the reason's name, Salary.
        dialog.getModel().setValue("abandonreason", reason.getLong("id"));
        dialog.getModel().setValue("abandondesc", "typed");
        dialog.invokeOperation("ok");
        // A single offer gets the single-offer confirm. Answering No leaves the dialog open and
        // the status at 2030, so ok can be pressed again.
        assertEquals(OfferAbandonMultiLangConstants.confirmAbandonSingleOffer(), dialog.getConfirms().get(0).message());
        dialog.answerConfirm(MessageBoxResult.No);
        assertTrue(!dialog.isClosed() && Store.load("tso_somk_offerbase", passed).getLong("status.id") == 2030L);
        dialog.invokeOperation("ok");
        dialog.answerConfirm(MessageBoxResult.Yes);
        // The success message is the list's second message, after the earlier tip, and the
        // refreshed list row shows the new status name.
        assertEquals(new FormView.Message("success", OfferAbandonMultiLangConstants.abandonSuccess()), list.getMessages().get(1));
        assertEquals("Salary", Store.load("tso_somk_offerbase", passed).getString("offerabandondesc"));
        assertEquals("已废弃", list.getRows().stream().filter(r -> r.get("id").equals(passed)).findFirst().get().get("status.name"));
    }
}
