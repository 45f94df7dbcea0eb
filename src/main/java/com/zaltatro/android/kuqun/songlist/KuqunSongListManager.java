package com.zaltatro.android.kuqun.songlist;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The hashes of the songs in the group's music library, as last loaded or edited. The song list
 * page fills it; adding songs to the library checks its limit and duplicates against it. Hashes
 * are kept in lower case, so the same song counts once. Safe to use from the worker and the UI
 * thread.
 */
public class KuqunSongListManager {

    private static volatile KuqunSongListManager instance;

    private final Set<String> hashes = Collections.synchronizedSet(new HashSet<String>());

    private KuqunSongListManager() {
    }

    public static KuqunSongListManager getInstance() {
        if (instance == null) {
            synchronized (KuqunSongListManager.class) {
                if (instance == null) {
                    instance = new KuqunSongListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty hashes are ignored.
     */
    public void add(String hash) {
        if (hash == null || hash.length() == 0) {
            return;
        }
        hashes.add(hash.toLowerCase());
    }

    /**
     * Whether the library holds the song (case ignored); false for null or empty.
     */
    public boolean containsHash(String hash) {
        if (hash == null || hash.length() == 0) {
            return false;
        }
        return hashes.contains(hash.toLowerCase());
    }

    public int getSongCount() {
        return hashes.size();
    }

    public void clear() {
        hashes.clear();
    }
}
