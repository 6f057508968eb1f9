/*
 * Supplies the localized messages for starting and ending induction on recruitment pre-induction
 * records, plus the field checks around them. Each static method calls ResManager.loadKDString
 * with a default Chinese text, a resource id and the tsc-tso-common project, so the returned text
 * follows the current language, and nothing is cached here. Two kinds of placeholder must be
 * filled by the caller: the editing messages use {0}, which suits MessageFormat, while the
 * end-induction confirmation uses %s, which suits String.format; formatting with the wrong one
 * leaves the marker in the output.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 入职集成多语言
 */
public class InductionOpMultiLangConstants {

    /**
     * {0}编辑中，不能发起入职
     */
    public static String offerIsEditingErrSta() {
        // {0} takes whoever holds the edit, since the text reads that the offer is being edited by
        // {0}; formatted with that user's name, the message names them as the editor.
        return ResManager.loadKDString("Offer正在被 {0} 编辑，不能发起入职。",
                "InductionOpMultiLangConstants_3", "tsc-tso-common");
    }

    /**
     * 发起入职成功。
     */
    public static String successIdcStart() {
        return ResManager.loadKDString("发起入职成功。",
                "InductionOpMultiLangConstants_4", "tsc-tso-common");
    }

    /**
     * 发起入职失败。
     */
    public static String errorIdcStart() {
        return ResManager.loadKDString("发起入职失败。",
                "InductionOpMultiLangConstants_5", "tsc-tso-common");
    }

    public static String offerNotInProcessErrEnd() {
        // The text lists the three induction statuses from which ending is allowed: pending
        // induction, start succeeded and start failed; the caller makes the actual check.
        return ResManager.loadKDString("只能对入职集成状态为待入职/发起成功/发起异常的招聘预入职单进行终止入职。",
                "InductionOpMultiLangConstants_6", "tsc-tso-common");
    }

    public static String offerIsEditingErrEnd() {
        // Same {0} placeholder as the start-side editing message, here blocking the end of
        // induction instead of its start.
        return ResManager.loadKDString("招聘预入职单正在被 {0} 编辑，不能终止入职。",
                "InductionOpMultiLangConstants_7", "tsc-tso-common");
    }

    public static String successIdcEnd() {
        return ResManager.loadKDString("终止入职成功。",
                "InductionOpMultiLangConstants_8", "tsc-tso-common");
    }

    public static String errorIdcEnd() {
        return ResManager.loadKDString("终止入职失败。",
                "InductionOpMultiLangConstants_9", "tsc-tso-common");
    }

    public static String noBreakupReasonError() {
        return ResManager.loadKDString("请按要求填写“终止入职原因”。",
                "InductionOpMultiLangConstants_28", "tsc-tso-common");
    }

    /**
     * %s is left for the caller, who formats in the number of records to end.
     */
    public static String confirmEndInduction() {
        // With String.format and 3, the text asks to confirm ending the 3 selected pre-induction
        // records and warns they cannot be restored.
        return ResManager.loadKDString("终止入职选中的%s个招聘预入职单后将无法恢复，确定要终止入职吗？",
                "InductionOpMultiLangConstants_29", "tsc-tso-common");
    }

    public static String noPermitEditOffer() {
        return ResManager.loadKDString("无“入职集成管理”的“修改”操作的功能权限。",
                "InductionOpMultiLangConstants_15", "tsc-tso-common");
    }

    public static String inductionInfoName() {
        // Returns a bare noun for the record type rather than a full message.
        return ResManager.loadKDString("招聘预入职单",
                "InductionOpMultiLangConstants_18", "tsc-tso-common");
    }

    public static String phoneOrEmailMustInputOne() {
        // The text states that either the mobile number or the email must be filled; it has no
        // placeholder.
        return ResManager.loadKDString("手机号码或电子邮箱选填其一。",
                "InductionOpMultiLangConstants_19", "tsc-tso-common");
    }

    public static String credentialsNumberFormatError() {
        return ResManager.loadKDString("证件号码格式不正确。",
                "InductionOpMultiLangConstants_20", "tsc-tso-common");
    }

    public static String offerLetterDataStatusFail() {
        return ResManager.loadKDString("Offer Letter已失效不能办理入职。",
                "InductionOpMultiLangConstants_21", "tsc-tso-common");
    }

    public static String noCandidateExist() {
        return ResManager.loadKDString("中台候选人未生成，请联系管理员处理。",
                "InductionOpMultiLangConstants_27", "tsc-tso-common");
    }

    public static String synchronizedFail() {
        return ResManager.loadKDString("更新中台候选人信息失败。",
                "InductionOpMultiLangConstants_22", "tsc-tso-common");
    }

    public static String canInductionForEntryError() {
        return ResManager.loadKDString("已接受的Offer才能发起入职。",
                "InductionOpMultiLangConstants_23", "tsc-tso-common");
    }

    public static String notInductionForAbandonOfferError() {
        return ResManager.loadKDString("Offer Letter已废弃，不能发起入职。",
                "InductionOpMultiLangConstants_24", "tsc-tso-common");
    }

    public static String preCanInductionError() {
        // Start-side counterpart of the ending rule: only records whose induction status is
        // pending may be started.
        return ResManager.loadKDString("只能对入职集成状态为待入职的Offer进行发起入职。",
                "InductionOpMultiLangConstants_25", "tsc-tso-common");
    }

    public static String normalFormatCanInductionError() {
        return ResManager.loadKDString("只对字段格式正确/许可正常的招聘预入职单进行发起入职。",
                "InductionOpMultiLangConstants_26", "tsc-tso-common");
    }

}
