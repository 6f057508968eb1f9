/*
 * Starts induction in three steps that a caller runs in order with the ids that pass. canExecute
 * runs a check chain per record and collects the passing ids. synchronizeCandidate pushes each
 * candidate's name, contact and credentials to the central candidate service. launchInduction asks
 * the onboarding service to create onboarding and then records the outcome on every record, saved
 * with its offer in a transaction. Each step re-reads the records through the shared
 * InductionServiceHelper, so records no longer returned drop out.
 */
package kd.tsc.tso.business.domain.induction.service.startIdc;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferIntegrateService;
import kd.tsc.tso.common.constants.offer.induction.InductionConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Starts induction ("发起入职"): checks the selected induction records, pushes the candidates to the
 * central HR candidate records (hcf) and creates their onboarding in the onboarding application
 * (hom).
 */
public class InductionStartService {

    /** Central HR candidate records; one per application file ("appfile"). */
    public static final String CANDIDATE_ENTITY = "hcf_candidate";

    /**
     * 4 to 30 characters of ASCII letters, digits, parentheses and hyphens. For example,
     * "A123456(7)" passes, "12 34" fails on the space and "ABC" is too short.
     */
    private static final Pattern CREDENTIALS_NUMBER = Pattern.compile("^[A-Za-z0-9()-]{4,30}$");

    private static final Log LOG = LogFactory.getLog(InductionStartService.class);

    private final InductionServiceHelper helper = InductionServiceHelper.Singleton.INSTANCE.getInstance();

    /**
     * Checks each record (not deleted; the edited one, when given, in place of its stored copy) and
     * records its first failure. Unknown ids count nowhere.
     */
    public OfferVerifyResult canExecute(List<Long> ids, DynamicObject editedRecord) {
        OfferVerifyResult result = new OfferVerifyResult();
        // Only ids with a valid record come back; the rest are neither passed nor failed.
        DynamicObject[] records = helper.queryValidByIds(ids);
        List<Long> passIds = new ArrayList<>(records.length);
        for (DynamicObject record : records) {
            // The edited record replaces its stored copy, so unsaved page values such as phone,
            // email and credentials are the ones checked.
            if (editedRecord != null && editedRecord.getLong("id") == record.getLong("id")) {
                record = editedRecord;
            }
            Pair<OfferErrorEnum, String> failure = check(record);
            if (failure == null) {
                passIds.add(record.getLong("id"));
            } else {
                result.recordFailInfoForBase(record, failure.getLeft(), failure.getRight());
            }
        }
        // The total is the count of records found rather than ids given, so with 3 ids, 2 found
        // and 2 passing, the result counts as all-pass.
        result.setResultType(passIds.size(), records.length);
        result.setPassIds(passIds);
        return result;
    }

