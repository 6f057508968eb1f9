// Stand-in for the host platform (kd.bos): ORM facade over the in-memory store, not the real platform.
package kd.bos.orm;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.genId();
    }
}
