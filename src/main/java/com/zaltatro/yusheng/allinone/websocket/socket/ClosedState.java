package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Idle (code 2): no connection yet; the next connect moves on to {@link ConnectingState}.
 */
public class ClosedState extends AbstractSocketState {
    @Override
    public int getCode() {
        return 2;
    }
}
