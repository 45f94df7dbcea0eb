package com.zaltatro.dorvatia.modul.absdressup.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Dress resources announced on the room socket (300114): per resource key the download address
 * and the version it stands for. A dress change message (300115) names the key whose resource
 * changed; that entry is dropped, so the next announcement for the key is taken in.
 */
public class DressResourceCache {

    /** The download address of a dress resource and its version. */
    public static class Resource {
        public final String url;
        public final String version;

        public Resource(String url, String version) {
            this.url = url;
            this.version = version;
        }
    }

    private static final DressResourceCache INSTANCE = new DressResourceCache();

    private final Map<String, Resource> resources = new HashMap<>();

    public static DressResourceCache getInstance() {
        return INSTANCE;
    }

    private DressResourceCache() {
    }

    public synchronized void put(String key, Resource resource) {
        if (TextUtils.isEmpty(key) || resource == null) {
            return;
        }
        resources.put(key, resource);
    }

    public synchronized void refresh(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        resources.remove(key);
    }

    public synchronized void clear() {
        resources.clear();
    }
}
