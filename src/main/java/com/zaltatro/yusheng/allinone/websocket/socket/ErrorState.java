package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Failed (code 6): the connection could not be made or was lost and is not retried. errorCode is
 * the close code or connect status; remote tells whether the server ended it.
 */
public class ErrorState extends AbstractSocketState {
    public final int errorCode;
    public final boolean remote;

    public ErrorState(int errorCode, boolean remote) {
        this.errorCode = errorCode;
        this.remote = remote;
    }

    @Override
    public int getCode() {
        return 6;
    }
}
