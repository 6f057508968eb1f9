// Stand-in for a sibling application (kd.tsc.tsrbd): permission check of the offer approval page, not the real application.
package kd.tsc.tsrbd.business.domain.perm.offerapprove;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OfferApproveCheckPerm extends AbstractCheckPerm {
    /** Page cache "skipCheckPerm" = "true"/"false", see {@link #skipCheckPerm}. */
    @Override
    public void setPermCache(IFormView view) {
        view.getPageCache().put("skipCheckPerm", String.valueOf(skipCheckPerm(view, currentUserId())));
    }

    /** The candidate tabs show when the page skips the check or the current user has candidate permission. */
    public boolean isVisible(AbstractFormPlugin plugin) {
        return Boolean.parseBoolean(plugin.getPageCache().get("skipCheckPerm")) || hasAllCandPerm(currentUserId());
    }

    /** An approver who reached the page through a workflow task (app "wftask" on it or a parent), or a super user. */
    public boolean skipCheckPerm(IFormView view, long userId) {
        if (PermissionServiceHelper.isSuperUser(userId)) {
            return true;
        }
        for (IFormView v = view; v != null; v = v.getParentView()) {
            if (v.getFormShowParameter() != null && "wftask".equals(v.getFormShowParameter().getAppId())) {
                return true;
            }
        }
        return false;
    }
}
