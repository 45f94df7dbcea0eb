package com.zaltatro.dorvatia.allinone.common.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide in-memory store of values by key, shared between modules that cannot reference
 * each other. Null keys or values are not stored.
 */
public enum DataCacheManager {

    INSTANCE;

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return key != null ? cache.get(key) : null;
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public void clear() {
        cache.clear();
    }
}
