/*
 * Runs the submit-time checks for an offer approval bill: permission on the bill form, whether the
 * linked offer's application file is in process, whether the offer is deleted, and the bill's
 * audit status. A single shared instance is used through getInstance.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;

public class OfferBillSubmitHelper {
    private static Log logger = LogFactory.getLog(OfferBillSubmitHelper.class);

    public boolean verifyPerm(DynamicObject offerBillInfo) {
        long busUnitId = offerBillInfo.getDynamicObject("busunit").getLong("id");

        return OfferPermService.getInstance().verifyHasPerm("bar_submit", "tso_somk_offerbill", busUnitId);

    }

    /** 校验审批单对应Offer的应聘档案是否在流程中 */
    public boolean verifyAppFile(DynamicObject offerBillInfo) {
        DynamicObject offerByBillDt = OfferBillServiceHelper.getInstance().getOfferByBillDt(offerBillInfo);
        // The bill yields only the offer reference, so the offer is queried again by id to reach
        // its appfile.
        DynamicObject offer = OfferServiceHelper.getInstance().queryOne(offerByBillDt.getLong("id"));

        return OfferUtils.checkAppFileInProcess(offer.getDynamicObject("appfile"));
    }

    /** 校验Offer是否已被删除 */
    public boolean verifyOfferData(DynamicObject offerObj) {
        DynamicObject offer = OfferServiceHelper.getInstance().getOfferById(offerObj.getLong("id"));

        // Returns true when the offer is deleted, the reverse sense of the other verify methods.
        return offer.getBoolean("isdelete");
    }

    /** 校验Offer审核状态是否是重新申请或暂存状态 */
    public boolean verifyAuditStatus(DynamicObject offerBillInfo) {
        OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerBillInfo);
        // A bill may be submitted only from the temporary or wait-resubmit audit status.
        return auditStatus == OfferAuditStatus.TEMPORARY || auditStatus == OfferAuditStatus.WAIT_RESUBMIT;
    }

    public static OfferBillSubmitHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static OfferBillSubmitHelper INSTANCE = new OfferBillSubmitHelper();
    }

    private OfferBillSubmitHelper() {

    }
}
