// Stand-in for a sibling application (kd.tsc.tspr): application-file queries on the in-memory store, not the real application.
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class AppFileHelper {
    /** The application file with its references as objects, or null when absent. */
    public static DynamicObject queryOne(long appFileId, String selectFields) {
        return Store.load("tspr_appfile", appFileId);
    }

    /** Flat row of the listed fields (references as their ids), or null when absent. */
    public static DynamicObject queryOriginalOne(String selectFields, long appFileId) {
        DynamicObject appFile = Store.load("tspr_appfile", appFileId);
        return appFile == null ? null : Store.flatten(appFile, selectFields);
    }
}
