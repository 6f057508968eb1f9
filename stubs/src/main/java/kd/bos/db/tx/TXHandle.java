// Stand-in for the host platform (kd.bos): transaction handle; a rolled-back transaction undoes its store writes, not the real platform.
package kd.bos.db.tx;

import java.util.List;

import kd.bos.orm.Store;

public class TXHandle implements AutoCloseable {
    private final TXHandle owner;
    private final TXHandle outer;
    private final List<Runnable> journal;
    private boolean rollback;
    private boolean closed;

    /** A new transaction (joined == null) inside outer, or a handle joining the transaction of joined. */
    TXHandle(TXHandle outer, TXHandle joined) {
        this.owner = joined == null ? this : joined.owner;
        this.outer = outer;
        this.journal = joined == null ? Store.beginTransaction() : null;
    }

    /** The writes of the whole transaction are undone when its starting handle closes. */
    public void markRollback() {
        owner.rollback = true;
    }

    public void close() {
        if (owner != this || closed) {
            return;
        }
        closed = true;
        Store.endTransaction(journal, rollback);
        TX.closed(this, outer);
    }
}
