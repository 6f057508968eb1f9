// Stand-in for a sibling application (kd.tsc.tsrbd): current-user accessors over the host request context, not the real application.
package kd.tsc.tsrbd.common.utils;

import kd.bos.context.RequestContext;

public class TSCRequestContext {
    public static long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public static String getUserName() {
        return RequestContext.get().getUserName();
    }
}
