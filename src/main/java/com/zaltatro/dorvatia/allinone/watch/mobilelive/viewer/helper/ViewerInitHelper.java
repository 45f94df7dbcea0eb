package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;

/**
 * Sets the viewer side up at app start: the room sockets follow the app going to the background
 * and back from now on, not only from the first room on.
 */
public class ViewerInitHelper {

    private ViewerInitHelper() {
    }

    public static void init() {
        SocketManager.watchAppState();
    }
}
