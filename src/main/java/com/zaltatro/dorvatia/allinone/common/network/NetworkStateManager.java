package com.zaltatro.dorvatia.allinone.common.network;

import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;

/**
 * Network-change listeners: they are the app-state listeners of LifeCycleManager, which tells them
 * when the connectivity changes.
 */
public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkChangeListener listener) {
        LifeCycleManager.getInstance().addAppStateListener(listener);
    }

    public void removeListener(NetworkChangeListener listener) {
        LifeCycleManager.getInstance().removeAppStateListener(listener);
    }
}
