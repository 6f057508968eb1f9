// Stand-in for the host platform (kd.bos): ORM facade over the in-memory store, not the real platform.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.genId();
    }

    public DynamicObject newDynamicObject(String entityName) {
        return Store.newObject(entityName);
    }
}
