/*
 * Supplies the localized messages for saving an offer: the status checks, a disabled template, a
 * competing effective offer, and the success and failure results. All eight static methods return
 * text loaded by ResManager.loadKDString from tsc-tso-common. None carries a placeholder, so
 * callers use the result as is.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

public class OfferSaveMultiLangConstants {

    public static String appFileNotInProcessError(){
        return ResManager.loadKDString("只能对流程中的候选人进行Offer保存。",
                "OfferSaveMultiLangConstants_5", "tsc-tso-common");
    }

    public static String statusWrongError(){
        return ResManager.loadKDString("只能对Offer状态为待申请的Offer进行保存。",
                "OfferSaveMultiLangConstants_1", "tsc-tso-common");
    }

    public static String saveOfferSuccess(){
        return ResManager.loadKDString("保存成功。",
                "OfferSaveMultiLangConstants_2", "tsc-tso-common");
    }

    public static String saveOfferFail(){
        return ResManager.loadKDString("保存失败。",
                "OfferSaveMultiLangConstants_3", "tsc-tso-common");
    }

    public static String statusErrorForBill(){
        return ResManager.loadKDString("只有审批状态为暂存和待重新提交时才可以保存Offer。",
                "OfferSaveMultiLangConstants_7", "tsc-tso-common");
    }

    public static String offerLetterTemplateIsDisenableError(){
        return ResManager.loadKDString("引用的Offer模板已被禁用，请重新选择。",
                "OfferSaveMultiLangConstants_8", "tsc-tso-common");
    }

    public static String saveOfferSuccessFromCopy(){
        // Success text for a save made from a copy, which adds that the unsubmitted offer stays
        // editable under the pending-application list.
        return ResManager.loadKDString("保存成功，由于您还未提交Offer，可以到Offer管理列表-待申请中对该Offer进行再次编辑/提交。",
                "OfferSaveMultiLangConstants_9", "tsc-tso-common");
    }

    public static String existEffectOfferError(){
        return ResManager.loadKDString("候选人存在其他有效的Offer。",
                "OfferSaveMultiLangConstants_10", "tsc-tso-common");
    }

}
