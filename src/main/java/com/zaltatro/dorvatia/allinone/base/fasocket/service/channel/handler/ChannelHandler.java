package com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

/**
 * A step of a socket channel: it sees every event of the channel (connect, send, sent, received
 * packet, error, disconnect) and may change a request before it goes out or a packet before the
 * next step gets it.
 */
public interface ChannelHandler {

    /** The transport the channel runs on; the channels here are WebSocket connections. */
    enum ChannelType {
        WEBSOCKET
    }

    void onConnected(ChannelType type, SocketSession session);

    void onError(ChannelType type, SocketSession session, Exception e);

    void onDisconnected(ChannelType type, SocketSession session, int code);

    /** Before request is written. */
    void onSend(ChannelType type, SocketSession session, SocketRequest request);

    /** After request was written. */
    void onSent(ChannelType type, SocketSession session, SocketRequest request);

    void onResponse(ChannelType type, SocketSession session, SocketPacket response);
}
