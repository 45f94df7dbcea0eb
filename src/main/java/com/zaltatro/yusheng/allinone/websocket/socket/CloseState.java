package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Closed on purpose (code 1): nobody uses the connection any more, and the socket only leaves
 * this state for the idle {@link ClosedState}.
 */
public class CloseState extends AbstractSocketState {
    public final int closeCode;
    public final String reason;
    public final boolean remote;

    public CloseState(int closeCode, String reason, boolean remote) {
        this.closeCode = closeCode;
        this.reason = reason;
        this.remote = remote;
    }

    @Override
    public int getCode() {
        return 1;
    }
}
