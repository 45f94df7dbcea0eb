/*
 * Keeps the latest photo results per member id in an in-memory LRU map of at most five entries,
 * shared through a lazily created singleton, and treats an entry as fresh for two minutes by the
 * elapsed-realtime clock.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import android.os.SystemClock;

import androidx.collection.LruCache;

public class PhotoCache {
    private LruCache<Long, Entry> cache;
    /**
     * volatile together with the double-checked lock in getInstance, so one instance is published
     * to all threads.
     */
    private volatile static PhotoCache instance = null;

    public static class Entry {
        public long cachedAt;
        public PhotoResult photos;
    }

    private PhotoCache() {
        cache = new LruCache<>(5);
    }

    public static PhotoCache getInstance() {
        if (instance == null) {
            synchronized (PhotoCache.class) {
                if (instance == null) {
                    instance = new PhotoCache();
                }
            }
        }
        return instance;
    }

    public boolean isCacheValid(long cacheId) {
        Entry e = cache.get(cacheId);
        if (null == e) {
            return false;
        }
        // E.g. an entry cached at 1,000,000 ms stays valid until just before 1,120,000 ms; the
        // lookup also counts as a use for LRU order.
        return SystemClock.elapsedRealtime() - e.cachedAt < 2 * 60 * 1000;
    }

    public PhotoResult getCachedPhotos(long cacheId) {
        Entry e = cache.get(cacheId);
        if (e != null) {
            return e.photos;
        }
        return null;
    }

    public void putCache(long cacheId, PhotoResult photos) {
        // An existing entry is updated in place and keeps its slot; a new entry evicts the least
        // recently used one when five are already held.
        Entry e = cache.get(cacheId);
        if (e != null) {
            e.cachedAt = SystemClock.elapsedRealtime();
            e.photos = photos;
        } else {
            e = new Entry();
            e.photos = photos;
            e.cachedAt = SystemClock.elapsedRealtime();
            cache.put(cacheId, e);
        }
    }

    public static void clearCache() {
        if (instance != null) {
            instance.cache.evictAll();
            // Dropping the instance makes the next getInstance build a fresh, empty cache.
            instance = null;
        }
    }
}
