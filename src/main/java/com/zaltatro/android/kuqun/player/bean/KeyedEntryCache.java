/*
 * Keeps a thread-safe map from string keys to entries holding a value and a timestamp, where only
 * the first add of a key is kept.
 */
package com.zaltatro.android.kuqun.player.bean;

import java.util.HashMap;

public class KeyedEntryCache {
    private Object lock = new Object();
    private HashMap<String, CacheEntry> entries = new HashMap<>();

    /**
     * The check and the insert run under one lock, so two threads adding the same key cannot both
     * succeed; a duplicate returns false and keeps the earlier value and timestamp.
     */
    public boolean addIfAbsent(String key, String value, long timestamp) {
        synchronized (lock) {
            if (entries.containsKey(key)) {
                return false;
            }
            entries.put(key, new CacheEntry(key, value, timestamp));
            return true;
        }
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public static class CacheEntry {
        public String key;
        public long timestamp;
        public String value;

        public CacheEntry(String key, String value, long timestamp) {
            this.key = key;
            this.value = value;
            this.timestamp = timestamp;
        }
    }
}
