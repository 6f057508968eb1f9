/*
 * Ends induction for induction records in two steps that callers run in order. canExecute sorts
 * the requested ids into passing ids and per-record failures. stopInduction takes the passing ids
 * and a termination reason, writes the terminated status and reason onto each record, and then
 * saves the records with their offers and calls the onboarding service inside one transaction.
 * Both steps re-read the records through the shared InductionServiceHelper, so a record that is no
 * longer returned between the two calls is simply skipped.
 */
package kd.tsc.tso.business.domain.induction.service.endIdc;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;
import kd.tsc.tso.common.constants.offer.induction.InductionConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.dto.InductionEndResVo;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.util.OfferUtils;

/**
 * Ends induction ("终止入职") for selected induction records.
 */
public class InductionEndService {

    /** Statuses from which induction may be ended. */
    private static final Set<InductionStatus> END_ALLOWED =
            EnumSet.of(InductionStatus.WAIT_INDUCTION, InductionStatus.LAUNCH_SUCCESS, InductionStatus.LAUNCH_FAIL);

    private static final Log LOG = LogFactory.getLog(InductionEndService.class);

    /**
     * Both methods read records through queryValidByIds and stopInduction saves through
     * saveWithOffer, so the two steps see the same set of valid records.
     */
    private final InductionServiceHelper helper = InductionServiceHelper.Singleton.INSTANCE.getInstance();

    /**
     * Checks each record (not deleted) and stops at its first failure: another user editing it
     * (INDUCTION_END_ERR_003), then its status (INDUCTION_END_ERR_001). An id without such a record
     * (deleted meanwhile or unknown) fails too (INDUCTION_END_ERR_002), named by its id.
     */
    public OfferVerifyResult canExecute(List<Long> ids) {
        OfferVerifyResult result = new OfferVerifyResult();
        // Records come back only for ids that still match a valid record; ids without one produce
        // no entry here and are handled by the second loop.
        DynamicObject[] records = helper.queryValidByIds(ids);
        List<Long> passIds = new ArrayList<>(records.length);
        // Every returned id goes into foundIds, whether it passes or fails, so the second loop
        // reports only ids that produced no record at all. Example: ids [5, 7] where only 5 is
        // returned and locked by another user gives 5 a failure with ERR_003, gives 7 a failure
        // with ERR_002, and leaves passIds empty.
        List<Long> foundIds = new ArrayList<>(records.length);
        for (DynamicObject record : records) {
            foundIds.add(record.getLong("id"));
            // The edit lock is checked before the status, so a record held by another user reports
            // the lock even when its status would also fail.
            String editor = OfferEditMutexHelper.getOtherHolderName(InductionServiceHelper.ENTITY, record.getPkValue());
            if (editor != null) {
                result.recordFailInfoForBase(record, OfferErrorEnum.INDUCTION_END_ERR_003,
                        MessageFormat.format(InductionOpMultiLangConstants.offerIsEditingErrEnd(), editor));
            } else if (!END_ALLOWED.contains(InductionStatus.getInductionStatus(record.getString(InductionConstants.KEY_INDUCTION_STATUS)))) {
                // Any status outside the three in END_ALLOWED lands here.
                result.recordFailInfoForBase(record, OfferErrorEnum.INDUCTION_END_ERR_001,
                        InductionOpMultiLangConstants.offerNotInProcessErrEnd());
            } else {
                passIds.add(record.getLong("id"));
            }
        }
        for (Long id : ids) {
            if (!foundIds.contains(id)) {
                // The missing id is reported without a record, named only by its id.
                result.recordFailInfoForId(id, OfferErrorEnum.INDUCTION_END_ERR_002, OfferDeleteMultiLangConstants.dataHasDelete());
            }
        }
        // The total here is the full requested list, unknown ids included, so 2 passes out of 3
        // requested ids is not an all-pass result.
        result.setResultType(passIds.size(), ids.size());
        result.setPassIds(passIds);
        return result;
    }

    /**
     * In one transaction: the records (and their offers) become "terminated" with the reason, and
     * the onboarding application (hom) is told to stop their onboarding. False on failure.
     */
    public boolean stopInduction(List<Long> passIds, InductionEndResVo reason) {
        // No ids or no reason returns false before any read or write.
        if (passIds == null || passIds.isEmpty() || reason == null) {
            return false;
        }
        // The ids are read again, so the values written below go onto the current stored records.
        DynamicObject[] records = helper.queryValidByIds(passIds);
        List<Map<String, Object>> terminations = new ArrayList<>(records.length);
        for (DynamicObject record : records) {
            record.set(InductionConstants.KEY_INDUCTION_STATUS, InductionStatus.INDUCTION_END.getCode());
            record.set(InductionConstants.KEY_BREAKUPTYPE, reason.getBreakupType());
            // The break-up reason is stored on the record, but only the type and the text are sent
            // to the onboarding service below.
            record.set(InductionConstants.KEY_BREAKUPREASON, reason.getBreakupReason());
            record.set(InductionConstants.KEY_BREAKUPREASONTEXT, reason.getBreakupReasonText());
            OfferUtils.updateModifyInfo(record);
            // One map per record for terminateOnbrd, keyed by "inductionid" so the onboarding side
            // can match it.
            Map<String, Object> termination = new HashMap<>(4);
            termination.put("inductionid", record.getLong("id"));
            termination.put(InductionConstants.KEY_BREAKUPTYPE, reason.getBreakupType());
            termination.put(InductionConstants.KEY_BREAKUPREASONTEXT, reason.getBreakupReasonText());
            terminations.add(termination);
        }
        // The save and the remote call share this block; an exception from either marks the
        // transaction for rollback, so the new status is not kept when the onboarding call fails.
        try (TXHandle tx = TX.required()) {
            try {
                helper.saveWithOffer(records, InductionConstants.KEY_INDUCTION_STATUS, InductionConstants.KEY_BREAKUPREASONTEXT);
                DispatchServiceHelper.invokeBizService("hr", "hom", "IHomOnbrdService", "terminateOnbrd", terminations);
            } catch (Exception e) {
                // The rollback is marked before the handle closes at the end of the
                // try-with-resources, which happens after the return below.
                tx.markRollback();
                LOG.error("InductionEndService.stopInduction error: ", e);
                return false;
            }
        }
        // True even when fewer records came back than ids were given, since only the returned
        // records are written.
        return true;
    }

    /**
     * The holder class creates the single instance on its first use.
     */
    public static InductionEndService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionEndService INSTANCE = new InductionEndService();
    }

    private InductionEndService() {
    }
}
