package com.zaltatro.dorvatia.allinone.base.fasocket.service.channel;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.ConnectionManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

/**
 * Receives what happens on a channel. Packets reach onResponse after the channel's filters; the
 * other callbacks are optional.
 */
public abstract class SocketChannelListener {
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_CLOSED = 3;

    /** The connection is open and the channel can send. */
    public void onReady(ConnectionManager manager) {
    }

    public void onStatus(ConnectionManager manager, int status) {
    }

    public void onError(ConnectionManager manager, Exception e) {
    }

    /** The connection closed; packet is the last packet received, or null. */
    public void onClose(ConnectionManager manager, SocketPacket packet) {
    }

    /** The connection closed with this websocket close code. */
    public void onClose(ConnectionManager manager, int code) {
    }

    /** A request is about to be written. */
    public void onRequest(ConnectionManager manager, SocketRequest request) {
    }

    public abstract void onResponse(ConnectionManager manager, SocketPacket packet);
}
