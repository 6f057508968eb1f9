package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Messages for deleting an offer bill.
 */
public class OfferDeleteMultiLangConstants {

    public static String dataHasDelete() {
        return ResManager.loadKDString("数据已被删除。",
                "OfferDeleteMultiLangConstants_0", "tsc-tso-common");
    }

    public static String deleteConfirmBox() {
        return ResManager.loadKDString("删除选中的1个Offer申请单后将无法恢复，确定要删除吗？",
                "OfferDeleteMultiLangConstants_1", "tsc-tso-common");
    }

    /**
     * {0} is left for the caller, who fills in the form name with MessageFormat.
     */
    public static String noPermError() {
        return ResManager.loadKDString("您没有“{0}”的“删除”操作的功能权限。",
                "OfferDeleteMultiLangConstants_2", "tsc-tso-common");
    }

    public static String deleteSuccessMokaOfferBill() {
        return ResManager.loadKDString("删除成功。",
                "OfferDeleteMultiLangConstants_3", "tsc-tso-common");
    }
}
