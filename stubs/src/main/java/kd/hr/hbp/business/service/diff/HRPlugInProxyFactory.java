// Stand-in for the HR base layer (kd.hr.hbp): extension-point proxies over a registry of extensions, not the real platform.
package kd.hr.hbp.business.service.diff;

import java.util.HashMap;
import java.util.Map;

public class HRPlugInProxyFactory {
    private static final Map<String, Object> EXTENSIONS = new HashMap<>();

    /** Registers the extension (replacement) for an extension point key; null removes it. */
    public static synchronized void register(String extPointKey, Object extension) {
        EXTENSIONS.put(extPointKey, extension);
    }

    /** A proxy that calls the extension registered for the key (if it is a T), else the default implementation. */
    public static synchronized <T> HRPluginProxy<T> create(Object defaultImpl, Class<T> type, String extPointKey,
                                                          Map<String, Object> params) {
        Object extension = EXTENSIONS.get(extPointKey);
        Object target = type.isInstance(extension) ? extension : defaultImpl;
        return new HRPluginProxy<>(type.isInstance(target) ? type.cast(target) : null);
    }
}
