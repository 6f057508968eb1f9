// Stand-in for the host platform (kd.bos): per-app key/value cache, not the real platform.
package kd.bos.entity.cache;

public interface IAppCache {
    void put(String key, Object value);

    <T> T get(String key, Class<T> type);
}
