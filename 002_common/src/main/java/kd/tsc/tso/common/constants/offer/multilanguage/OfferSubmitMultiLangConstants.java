/*
 * Each static method returns one message for submitting an offer or an offer bill. The message is
 * loaded through ResManager.loadKDString by its resource id in the tsc-tso-common project, with
 * the Chinese text passed as the first argument. Only templateFieldsHasNullInOffer takes input, to
 * fill in field names, so callers just show or throw the returned text.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * Messages for submitting an offer or an offer bill.
 */
public class OfferSubmitMultiLangConstants {

    public static String appFileNotInProcessError() {
        return ResManager.loadKDString("只能对流程中的候选人进行Offer提交。",
                "OfferSubmitMultiLangConstants_0", "tsc-tso-common");
    }

    /**
     * The status named in this text is the display name of OfferStatus.PRE_APPLY.
     */
    public static String offerStatusIsNotPreApplyError() {
        return ResManager.loadKDString("只能对Offer状态为待申请的Offer进行提交。",
                "OfferSubmitMultiLangConstants_1", "tsc-tso-common");
    }

    /**
     * Joins the display names of the empty template fields into the text.
     */
    public static String templateFieldsHasNullInOffer(List<String> fieldNames) {
        // The names are joined with the Chinese enumeration comma into the single %s, so ["A",
        // "B"] gives "A、B". An empty list leaves the slot empty, and a null list makes String.join
        // throw NullPointerException.
        return String.format(ResManager.loadKDString("Offer模板引用的字段%s未填写，请填写后再提交。",
                "OfferSubmitMultiLangConstants_2", "tsc-tso-common"), String.join("、", fieldNames));
    }

    public static String OfferDataNotExistError() {
        return ResManager.loadKDString("Offer数据不存在或已被删除。",
                "OfferSubmitMultiLangConstants_3", "tsc-tso-common");
    }

    /**
     * The two statuses named here match the display names of OfferAuditStatus TEMPORARY ("A") and
     * WAIT_RESUBMIT ("D").
     */
    public static String statusFailForBill() {
        return ResManager.loadKDString("只有审批状态为暂存和待重新提交时才可以提交Offer。",
                "OfferSubmitMultiLangConstants_4", "tsc-tso-common");
    }

    public static String submitSuccess() {
        return ResManager.loadKDString("提交成功。",
                "OfferSubmitMultiLangConstants_5", "tsc-tso-common");
    }

    public static String submitFail() {
        return ResManager.loadKDString("提交失败。",
                "OfferSubmitMultiLangConstants_6", "tsc-tso-common");
    }

    public static String confirmCallBackTip() {
        return ResManager.loadKDString("当前Offer无需审批，提交后将直接申请通过，确定要提交吗？",
                "OfferSubmitMultiLangConstants_7", "tsc-tso-common");
    }

    public static String templateIsEmpty() {
        return ResManager.loadKDString("Offer模板为空，不能发送Offer Letter，请先选择Offer模板。",
                "OfferSubmitMultiLangConstants_8", "tsc-tso-common");
    }
}
