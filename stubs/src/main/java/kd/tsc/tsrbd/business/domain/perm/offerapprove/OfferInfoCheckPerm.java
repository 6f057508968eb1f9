// Stand-in for a sibling application (kd.tsc.tsrbd): permission check of the offer bill page, not the real application.
package kd.tsc.tsrbd.business.domain.perm.offerapprove;

import kd.bos.form.IFormView;

public class OfferInfoCheckPerm extends AbstractCheckPerm {
    /** Page cache "hasAllCandPerm" = "true"/"false": may the current user see the candidate's resume and evaluations. */
    @Override
    public void setPermCache(IFormView view) {
        view.getPageCache().put("hasAllCandPerm", String.valueOf(hasAllCandPerm(currentUserId())));
    }
}
