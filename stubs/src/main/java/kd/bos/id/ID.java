// Stand-in for the host platform (kd.bos): id generator of the in-memory store, not the real platform.
package kd.bos.id;

import kd.bos.orm.Store;

public class ID {
    public static long genLongId() {
        return Store.genId();
    }
}
