package kd.tsc.tso.business.domain.offer.service.btnservice.delete;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * Deletes an offer bill logically (deletestatus), from the bill page.
 */
public class OfferBillDeleteService {

    /**
     * Null when the bill may be deleted, otherwise the reason: already deleted, or not a draft
     * or a bill sent back for resubmission.
     */
    public String checkCondition(DynamicObject offerBill) {
        if (offerBill.getBoolean("deletestatus")) {
            return OfferDeleteMultiLangConstants.dataHasDelete();
        }
        OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerBill);
        if (auditStatus != OfferAuditStatus.TEMPORARY && auditStatus != OfferAuditStatus.WAIT_RESUBMIT) {
            return ResManager.loadKDString("只有审批状态为暂存和待重新提交的Offer申请单才可以删除。",
                    "OfferBillDeleteService_0", "tsc-tso-common");
        }
        return null;
    }

    /**
     * Marks the bill deleted and, when it is the offer's latest bill, frees the offer of it, so the
     * offer can be submitted again.
     */
    public void deleteBill(DynamicObject offerBill) {
        DynamicObject offer = OfferServiceHelper.getInstance()
                .loadDynamicObject(new QFilter("offerauditno", QCP.equals, offerBill.getString("billno")).toArray());
        try (TXHandle tx = TX.required()) {
            try {
                offerBill.set("deletestatus", DeleteEnum.DELETE.getCode());
                OfferUtils.updateModifyInfo(offerBill);
                OfferBillServiceHelper.getInstance().updateOfferBill(offerBill);
                if (offer != null && HRStringUtils.isNotEmpty(offerBill.getString("billno"))) {
                    offer.set("offerauditno", null);
                    offer.set("billstatus", null);
                    OfferUtils.updateModifyInfo(offer);
                    OfferServiceHelper.getInstance().updateOne(offer);
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    public static OfferBillDeleteService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferBillDeleteService INSTANCE = new OfferBillDeleteService();
    }

    private OfferBillDeleteService() {
    }
}
