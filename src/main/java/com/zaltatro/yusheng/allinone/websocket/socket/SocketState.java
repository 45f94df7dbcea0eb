package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * A state of the ChangeVoiceSocket connection, told apart by its code.
 */
public interface SocketState {
    int getCode();
}
