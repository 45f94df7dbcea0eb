package com.zaltatro.dorvatia.allinone.adapter;

import com.zaltatro.dorvatia.allinone.adapter.host.ActivityLifecycleListener;

/**
 * Entry point the activity base uses to reach the host's adapters. The host adapter is the
 * CoreAdapter that CoreProvider loads; while it cannot be loaded the manager is unavailable.
 */
public class AdapterManager {

    private static class Holder {
        private static final AdapterManager instance = new AdapterManager();
    }

    public static AdapterManager getInstance() {
        return Holder.instance;
    }

    /**
     * True while no host adapter is loaded, so callers must skip every adapter call.
     */
    public static boolean isUnavailable() {
        return CoreProvider.getProvider() == null;
    }

    private AdapterManager() {
    }

    /**
     * The host's activity lifecycle listener, or null while no host adapter is loaded.
     */
    public ActivityLifecycleListener getActivityLifecycle() {
        CoreProvider.CoreAdapter adapter = CoreProvider.getProvider();
        if (adapter == null) {
            return null;
        }
        return adapter.getPlayerFactory();
    }
}
