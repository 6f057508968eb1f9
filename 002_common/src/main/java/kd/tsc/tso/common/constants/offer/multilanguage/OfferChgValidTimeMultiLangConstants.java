/*
 * Supplies the localized messages for changing an offer letter's validity time, covering
 * permission, state checks, the single-offer rule and success. Every method loads its text through
 * ResManager.loadKDString from tsc-tso-common. Only hasProcessChangeLetterBill takes an argument,
 * which it formats into %s with String.format before returning.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

public class OfferChgValidTimeMultiLangConstants {

    public static String noPermError(){
        return ResManager.loadKDString("您没有“Offer管理”的“变更Offer Letter有效期”操作的功能权限。",
                "OfferChgValidTimeMultiLangConstants_0", "tsc-tso-common");
    }

    public static String appFileNotInProcessError(){
        return ResManager.loadKDString("只能对档案状态为流程中/待入职的候选人进行Offer Letter有效期变更。",
                "OfferChgValidTimeMultiLangConstants_1", "tsc-tso-common");
    }

    public static String offerNotValidError(){
        return ResManager.loadKDString("候选人还没有完成Offer申请，不能变更有效期。",
                "OfferChgValidTimeMultiLangConstants_2", "tsc-tso-common");
    }

    public static String changeValidTimeSuccess(){
        return ResManager.loadKDString("Offer Letter有效期变更成功。",
                "OfferChgValidTimeMultiLangConstants_4", "tsc-tso-common");
    }

    public static String onlyOneOfferTip(){
        // States the single-offer limit; the count is fixed in the text, not formatted in.
        return ResManager.loadKDString("只能对单个Offer进行变更Offer Letter有效期。",
                "OfferChgValidTimeMultiLangConstants_6", "tsc-tso-common");
    }

    public static String offerHasBeenRefuseError(){
        return ResManager.loadKDString("候选人已拒绝Offer Letter，不能变更有效期。",
                "OfferChgValidTimeMultiLangConstants_7", "tsc-tso-common");
    }

    public static String candidateInductionError(){
        // The allowed induction statuses in this text are pending induction and induction ended,
        // unlike the abandon check in OfferAbandonMultiLangConstants, which names pending only.
        return ResManager.loadKDString("只能对候选人入职集成状态为待入职/入职终止Offer的变更有效期。",
                "OfferChgValidTimeMultiLangConstants_10", "tsc-tso-common");
    }

    public static String offerDiscardError(){
        return ResManager.loadKDString("Offer letter状态为已废弃，不能变更有效期。",
                "OfferChgValidTimeMultiLangConstants_11", "tsc-tso-common");
    }

    public static String notValidOfferLetterError(){
        return ResManager.loadKDString("只能对Offer Letter数据状态为已生效的Offer进行有效期变更。",
                "OfferChgValidTimeMultiLangConstants_12", "tsc-tso-common");
    }

    public static String hasProcessChangeLetterBill(String billNo){
        // The bill number comes from the caller; for a bill numbered CHG-7 the message reports
        // CHG-7 as the unfinished change bill, and null prints as null.
        return String.format(ResManager.loadKDString("当前Offer存在未完结的Offer Letter有效期变更申请单%s，不能变更有效期。", "OfferChgValidTimeMultiLangConstants_13",
                "tsc-tso-common"), billNo);
    }

}
