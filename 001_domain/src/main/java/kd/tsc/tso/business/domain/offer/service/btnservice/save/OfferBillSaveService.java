package kd.tsc.tso.business.domain.offer.service.btnservice.save;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.oprecord.OfferGenOpRecordService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSaveMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Saves an offer bill together with the offer it holds.
 */
public class OfferBillSaveService {

    private static final Log LOG = LogFactory.getLog(OfferBillSaveService.class);

    /** Only a draft bill or one sent back for resubmission may be saved. */
    public Pair<Boolean, String> canSaveOfferBill(DynamicObject offerBill) {
        OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerBill);
        if (auditStatus == OfferAuditStatus.TEMPORARY || auditStatus == OfferAuditStatus.WAIT_RESUBMIT) {
            return Pair.of(Boolean.TRUE, "");
        }
        return Pair.of(Boolean.FALSE, OfferSaveMultiLangConstants.statusErrorForBill());
    }

    /**
     * Writes the offer and the bill, with an edit record naming the changed key fields (given
     * only for a bill sent back), in one transaction; false when that fails.
     */
    public boolean saveOfferBill(DynamicObject offerBill, DynamicObject offer, List<String> keyWordNames) {
        try (TXHandle tx = TX.required()) {
            try {
                OfferUtils.updateModifyInfo(offer);
                OfferUtils.updateModifyInfo(offerBill);
                OfferServiceHelper.getInstance().updateOne(offer);
                OfferBillServiceHelper.getInstance().updateOfferBill(offerBill);
                OfferGenOpRecordService.getInstance().genEditOfferOpRecord(offer, keyWordNames);
            } catch (Exception e) {
                tx.markRollback();
                LOG.error("【saveOfferBill】error: ", e);
                return false;
            }
        }
        return true;
    }

    public static OfferBillSaveService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBillSaveService INSTANCE = new OfferBillSaveService();
    }

    private OfferBillSaveService() {
    }
}
