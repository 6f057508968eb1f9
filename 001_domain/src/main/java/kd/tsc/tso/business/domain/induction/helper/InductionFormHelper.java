package kd.tsc.tso.business.domain.induction.helper;

import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;

/**
 * The induction record helper for the induction pages (see InductionServiceHelper).
 */
public class InductionFormHelper extends InductionServiceHelper {

    public enum Singleton {
        INSTANCE;

        private final InductionFormHelper instance = new InductionFormHelper();

        public InductionFormHelper getInstance() {
            return instance;
        }
    }
}
