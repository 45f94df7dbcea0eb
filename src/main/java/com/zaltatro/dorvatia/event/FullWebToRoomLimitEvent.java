package com.zaltatro.dorvatia.event;

/**
 * A full-screen web page may not go on into a room: it carries the url to call back with and the
 * way the limit is shown (type).
 */
public class FullWebToRoomLimitEvent {
    private final String callBack;
    private final int type;

    public FullWebToRoomLimitEvent(String callBack, int type) {
        this.callBack = callBack;
        this.type = type;
    }

    public String getCallBack() {
        return callBack;
    }

    public int getType() {
        return type;
    }
}
