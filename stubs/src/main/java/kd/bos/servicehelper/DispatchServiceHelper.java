// Stand-in for the host platform (kd.bos): cross-application calls routed to handlers that stand-ins register, not the real platform.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.orm.Store;

public class DispatchServiceHelper {
    /** A call no handler was registered for. */
    public record Call(String methodName, Object[] params) {
    }

    private static final Map<String, Function<Object[], Object>> HANDLERS = new HashMap<>();
    private static final List<Call> UNHANDLED = new ArrayList<>();

    static {
        Store.onClear(UNHANDLED::clear);
    }

    public static void register(String appId, String serviceName, String method, Function<Object[], Object> handler) {
        HANDLERS.put(appId + "/" + serviceName + "/" + method, handler);
    }

    /** Runs the registered handler (any cloud); with none, records the call and returns null. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Function<Object[], Object> handler = HANDLERS.get(appId + "/" + serviceName + "/" + methodName);
        if (handler == null) {
            UNHANDLED.add(new Call(methodName, params));
            return null;
        }
        return handler.apply(params);
    }

    /** The live list of unhandled calls (emptied by Store.clear). */
    public static List<Call> getUnhandledCalls() {
        return UNHANDLED;
    }
}
