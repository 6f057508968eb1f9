// Stand-in for a sibling application (kd.tsc.tsrbd): data-permission rules over the host permissions, not the real application.
package kd.tsc.tsrbd.business.application.external.auth;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class BizHRCSDataPermissionService {
    /**
     * Data rule of the user's rows of {@code entityId} under {@code permItemId}. Host permissions are kept per user,
     * entity and item (not per org), so the rule admits every row (the item is granted) or none.
     */
    public static QFilter getDataRule(long userId, String appId, String entityId, String permItemId, Object extParam) {
        boolean granted = PermissionServiceHelper.checkPermission(userId, appId, entityId, permItemId);
        return new QFilter("id", granted ? "is not null" : "is null", null);
    }
}
