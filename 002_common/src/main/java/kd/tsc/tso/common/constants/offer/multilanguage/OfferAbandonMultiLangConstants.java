/*
 * Supplies the localized prompts, results and errors for abandoning offers and offer-related
 * bills, each loaded through ResManager.loadKDString from the tsc-tso-common project. Most methods
 * return fixed text. confirmAbandonMultiOffer returns a raw %s template for the caller, while
 * hasUnFinishedChangeLetterBillError fills its own %s with the bill number it receives.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 废弃多语言常量
 */
public class OfferAbandonMultiLangConstants {

    public static String noPermError() {
        return ResManager.loadKDString("您没有“Offer管理”的“废弃”操作的功能权限。",
                "OfferAbandonMultiLangConstants_0", "tsc-tso-common");
    }

    public static String confirmAbandonMultiOffer() {
        // The %s is left unformatted here; String.format with 2 yields a prompt about abandoning
        // the 2 selected offers.
        return ResManager.loadKDString("是否已和候选人商讨并达成一致沟通结果，废弃选中的%s个Offer后将无法恢复，确定要废弃吗？",
                "OfferAbandonMultiLangConstants_3", "tsc-tso-common");
    }

    public static String abnadonChangeBillConfirmBox() {
        // The count of one is written into the text, so this prompt fits only a single selected
        // change bill; the same holds for the next method.
        return ResManager.loadKDString("废弃选中的1个Offer Letter有效期变更申请单后将无法恢复，确定要废弃吗？",
                "OfferAbandonMultiLangConstants_16", "tsc-tso-common");
    }

    public static String abnadonBillConfirmBox() {
        return ResManager.loadKDString("废弃选中的1个Offer申请单后将无法恢复，确定要废弃吗？",
                "OfferAbandonMultiLangConstants_17", "tsc-tso-common");
    }


    public static String confirmAbandonSingleOffer() {
        return ResManager.loadKDString("是否已和候选人商讨并达成一致沟通结果，废弃Offer后将无法恢复，确定要废弃吗？",
                "OfferAbandonMultiLangConstants_4", "tsc-tso-common");
    }

    public static String noAbandonReasonError() {
        return ResManager.loadKDString("请按要求填写“废弃Offer原因”。",
                "OfferAbandonMultiLangConstants_5", "tsc-tso-common");
    }

    public static String noAbandonOthReasonError() {
        return ResManager.loadKDString("请按要求填写“其他原因”。",
                "OfferAbandonMultiLangConstants_6", "tsc-tso-common");
    }

    public static String abandonSuccess() {
        return ResManager.loadKDString("废弃成功。",
                "OfferAbandonMultiLangConstants_7", "tsc-tso-common");
    }

    public static String abandonFail() {
        return ResManager.loadKDString("废弃失败。",
                "OfferAbandonMultiLangConstants_8", "tsc-tso-common");
    }


    public static String offerStatusError() {
        // The text names the allowed combinations: pending application with approval status
        // awaiting resubmission, or application approved.
        return ResManager.loadKDString("只能对Offer状态为待申请且Offer审批状态为待重新提交/Offer状态为申请通过的Offer进行废弃。",
                "OfferAbandonMultiLangConstants_13", "tsc-tso-common");
    }

    public static String inductionStatusError() {
        return ResManager.loadKDString("只能对入职集成状态为待入职的Offer进行废弃。",
                "OfferAbandonMultiLangConstants_12", "tsc-tso-common");
    }

    public static String hasUnFinishedChangeLetterBillError(String billNo) {
        // Formats here, unlike the confirmation prompts: passing BN-1 puts BN-1 in place of %s,
        // and a null bill number prints as null.
        return String.format(ResManager.loadKDString("当前Offer存在未完结的Offer Letter有效期变更申请单%s，不能废弃Offer。",
                "OfferAbandonMultiLangConstants_15", "tsc-tso-common"), billNo);
    }

}
