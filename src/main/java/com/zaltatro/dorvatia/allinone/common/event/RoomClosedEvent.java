package com.zaltatro.dorvatia.allinone.common.event;

/**
 * The room the user is in was closed; errorCode is the server's reason code.
 */
public class RoomClosedEvent {
    public final int errorCode;

    public RoomClosedEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
