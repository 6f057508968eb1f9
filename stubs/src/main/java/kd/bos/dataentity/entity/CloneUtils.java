// Stand-in for the host platform (kd.bos): deep copy of a data entity, not the real platform.
package kd.bos.dataentity.entity;

import kd.bos.orm.Store;

public class CloneUtils {
    private final boolean clearPrimaryKeyValue;

    public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        this.clearPrimaryKeyValue = clearPrimaryKeyValue;
    }

    /** Copies the object with its entry rows; references stay shared. Clears the pk of the copy and its rows if asked. */
    public Object clone(Object dataEntity) {
        DynamicObject copy = Store.copy((DynamicObject) dataEntity);
        if (clearPrimaryKeyValue) {
            clearPk(copy);
        }
        return copy;
    }

    private static void clearPk(DynamicObject obj) {
        obj.set("id", 0L);
        for (Object v : obj.rawValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(CloneUtils::clearPk);
            }
        }
    }
}
