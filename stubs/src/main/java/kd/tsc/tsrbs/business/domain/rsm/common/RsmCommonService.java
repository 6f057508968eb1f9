// Stand-in for a sibling application (kd.tsc.tsrbs): access to application files, not the real application.
package kd.tsc.tsrbs.business.domain.rsm.common;

import kd.bos.context.RequestContext;
import kd.bos.orm.Store;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class RsmCommonService {
    private static final String APPFILE_FORM = "tsrsc_appfile_viewmabr";

    /** Form through which the current user may open the application file; "" when the file is unknown or not allowed. */
    public static String getOpenAppFileEntityId(long appFileId) {
        if (Store.load("tspr_appfile", appFileId) == null) {
            return "";
        }
        long userId = RequestContext.get().getCurrUserId();
        boolean allowed = PermissionServiceHelper.isSuperUser(userId)
            || PermissionServiceHelper.checkPermission(userId, "tsrsc", APPFILE_FORM, "47150e89000000ac");
        return allowed ? APPFILE_FORM : "";
    }
}
