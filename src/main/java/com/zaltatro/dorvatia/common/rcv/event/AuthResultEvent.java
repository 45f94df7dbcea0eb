package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The result of an identity authentication: success and the server's message.
 */
public class AuthResultEvent implements BaseMarker {
    public final boolean success;
    public final String message;

    public AuthResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AuthResultEvent{" + "success=" + success + ", message=" + message + "}";
    }
}
