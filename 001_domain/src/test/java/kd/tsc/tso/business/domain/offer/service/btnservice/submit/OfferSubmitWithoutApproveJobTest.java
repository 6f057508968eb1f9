/*
 * Checks OfferBaseSubmitService.submitOfferWithoutApprove end to end on a stored offer of
 * application file 101. It covers the result pair, the offer's new status, the generated letter
 * and the operation records. It also covers the application file and the salary update call.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;

/** OfferBaseSubmitService.submitOfferWithoutApprove on a stored offer, as the offer page's submit calls it. */
class OfferSubmitWithoutApproveJobTest {

    @Test
    void submitWithoutApprovePassesTheOfferAndSendsItsLetter() {
        Store.clear();
        save("tspr_appfile", "id", 101L, "filestatus", "1");
        save("tso_somk_offerbase", "id", 500L, "appfile", ref("tspr_appfile", 101), "status", ref("tsrbd_offerstatus", 2010), "candidatename", "Alice", "applicant", 1L, "currentregpaycu", 1L,
            "currentsalary", new BigDecimal("9000"), "expectedsalary", new BigDecimal("12000"), "templatecontent_tag", "Dear ${candidatename}");
        DynamicObject offer = Store.load("tso_somk_offerbase", 500L);
        // Returns true with the offer id; the last argument becomes the name of the first
        // operation record.
        assertEquals(Pair.of(Boolean.TRUE, 500L), OfferBaseSubmitService.getInstance().submitOfferWithoutApprove(offer, false, false, "提交"));

        DynamicObject stored = Store.load("tso_somk_offerbase", 500L);
        assertEquals(2030L, stored.getLong("status.id"));
        DynamicObject letter = Store.load("tso_offerletter", stored.getLong("offerletter.id"));
        // The letter content is the template with ${candidatename} filled from the offer.
        assertEquals("Dear Alice", letter.getString("lettercontent_tag"));
        assertEquals(2120L, letter.getLong("letterstatus.id"));
        assertEquals(2310L, letter.getLong("datastatus.id"));
        // The submit record is written before the letter-generation record.
        assertEquals(List.of("提交", "生成Offer Letter"), Store.query("tsrbs_oprecord").stream().map(r -> r.getString("operatename")).toList());
        DynamicObject app = Store.load("tspr_appfile", 101L);
        assertEquals(500L, app.getLong("offer.id"));
        assertEquals(2120L, app.getLong("offerstatus.id"));
        // No handler is registered, so the salary update stays among the unhandled calls. Its one
        // map pairs the expected and current salaries, both with currency 1 from currentregpaycu,
        // the only currency field set.
        DispatchServiceHelper.Call sync = DispatchServiceHelper.getUnhandledCalls().get(0);
        assertEquals("updateSalaryInfos", sync.methodName());
        assertEquals(List.of(Map.of("appfileId", 101L, "exptmonsal", new BigDecimal("12000"), "curmonsal", new BigDecimal("9000"),
            "exptmonsalcurc", 1L, "curmonsalcurc", 1L)), sync.params()[0]);
    }
}
