// Stand-in for the host platform (kd.bos): transactions over the in-memory store, not the real platform.
package kd.bos.db.tx;

import kd.bos.orm.Store;

public class TX {
    private static TXHandle current;

    static {
        Store.onClear(() -> current = null);
    }

    /** Joins the open transaction, or starts one. */
    public static synchronized TXHandle required() {
        return current != null ? new TXHandle(null, current) : requiresNew();
    }

    /** Always starts a new transaction, with its own undo journal. */
    public static synchronized TXHandle requiresNew() {
        current = new TXHandle(current, null);
        return current;
    }

    static synchronized void closed(TXHandle handle, TXHandle outer) {
        if (current == handle) {
            current = outer;
        }
    }
}
