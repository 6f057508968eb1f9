/*
 * Checks the start-onboarding rules of InductionStartService. canExecute runs over a batch of
 * stored records, each broken in one way. launchInduction and synchronizeCandidate run against
 * registered onboarding and candidate handlers. The record helper builds a passing record with its
 * application file, offer, offer letter and central candidate, so each case changes only the field
 * under test. Failures are compared as "number:code:message", and the codes run from 001 for an
 * edit lock to 005 for a missing candidate.
 */
package kd.tsc.tso.business.domain.induction.service.startIdc;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.operate.MutexHelper;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;

class InductionStartCheckTest {

    private final InductionStartService service = InductionStartService.getInstance();

    /** A record that may start, changed by kv; "letter.<field>" changes its letter, "nocandidate" drops the central candidate. */
    private static long record(String number, Object... kv) {
        // The application file links the record to its central candidate, which is saved below
        // only when "nocandidate" is absent.
        DynamicObject appFile = save("tspr_appfile");
        DynamicObject letter = save("tso_offerletter", "letterstatus", 2130L, "replystatus", 2220L, "datastatus", 2310L);
        DynamicObject record = save("tso_inductioninfo", "number", number, "inductionstatus", "1", "isdelete", "0", "appfile", appFile,
                "offer", save("tso_somk_offerbase", "offerletter", letter), "candidatephone", "13800000000");
        boolean candidate = true;
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            candidate &= !"nocandidate".equals(key);
            (key.startsWith("letter.") ? letter : record).set(key.replace("letter.", ""), kv[i + 1]);
        }
        if (candidate) {
            save("hcf_candidate", "appfile", appFile);
        }
        // Letter and record were saved before the overrides, so they are saved again for
        // canExecute to read them from the store.
        Store.save(letter, record);
        return record.getLong("id");
    }

    @Test
    void eachRecordFailsAtItsFirstCheck() {
        Store.clear();
        save("bos_user", "id", 7L, "name", "Zoe");
        List<Long> ids = List.of(record("S-0"), record("S-1"), record("S-2", "inductionstatus", "4"),
                record("S-3", "letter.replystatus", 2210L), record("S-4", "letter.letterstatus", 2150L),
                record("S-5", "letter.datastatus", 2320L), record("S-6", "email", "no-at-sign"),
                record("S-7", "candidatephone", "12ab"), record("S-8", "candidatephone", ""),
                record("S-9", "credentialstype", save("hbss_credentialstype"), "credentialsnumber", "1"),
                record("S-10", "nocandidate", true), record("S-11", "isdelete", "1"),
                record("S-12", "email", "a@b.cn", "candidatephone", null, "credentialstype", save("hbss_credentialstype"),
                        "credentialsnumber", "ID-1234"));
        // User 7's lock fails S-1 with a message carrying the saved user's name; user 1's lock on
        // S-12 does not block it.
        MutexHelper.require("tso_inductioninfo", ids.get(1), 7L);
        MutexHelper.require("tso_inductioninfo", ids.get(12), 1L);
        OfferVerifyResult result = service.canExecute(ids, null);
        assertEquals(1, result.getResultType());
        // S-12 passes with an email, no phone and credentials number "ID-1234", whereas number "1"
        // fails S-9. S-11 is deleted and appears in neither list.
        assertEquals(List.of(ids.get(0), ids.get(12)), result.getPassIds());
        assertEquals(List.of("S-1:INDUCTION_START_ERR_001:Offer正在被 Zoe 编辑，不能发起入职。",
                "S-2:INDUCTION_START_ERR_002:" + InductionOpMultiLangConstants.preCanInductionError(),
                "S-3:INDUCTION_START_ERR_003:" + InductionOpMultiLangConstants.canInductionForEntryError(),
                "S-4:INDUCTION_START_ERR_003:" + InductionOpMultiLangConstants.notInductionForAbandonOfferError(),
                "S-5:INDUCTION_START_ERR_003:" + InductionOpMultiLangConstants.offerLetterDataStatusFail(),
                "S-6:INDUCTION_START_ERR_004:" + InductionOpMultiLangConstants.normalFormatCanInductionError(),
                "S-7:INDUCTION_START_ERR_004:" + InductionOpMultiLangConstants.normalFormatCanInductionError(),
                "S-8:INDUCTION_START_ERR_004:" + InductionOpMultiLangConstants.phoneOrEmailMustInputOne(),
                "S-9:INDUCTION_START_ERR_004:" + InductionOpMultiLangConstants.credentialsNumberFormatError(),
                "S-10:INDUCTION_START_ERR_005:" + InductionOpMultiLangConstants.noCandidateExist()),
                result.getFailInfos().stream().map(f -> f.getBillNo() + ":" + f.getFailedReason() + ":" + f.getFailedMsg()).toList());

        // the edited (unsaved) record of an edit page is checked in place of the stored one
        DynamicObject edited = Store.load("tso_inductioninfo", ids.get(8));
        edited.set("email", "x@y.com");
        // S-8 failed only for having neither phone nor email, so the edited copy with an email
        // passes, and the single record gives result type 2.
        assertEquals(2, service.canExecute(List.of(ids.get(8)), edited).getResultType());
    }

    @Test
    void theOnboardingSideRefusesOrTheCandidateUpdateFails() {
        Store.clear();
        long taken = record("S-1"), refused = record("S-2");
        // createOnbrd answers with a map from record id to refusal text; the record missing from
        // the map is treated as accepted.
        DispatchServiceHelper.register("hom", "IHomOnbrdService", "createOnbrd", p -> Map.of(refused, "Duplicate onboarding"));
        DispatchServiceHelper.register("hcf", "IHcfCandidateService", "updateCandidates", p -> Boolean.FALSE);
        // updateCandidates answering FALSE makes synchronizeCandidate return false.
        assertFalse(service.synchronizeCandidate(List.of(taken)));
        assertFalse(service.launchInduction(List.of(taken, refused)));
        DynamicObject ok = Store.load("tso_inductioninfo", taken), ko = Store.load("tso_inductioninfo", refused);
        // The accepted record moves to status "2" with an empty error text. The refused one gets
        // status "4" and the refusal text, and its offer's induction status also becomes "4".
        assertEquals(List.of("2", "", "4", "Duplicate onboarding"), List.of(ok.getString("inductionstatus"),
                ok.getString("launchinderrdesc"), ko.getString("inductionstatus"), ko.getString("launchinderrdesc")));
        assertEquals("4", Store.load("tso_somk_offerbase", ko.getLong("offer.id")).getString("inductionstatus"));
    }
}
