package com.zaltatro.dorvatia.allinone.watch.liveroominone.manager;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;

/**
 * Starts the live room side once the stream agents run: from then on the room sockets know
 * whether the app is in the background, before the first room opens.
 */
public class LiveRoomOneManager {

    private static final LiveRoomOneManager INSTANCE = new LiveRoomOneManager();

    public static LiveRoomOneManager getInstance() {
        return INSTANCE;
    }

    private LiveRoomOneManager() {
    }

    public void start() {
        SocketManager.watchAppState();
    }
}
