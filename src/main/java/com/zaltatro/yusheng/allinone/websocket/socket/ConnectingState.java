package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Connecting (code 3). retryCount is the number of reconnects before this one; immediate tells
 * whether the connect is sent at once or after a delay.
 */
public class ConnectingState extends AbstractSocketState {
    public final int retryCount;
    public final boolean immediate;

    public ConnectingState(int retryCount, boolean immediate) {
        this.retryCount = retryCount;
        this.immediate = immediate;
    }

    @Override
    public int getCode() {
        return 3;
    }
}