    /** The first failed check of the record as (error, message); null when it may start. */
    private Pair<OfferErrorEnum, String> check(DynamicObject record) {
        // The checks run in a fixed order and return the first failure: edit lock, status, letter
        // reply, letter discard, letter data status, contact format, contact presence,
        // credentials, and central candidate.
        String editor = OfferEditMutexHelper.getOtherHolderName(InductionServiceHelper.ENTITY, record.getPkValue());
        if (editor != null) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_001,
                    MessageFormat.format(InductionOpMultiLangConstants.offerIsEditingErrSta(), editor));
        }
        // Only WAIT_INDUCTION may start. A record left in LAUNCH_FAIL by launchInduction therefore
        // fails here, although the end service still accepts it.
        if (InductionStatus.getInductionStatus(record.getString(InductionConstants.KEY_INDUCTION_STATUS)) != InductionStatus.WAIT_INDUCTION) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_002, InductionOpMultiLangConstants.preCanInductionError());
        }
        DynamicObject offer = OfferServiceHelper.getInstance().getOfferById(record.getLong("offer.id"));
        DynamicObject letter = offer == null ? null : OfferLetterServiceHelper.getInstance().queryOne(offer.getLong("offerletter.id"));
        // A missing offer or a missing letter also fails here, since the letter stays null in both
        // cases.
        if (letter == null || OfferLetterReplyStatus.getByCode(letter.getLong("replystatus.id")) != OfferLetterReplyStatus.ACCEPTED) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_003, InductionOpMultiLangConstants.canInductionForEntryError());
        }
        // A letter that was accepted but later discarded is refused with its own message.
        if (OfferLetterStatus.getByCode(letter.getLong("letterstatus.id")) == OfferLetterStatus.ALR_DISCARD) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_003, InductionOpMultiLangConstants.notInductionForAbandonOfferError());
        }
        // The letter's data status must equal the effective code.
        if (!OfferLetterDataStatus.EFFECTIVE.getCode().equals(letter.getLong("datastatus.id"))) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_003, InductionOpMultiLangConstants.offerLetterDataStatusFail());
        }
        String phone = record.getString(InductionConstants.KEY_CANDIDATE_PHONE);
        String email = record.getString(InductionConstants.KEY_EMAIL);
        // Phone and email are each optional, but a filled value must match its pattern. Format is
        // checked before presence, so a malformed value reports the format error.
        if (!matchesOrEmpty(OfferIntegrateService.PHONE, phone) || !matchesOrEmpty(OfferIntegrateService.EMAIL, email)) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_004, InductionOpMultiLangConstants.normalFormatCanInductionError());
        }
        // At least one contact channel is required.
        if (HRStringUtils.isEmpty(phone) && HRStringUtils.isEmpty(email)) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_004, InductionOpMultiLangConstants.phoneOrEmailMustInputOne());
        }
        String credentialsNumber = record.getString(InductionConstants.KEY_CREDENTIALS_NUMBER);
        // The credentials number is required and pattern-checked only when a credentials type is
        // set; without a type, any number passes.
        if (record.getDynamicObject(InductionConstants.KEY_CREDENTIALS_TYPE) != null
                && (HRStringUtils.isEmpty(credentialsNumber) || !CREDENTIALS_NUMBER.matcher(credentialsNumber).matches())) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_004, InductionOpMultiLangConstants.credentialsNumberFormatError());
        }
        // The central candidate must already exist for the record's application file;
        // synchronizeCandidate sends its data keyed by that file id.
        QFilter candidateFilter = new QFilter("appfile.id", QCP.equals, record.getLong("appfile.id"));
        if (!new HRBaseServiceHelper(CANDIDATE_ENTITY).isExists(candidateFilter.toArray())) {
            return fail(OfferErrorEnum.INDUCTION_START_ERR_005, InductionOpMultiLangConstants.noCandidateExist());
        }
        return null;
    }

    /** Pushes name, contact and credentials of the records to their central candidates; false on failure. */
    public boolean synchronizeCandidate(List<Long> passIds) {
        List<Map<String, Object>> candidates = new ArrayList<>(passIds.size());
        for (DynamicObject record : helper.queryValidByIds(passIds)) {
            Map<String, Object> candidate = new HashMap<>(8);
            // The application file id identifies the central candidate to update, one per file.
            candidate.put(InductionConstants.KEY_APPFILE, record.getLong("appfile.id"));
            for (String field : new String[]{InductionConstants.KEY_CANDIDATE_NAME, InductionConstants.KEY_CANDIDATE_PHONE,
                InductionConstants.KEY_EMAIL, InductionConstants.KEY_CREDENTIALS_NUMBER}) {
                candidate.put(field, record.getString(field));
            }
            // The credentials type goes out as the id read from KEY_CREDENTIALSTYPEID, under the
            // KEY_CREDENTIALS_TYPE key.
            candidate.put(InductionConstants.KEY_CREDENTIALS_TYPE, record.getLong(InductionConstants.KEY_CREDENTIALSTYPEID));
            candidates.add(candidate);
        }
        try {
            // Only an explicit Boolean.FALSE answer counts as failure; null or any other answer
            // counts as success. An exception is logged and returns false.
            return !Boolean.FALSE.equals(DispatchServiceHelper.invokeBizService("hr", "hcf", "IHcfCandidateService",
                    "updateCandidates", candidates));
        } catch (Exception e) {
            LOG.error("InductionStartService.synchronizeCandidate error: ", e);
            return false;
        }
    }

    /**
     * Asks the onboarding application to create the onboarding of each record; it answers with the
     * error text per induction id it refused (nothing when it took all). Each record (and its
     * offer) is then marked launched or launch-failed with the time and the error; a failed call
     * fails every record. True when every record was launched.
     */
    public boolean launchInduction(List<Long> passIds) {
        DynamicObject[] records = helper.queryValidByIds(passIds);
        List<Map<String, Object>> persons = new ArrayList<>(records.length);
        for (DynamicObject record : records) {
            Map<String, Object> person = new HashMap<>(16);
            person.put("inductionid", record.getLong("id"));
            for (String field : new String[]{"number", InductionConstants.KEY_CANDIDATE_NAME,
                InductionConstants.KEY_CANDIDATE_PHONE, InductionConstants.KEY_EMAIL, InductionConstants.KEY_CREDENTIALS_NUMBER}) {
                person.put(field, record.getString(field));
            }
            for (String field : new String[]{InductionConstants.KEY_APPFILE, InductionConstants.KEY_CREDENTIALS_TYPE, "busunit",
                InductionConstants.KEY_PEADMINORG, InductionConstants.KEY_PEPOSITION, InductionConstants.KEY_PEJOB}) {
                // Reference fields are sent as ids read through the ".id" path, not as objects.
                person.put(field, record.getLong(field + ".id"));
            }
            person.put(InductionConstants.KEY_PEMPLOYMENTTIME, record.getDate(InductionConstants.KEY_PEMPLOYMENTTIME));
            persons.add(person);
        }
        // refused starts empty, so an answer that is not a Map, such as null, leaves every record
        // counted as accepted.
        Map<?, ?> refused = Collections.emptyMap();
        String callError = null;
        try {
            Object answer = DispatchServiceHelper.invokeBizService("hr", "hom", "IHomOnbrdService", "createOnbrd", persons);
            if (answer instanceof Map) {
                refused = (Map<?, ?>) answer;
            }
        } catch (Exception e) {
            LOG.error("InductionStartService.launchInduction error: ", e);
            // A failed call gives every record the same error: the exception message, or the fixed
            // start error text when the message is null.
            callError = e.getMessage() == null ? InductionOpMultiLangConstants.errorIdcStart() : e.getMessage();
        }
        Date now = new Date();
        boolean allLaunched = true;
        for (DynamicObject record : records) {
            // A record fails when the call failed or when its id, as a Long, is a key of the
            // refused map; the map value becomes its error text.
            Object error = callError != null ? callError : refused.get(record.getLong("id"));
            // allLaunched turns false at the first error and stays false.
            allLaunched &= error == null;
            record.set(InductionConstants.KEY_INDUCTION_STATUS,
                    (error == null ? InductionStatus.LAUNCH_SUCCESS : InductionStatus.LAUNCH_FAIL).getCode());
            // Every record gets the same launch time and its own error text, an empty string on
            // success, so an error from an earlier launch is cleared.
            record.set(InductionConstants.KEY_INCHINDTIME, now);
            record.set(InductionConstants.KEY_INCHINDERRDESC, error == null ? "" : error.toString());
        }
        try (TXHandle tx = TX.required()) {
            try {
                // The status and error fields are saved with each record's offer; a save exception
                // rolls back the transaction and returns false.
                helper.saveWithOffer(records, InductionConstants.KEY_INDUCTION_STATUS, InductionConstants.KEY_INCHINDERRDESC);
            } catch (Exception e) {
                tx.markRollback();
                LOG.error("InductionStartService.launchInduction save error: ", e);
                return false;
            }
        }
        // False when any record failed to launch, even though the statuses were saved.
        return allLaunched;
    }

    private static Pair<OfferErrorEnum, String> fail(OfferErrorEnum error, String msg) {
        return Pair.of(error, msg);
    }

    private static boolean matchesOrEmpty(Pattern pattern, String value) {
        // Null or empty counts as a match, leaving presence to the separate check in check().
        return HRStringUtils.isEmpty(value) || pattern.matcher(value).matches();
    }

    public static InductionStartService getInstance() {
        // The holder class creates the single instance on its first use.
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionStartService INSTANCE = new InductionStartService();
    }

    private InductionStartService() {
    }
}
