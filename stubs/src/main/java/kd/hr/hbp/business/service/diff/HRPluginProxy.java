// Stand-in for the HR base layer (kd.hr.hbp): proxy of an extension point, not the real platform.
package kd.hr.hbp.business.service.diff;

import java.util.function.Function;

public class HRPluginProxy<T> {
    private final T target;

    HRPluginProxy(T target) {
        this.target = target;
    }

    /** Applies fn to the registered extension, else to the default implementation (null if there is none). */
    public <R> R callReplaceIfPresent(Function<T, R> fn) {
        return fn.apply(target);
    }
}
