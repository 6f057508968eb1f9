// Stand-in for the host platform (kd.bos): the current user of the run, not the real platform.
package kd.bos.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** One context for the whole run, user 1; the user's name comes from its "bos_user" row. */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private final long currUserId = 1L;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    /** Name of the current user's "bos_user" row, or the id as text when there is none. */
    public String getUserName() {
        DynamicObject user = Store.load("bos_user", currUserId);
        return user == null ? String.valueOf(currUserId) : user.getString("name");
    }
}
