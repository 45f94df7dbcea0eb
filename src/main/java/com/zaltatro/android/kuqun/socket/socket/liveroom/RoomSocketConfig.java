package com.zaltatro.android.kuqun.socket.socket.liveroom;

/**
 * What a room socket connection is opened for: the room, its cdn and referer (server id), the
 * session id, where the entry came from, the business session id and the connection type. The
 * enter-room request is built from these.
 */
public class RoomSocketConfig {
    private final long roomId;
    private final int cdn;
    private final int referer;
    private final String sid;
    private final int from;
    private final long sidBiz;
    private final int connType;

    public RoomSocketConfig(long roomId, int cdn, int referer, String sid, int from, long sidBiz, int connType) {
        this.roomId = roomId;
        this.cdn = cdn;
        this.referer = referer;
        this.sid = sid;
        this.from = from;
        this.sidBiz = sidBiz;
        this.connType = connType;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getReferer() {
        return referer;
    }

    public String getSid() {
        return sid;
    }

    public int getFrom() {
        return from;
    }

    public long getSidBiz() {
        return sidBiz;
    }

    public int getConnType() {
        return connType;
    }
}
