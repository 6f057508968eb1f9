package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Messages for editing and resubmitting an offer.
 */
public class OfferEditMultiLangConstants {

    /**
     * Formats the bill number in itself.
     */
    public static String hasProcessBillError(String offerAuditNo) {
        return String.format(ResManager.loadKDString("当前Offer存在未完结的Offer申请单%s，不能提交。",
                "OfferEditMultiLangConstants_0", "tsc-tso-common"), offerAuditNo);
    }

    public static String noApplyOfferBeforeSubmitError() {
        return ResManager.loadKDString("Offer尚未申请，请先保存后再提交。",
                "OfferEditMultiLangConstants_1", "tsc-tso-common");
    }
}
