package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * General offer texts.
 */
public class OfferMultilingualConstants {

    public static String getOfferNameSuffix() {
        return ResManager.loadKDString("的Offer",
                "OfferMultilingualConstants_0", "tsc-tso-common");
    }

    public static String offerIsDelete() {
        return ResManager.loadKDString("Offer已被删除。",
                "OfferMultilingualConstants_1", "tsc-tso-common");
    }

    /** Tip for the probation pay calculated as a ratio ("P"). */
    public static String getRadiofieldTip() {
        return ResManager.loadKDString("试用期月薪 = 转正月薪 × 试用期薪资比例。",
                "OfferMultilingualConstants_2", "tsc-tso-common");
    }

    /** Tip for the probation pay given as a fixed amount ("F"). */
    public static String getFixedPayTip() {
        return ResManager.loadKDString("试用期月薪为固定金额，请直接填写。",
                "OfferMultilingualConstants_3", "tsc-tso-common");
    }
}
