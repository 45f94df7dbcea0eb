package com.zaltatro.dorvatia.allinone.watch.socket;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;

/**
 * The room sockets as the app goes to the background and back: stop leaves the socket of every
 * open room, start reopens them.
 */
public class LiveRoomSocketManager {

    private static final LiveRoomSocketManager INSTANCE = new LiveRoomSocketManager();

    public static LiveRoomSocketManager getInstance() {
        return INSTANCE;
    }

    private LiveRoomSocketManager() {
    }

    public void start() {
        SocketManager.reconnectAll();
    }

    public void stop() {
        SocketManager.disconnectAll();
    }
}
