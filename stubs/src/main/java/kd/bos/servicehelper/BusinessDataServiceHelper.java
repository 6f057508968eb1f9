// Stand-in for the host platform (kd.bos): data service over the in-memory store, not the real platform.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class BusinessDataServiceHelper {
    /** The record, or null when absent. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.load(entityName, pk);
    }
}
