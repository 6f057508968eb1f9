/*
 * Checks which pre-onboarding records may have their onboarding ended, and that a refused
 * termination changes nothing. canExecute gets stored records that differ in status, delete flag
 * and edit lock, and its pass list and failures are compared. stopInduction runs against a
 * registered onboarding handler, and then the stored record is reread. Each test clears the store
 * first because records, locks and handlers live in static helpers.
 */
package kd.tsc.tso.business.domain.induction.service.endIdc;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.operate.MutexHelper;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.dto.InductionEndResVo;

class InductionEndCheckTest {

    private final InductionEndService service = InductionEndService.getInstance();

    /**
     * Saves one record and returns its generated id; status and isdelete are the string codes the
     * service compares.
     */
    private static long record(String number, String status, String isDelete) {
        return save("tso_inductioninfo", "number", number, "inductionstatus", status, "isdelete", isDelete).getLong("id");
    }

    @Test
    void statusAndLockDecideWhichRecordsMayEnd() {
        Store.clear();
        save("bos_user", "id", 7L, "name", "Zoe");
        List<Long> ids = new ArrayList<>();
        // Index i gets number "E-i" and the i-th status; only index 6 is saved as deleted, so it
        // fails as deleted despite its status "2".
        for (String status : new String[]{"1", "2", "4", "3", "1", "5", "2"}) {
            ids.add(record("E-" + ids.size(), status, ids.size() == 6 ? "1" : "0"));
        }
        MutexHelper.require("tso_inductioninfo", ids.get(4), 7L);
        MutexHelper.require("tso_inductioninfo", ids.get(5), 7L);
        // Index 1 is locked by user 1 and still passes, while user 7's locks fail indexes 4 and 5
        // with a message carrying the saved user's name.
        MutexHelper.require("tso_inductioninfo", ids.get(1), 1L);
        OfferVerifyResult result = service.canExecute(ids);
        // Result type 1 means mixed: statuses "1", "2" and "4" pass, "3" fails.
        assertEquals(1, result.getResultType());
        assertEquals(ids.subList(0, 3), result.getPassIds());
        String status = InductionOpMultiLangConstants.offerNotInProcessErrEnd();
        String lock = "招聘预入职单正在被 Zoe 编辑，不能终止入职。";
        // the deleted record is named by its id
        assertEquals(List.of("E-3:INDUCTION_END_ERR_001:" + status, "E-4:INDUCTION_END_ERR_003:" + lock, "E-5:INDUCTION_END_ERR_003:" + lock,
                ids.get(6) + ":INDUCTION_END_ERR_002:" + OfferDeleteMultiLangConstants.dataHasDelete()),
                result.getFailInfos().stream().map(f -> f.getBillNo() + ":" + f.getFailedReason() + ":" + f.getFailedMsg()).toList());
    }

    @Test
    void aRefusalOfTheOnboardingSideLeavesTheRecordsAsTheyWere() {
        Store.clear();
        long id = record("E-1", "2", "0");
        // The first parameter is a list of termination maps; the handler throws only for reason
        // text "refused".
        DispatchServiceHelper.register("hom", "IHomOnbrdService", "terminateOnbrd", p -> {
            Map<?, ?> termination = (Map<?, ?>) ((List<?>) p[0]).get(0);
            if ("refused".equals(termination.get("breakupreasontext"))) {
                throw new IllegalStateException("onboarding already done");
            }
            return null;
        });
        InductionEndResVo reason = new InductionEndResVo();
        reason.setBreakupReasonText("refused");
        assertFalse(service.stopInduction(List.of(id), reason));
        // No reason at all also makes stopInduction return false.
        assertFalse(service.stopInduction(List.of(id), null));
        DynamicObject kept = Store.load("tso_inductioninfo", id);
        // After both refusals the stored status is still "2" and no reason text was written.
        assertEquals("2", kept.getString("inductionstatus"));
        assertNull(kept.getString("breakupreasontext"));
    }
}
