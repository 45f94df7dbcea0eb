package com.zaltatro.dorvatia.allinone.common.proxy;

/**
 * The outcome of activating the traffic proxy (free data) service: its status and, on failure,
 * the error code. Passed between the main and the web process.
 */
public class ProxyActiveEvent {
    public final int status;
    public final int errorCode;

    public ProxyActiveEvent(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }
}
