// Stand-in for a sibling application (kd.tsc.tsrbd): factory of the offer page permission checks, not the real application.
package kd.tsc.tsrbd.business.domain.perm.offerapprove;

public class CheckPermFactory {
    private static final CheckPermFactory INSTANCE = new CheckPermFactory();

    public static CheckPermFactory getInstance() {
        return INSTANCE;
    }

    /** "offerapprove": the approval page check; "offerinfo": the offer bill page check. */
    public AbstractCheckPerm getCheckPerm(String key) {
        switch (key) {
            case "offerapprove":
                return new OfferApproveCheckPerm();
            case "offerinfo":
                return new OfferInfoCheckPerm();
            default:
                throw new IllegalArgumentException("unknown permission check: " + key);
        }
    }
}
