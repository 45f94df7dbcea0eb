package com.zaltatro.dorvatia.allinone.common.socket;

/**
 * What the room socket learns while connected that other modules read: the id of the socket
 * connection (socket sid) the server gave this client. Empty while there is none.
 */
public class LiveRoomSocketDynamicInfoManager {

    private static volatile String socketSid = "";

    public static String getSocketSid() {
        return socketSid;
    }

    public static void setSocketSid(String sid) {
        socketSid = sid == null ? "" : sid;
    }
}
