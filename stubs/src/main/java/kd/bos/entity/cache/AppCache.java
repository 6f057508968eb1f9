// Stand-in for the host platform (kd.bos): per-app key/value cache in memory (emptied by Store.clear), not the real platform.
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.Store;

public class AppCache {
    private static final Map<String, IAppCache> CACHES = new HashMap<>();

    static {
        Store.onClear(CACHES::clear);
    }

    public static synchronized IAppCache get(String appId) {
        return CACHES.computeIfAbsent(appId, k -> new IAppCache() {
            private final Map<String, Object> values = new HashMap<>();

            public void put(String key, Object value) {
                values.put(key, value);
            }

            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }
        });
    }
}
