// Stand-in for a sibling application (kd.tsc.tspr): application files in the in-memory store, not the real application.
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class AppFileDataHelper {
    /** The application file (entity tspr_appfile: appres = the candidate's resume, arfrsm, filestatus, ...), or null. */
    public static DynamicObject queryAppFileById(long appFileId) {
        return Store.load("tspr_appfile", appFileId);
    }
}
