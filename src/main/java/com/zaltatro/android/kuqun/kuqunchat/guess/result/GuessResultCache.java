/*
 * Process-wide, lazily created store of result lists keyed by game id. It is shared by the detail
 * and result pages, so a second view of the same game skips the network request. The map itself is
 * created on the first cacheResults call, so getResults returns null before that, and release
 * empties the map and drops the instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GuessResultCache {
    private volatile static GuessResultCache instance;
    private ConcurrentHashMap<String, List<GuessResult.GuessResultItem>> cache;
    public static GuessResultCache getInstance() {
        if (instance == null) {
            synchronized (GuessResultCache.class) {
                if (instance == null) {
                    instance = new GuessResultCache();
                }
            }
        }
        return instance;
    }

    private GuessResultCache() {

    }

    /**
     * A list for a new id is stored as given, not copied. For a known id the stored list is
     * cleared and refilled, so anyone holding that list sees the new rows.
     */
    public void cacheResults(String id, List<GuessResult.GuessResultItem> items) {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }

        if (items == null) return;
        if (cache.get(id) != null) {
            List<GuessResult.GuessResultItem> oldList = cache.get(id);
            oldList.clear();
            oldList.addAll(items);
        } else {
            cache.put(id, items);
        }
    }

    public List<GuessResult.GuessResultItem> getResults(String id) {
        if (cache != null)
            return cache.get(id);
        return null;
    }

    public static void release() {
        if (instance != null) {
            ConcurrentHashMap<String, List<GuessResult.GuessResultItem>> c = instance.cache;
            if (c != null) {
                c.clear();
            }
        }
        instance = null;
    }
}
