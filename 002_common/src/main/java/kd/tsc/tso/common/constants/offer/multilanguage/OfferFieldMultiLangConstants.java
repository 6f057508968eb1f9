package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Display names of the offer's post assignment fields.
 */
public class OfferFieldMultiLangConstants {

    /** peposition, post assignment mode "2". */
    public static String post() {
        return ResManager.loadKDString("岗位",
                "OfferFieldMultiLangConstants_0", "tsc-tso-common");
    }

    /** pestdposition, post assignment mode "3". */
    public static String standardPost() {
        return ResManager.loadKDString("标准岗位",
                "OfferFieldMultiLangConstants_1", "tsc-tso-common");
    }

    /** pejob, post assignment mode "1". */
    public static String position() {
        return ResManager.loadKDString("职位",
                "OfferFieldMultiLangConstants_2", "tsc-tso-common");
    }
}
