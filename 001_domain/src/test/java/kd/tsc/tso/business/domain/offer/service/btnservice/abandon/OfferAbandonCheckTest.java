/*
 * Checks OfferBaseAbandonService.canExecute, which splits offer ids into passed ids and failures
 * coded ABANDON_ERR_nnn. The cases show the order of the checks: offer status first, then
 * induction status, then an unfinished change-letter bill named by letterauditno. They also show
 * how the result type follows from the outcome.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.abandon;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.orm.Store;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferAbandonMultiLangConstants;

class OfferAbandonCheckTest {

    private final OfferBaseAbandonService service = OfferBaseAbandonService.getInstance();

    private static long offer(String number, long status, Object... kv) {
        // Status is a reference to a stored status row; extra pairs are appended after number and
        // status.
        return save("tso_somk_offerbase", concat(new Object[]{"number", number, "status", ref("tsrbd_offerstatus", status)}, kv)).getLong("id");
    }

    private static List<String> failures(OfferVerifyResult result) {
        return result.getFailInfos().stream().map(f -> f.getBillNo() + "|" + f.getFailedReason() + "|" + f.getFailedMsg())
                .collect(Collectors.toList());
    }

    @Test
    void offerStatusDecidesFirst() {
        Store.clear();
        // Status 2010 passes with bill status "D" but fails with "A"; status 2030 passes with
        // induction status "1".
        long resubmit = offer("P1", 2010L, "billstatus", "D");
        long passed = offer("P2", 2030L, "inductionstatus", "1");
        offer("F1", 2010L, "billstatus", "A");
        // F2 also has induction status "3", which fails with ABANDON_ERR_004 in the next test, but
        // its status error is reported because status is checked first.
        offer("F2", 2020L, "inductionstatus", "3");
        List<Long> ids = Store.query("tso_somk_offerbase").stream().map(o -> o.getLong("id")).collect(Collectors.toList());

        OfferVerifyResult result = service.canExecute(ids);
        assertEquals(1, result.getResultType());
        assertEquals(List.of(resubmit, passed), result.getPassIds());
        String msg = OfferAbandonMultiLangConstants.offerStatusError();
        assertEquals(List.of("F1|ABANDON_ERR_005|" + msg, "F2|ABANDON_ERR_005|" + msg), failures(result));
    }

    @Test
    void inductionStatusThenOpenChangeBill() {
        Store.clear();
        save("tso_changeletterbill", "billno", "CL-1", "billstatus", "B");
        save("tso_changeletterbill", "billno", "CL-2", "billstatus", "A");
        long ended = offer("F1", 2030L, "inductionstatus", "3", "letterauditno", "CL-1");
        long inApproval = offer("F2", 2030L, "letterauditno", "CL-1");
        // CL-2 is in bill status "A" and does not block; CL-1 in "B" does, and the message carries
        // its bill number.
        long draftBill = offer("P1", 2030L, "letterauditno", "CL-2", "inductionstatus", "");

        // F1 also refers to CL-1, but its induction status "3" is reported first.
        OfferVerifyResult result = service.canExecute(Arrays.asList(ended, inApproval, draftBill));
        assertEquals(1, result.getResultType());
        assertEquals(List.of(draftBill), result.getPassIds());
        assertEquals(List.of("F1|ABANDON_ERR_004|" + OfferAbandonMultiLangConstants.inductionStatusError(),
                "F2|ABANDON_ERR_007|" + OfferAbandonMultiLangConstants.hasUnFinishedChangeLetterBillError("CL-1")), failures(result));
    }

    @Test
    void resultTypeOverTheFoundOffers() {
        Store.clear();
        long passed = offer("P1", 2030L);
        long failed = offer("F1", 2020L);

        OfferVerifyResult none = service.canExecute(List.of());
        // Result type 0 when nothing passes, empty input included; 2 when every found offer
        // passes; 1 when mixed.
        assertEquals(0, none.getResultType());
        assertTrue(none.getFailInfos().isEmpty() && none.getPassIds().isEmpty());
        // an unknown id is neither passed nor failed
        assertEquals(2, service.canExecute(List.of(passed, 999L)).getResultType());
        assertEquals(0, service.canExecute(List.of(failed)).getResultType());
    }
}
