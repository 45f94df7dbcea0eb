/*
 * Forwards each socket callback to the protocol handler chosen for the session's app id by one
 * ChannelResolver held for all sessions. When a handler resolves, only it receives the call and
 * this class's inherited behaviour is skipped. When the session or its config is null, the
 * resolver returns null and the inherited ChannelHandlerAdapter method runs instead. onConnected
 * is not overridden, so connect events go straight to the inherited method without resolving any
 * handler.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol;

import com.zaltatro.android.kuqun.socket.socket.protocol.strategy.ChannelResolver;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandlerAdapter;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

public class RoutingChannel extends ChannelHandlerAdapter {
    /**
     * The resolver caches one handler and rebuilds it when the app id changes, so sessions with
     * different app ids passing through this one instance keep replacing each other's handler and
     * the state it holds.
     */
    private ChannelResolver resolver = new ChannelResolver();

    public RoutingChannel() {
    }

    @Override
    public void onSend(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        ChannelHandler channel = this.resolver.resolve(session);
        if (channel != null) {
            channel.onSend(type, session, request);
        } else {
            super.onSend(type, session, request);
        }
    }

    @Override
    public void onSent(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        ChannelHandler channel = this.resolver.resolve(session);
        if (channel != null) {
            channel.onSent(type, session, request);
        } else {
            super.onSent(type, session, request);
        }
    }

    @Override
    public void onResponse(ChannelHandler.ChannelType type, SocketSession session, SocketPacket response) {
        ChannelHandler channel = this.resolver.resolve(session);
        if (channel != null) {
            channel.onResponse(type, session, response);
        } else {
            super.onResponse(type, session, response);
        }
    }

    @Override
    public void onError(ChannelHandler.ChannelType type, SocketSession session, Exception e) {
        ChannelHandler channel = this.resolver.resolve(session);
        if (channel != null) {
            channel.onError(type, session, e);
        } else {
            super.onError(type, session, e);
        }
    }

    @Override
    public void onDisconnected(ChannelHandler.ChannelType type, SocketSession session, int code) {
        ChannelHandler channel = this.resolver.resolve(session);
        if (channel != null) {
            channel.onDisconnected(type, session, code);
        } else {
            super.onDisconnected(type, session, code);
        }
    }
}
