// Stand-in for a sibling application (kd.tsc.tsrbs): access to application files, not the real application.
package kd.tsc.tsrbs.business.domain.rsm.common;

import kd.bos.context.RequestContext;
import kd.bos.orm.Store;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.AbstractCheckPerm;

public class RsmCommonService {
    /** Form through which the current user may open the application file; "" when the file is unknown or not allowed. */
    public static String getOpenAppFileEntityId(long appFileId) {
        boolean allowed = Store.load("tspr_appfile", appFileId) != null
            && AbstractCheckPerm.hasAllCandPerm(RequestContext.get().getCurrUserId());
        return allowed ? AbstractCheckPerm.APPFILE_FORM : "";
    }
}
