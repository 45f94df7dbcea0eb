/*
 * Keeps a process-wide map from long keys to int values, where the first value stored for a key
 * wins and a missing key reads as -1.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import java.util.HashMap;

public class LongIntCache {
    public static HashMap<Long, Integer> cache = new HashMap<>();

    public static void cacheIfAbsent(long key, int value) {
        // The map is a public mutable field, so each method treats null as an empty cache.
        if (cache == null) {
            return;
        }
        if (!cache.containsKey(key)) {
            LongIntCache.cache.put(key, value);
        }
    }

    public static int get(long key) {
        if (cache == null) {
            return -1;
        }
        if (cache.containsKey(key)) {
            return LongIntCache.cache.get(key);
        }
        return -1;
    }

    public static void remove(long key) {
        if (cache == null) {
            return;
        }
        if (cache.containsKey(key)) {
            LongIntCache.cache.remove(key);
        }
    }
}
