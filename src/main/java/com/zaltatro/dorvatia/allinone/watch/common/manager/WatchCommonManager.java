package com.zaltatro.dorvatia.allinone.watch.common.manager;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;

/**
 * The app-wide part of the watch module's common managers, started once by the app init: the room
 * socket manager follows the app's foreground and background from then on, not only from the
 * first room it opens, so SocketManager.isInBackground is right before any room is entered.
 */
public class WatchCommonManager {
    private static final WatchCommonManager INSTANCE = new WatchCommonManager();

    private boolean initialized;

    private WatchCommonManager() {
    }

    public static WatchCommonManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SocketManager.watchAppState();
    }
}
