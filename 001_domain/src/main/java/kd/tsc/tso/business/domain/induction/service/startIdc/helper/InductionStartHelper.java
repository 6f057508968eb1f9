/*
 * Subclasses InductionServiceHelper without changes, giving its own single instance, created on
 * first use by the holder class behind getInstance.
 */
package kd.tsc.tso.business.domain.induction.service.startIdc.helper;

import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;

/**
 * The induction record helper for starting induction (see InductionServiceHelper).
 */
public class InductionStartHelper extends InductionServiceHelper {

    public static InductionStartHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionStartHelper INSTANCE = new InductionStartHelper();
    }
}
