/*
 * Static helpers that open, close and subscribe to a live room socket through LiveRoomSocketAgent,
 * passing the current member id and the SocketDomains domains on connect. Room ids of zero or
 * below are ignored by the connect and listener methods, but disconnectRoom passes any id to
 * close.
 */
package com.zaltatro.android.kuqun.socket.socket.room;

import com.zaltatro.android.kuqun.socket.socket.domain.SocketDomains;
import com.zaltatro.android.kuqun.socket.socket.liveroom.LiveRoomSocketAgent;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;
import com.zaltatro.android.kuqun.support.KuqunFacade;

public class RoomConnector {
    private static volatile boolean connected = false;
    public static void connectRoom(long roomId) {
        // Default connect: exit notification on, and no forced new connection.
        connectRoomWithOptions(roomId, true, false);
    }
    public static void connectRoomWithOptions(long roomId, boolean autoNotifyExit, boolean forceNew) {
        if (roomId <= 0) {
            return;
        }
        // Fixed at 5, so connectionTypeCode falls to its default branch and the agent receives
        // code 100.
        int domainType = 5;
        LiveRoomSocketAgent.connect(roomId, "live_room_connection_type", domainType, 0, KuqunFacade.getCurrentMemberId(), 0, SocketDomains.getDomains(), connectionTypeCode(domainType), forceNew, autoNotifyExit, 0L);
    }
    public static void disconnectRoom(long roomId) {
        LiveRoomSocketAgent.close(roomId);
    }
    public static void addListener(long roomId, Listener listener, int... cmds) {
        if (roomId <= 0) {
            return;
        }
        LiveRoomSocketAgent.registerListener(roomId, listener, cmds);
    }
    public static void removeListenerForTypes(long roomId, Listener listener, int... types) {
        if (roomId <= 0) {
            return;
        }
        LiveRoomSocketAgent.unregisterListener(roomId, listener, types);
    }
    public static void removeListener(long roomId, Listener listener) {
        if (roomId <= 0) {
            return;
        }
        LiveRoomSocketAgent.unregisterListener(roomId, listener);
    }

    public static boolean isConnected() {
        return connected;
    }
    /**
     * Maps a mode to a code: 1 gives 110, 2 and 3 give 120, 4 gives 140, and any other value gives
     * 100.
     */
    private static int connectionTypeCode(int roomMode) {
        switch (roomMode) {
            case 1:
                return 110;
            case 2:
            case 3:
                return 120;
            case 4:
                return 140;
            default:
                return 100;
        }
    }
}
