package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The programs loaded ahead of being shown (MPViewConfig.launchAhead) that finished loading: a
 * page that shows one of them counts it as ready at once. release forgets it.
 */
public class MPPreloadManager {

    private static final MPPreloadManager INSTANCE = new MPPreloadManager();

    private final Set<String> preloaded = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private MPPreloadManager() {
    }

    public static MPPreloadManager getInstance() {
        return INSTANCE;
    }

    public void markPreloaded(String appId) {
        if (appId != null) {
            preloaded.add(appId);
        }
    }

    public boolean isPreloaded(String appId) {
        return appId != null && preloaded.contains(appId);
    }

    public void release(String appId) {
        if (appId != null) {
            preloaded.remove(appId);
        }
    }
}
