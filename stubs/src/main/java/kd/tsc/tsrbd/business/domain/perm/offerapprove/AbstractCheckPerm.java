// Stand-in for a sibling application (kd.tsc.tsrbd): common base of the offer page permission checks, not the real application.
package kd.tsc.tsrbd.business.domain.perm.offerapprove;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Candidate-level permission = the view permission on the application file page of app tsrsc. */
public abstract class AbstractCheckPerm {
    public static final String APPFILE_FORM = "tsrsc_appfile_viewmabr";
    public static final String VIEW_PERM_ITEM = "47150e89000000ac";

    /** Writes this page's permission flags into the view's page cache. */
    public abstract void setPermCache(IFormView view);

    protected static long currentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public static boolean hasAllCandPerm(long userId) {
        return PermissionServiceHelper.isSuperUser(userId)
            || PermissionServiceHelper.checkPermission(userId, "tsrsc", APPFILE_FORM, VIEW_PERM_ITEM);
    }
}
