/*
 * Listener variant that takes a SocketMessage for JSON handling and may throw JSONException while
 * reading it.
 */
package com.zaltatro.android.kuqun.socket.socket.listener;

import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;

import org.json.JSONException;

/**
 * json接收
 */
public interface JsonListener extends Listener {

    void onJsonMessage(SocketMessage message) throws JSONException;

}
