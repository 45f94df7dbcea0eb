/*
 * Listener variant whose callback takes a SocketMessage and declares no checked exception.
 */
package com.zaltatro.android.kuqun.socket.socket.listener;

import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;

/**
 * 通用消息接受
 */
public interface MessageListener extends Listener {

    void onMessage(SocketMessage message);

}
