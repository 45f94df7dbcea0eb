package com.zaltatro.dorvatia.allinone.base.fasocket.service.response;

/**
 * One frame received on a socket, stamped with the time it arrived.
 */
public class SocketPacket {
    private long time;

    public SocketPacket(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
