package com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler;

import com.zaltatro.dorvatia.allinone.base.fasocket.manager.SocketChannelManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

/**
 * A handler that passes every event on unchanged; subclasses override what they act on and call
 * super to pass the (possibly replaced) packet on, or return without it to drop the packet. Added
 * to a SocketChannel as a filter of its receive path.
 */
public class ChannelHandlerAdapter implements ChannelHandler, SocketChannel.Filter {

    @Override
    public void onConnected(ChannelType type, SocketSession session) {
    }

    @Override
    public void onError(ChannelType type, SocketSession session, Exception e) {
    }

    @Override
    public void onDisconnected(ChannelType type, SocketSession session, int code) {
    }

    @Override
    public void onSend(ChannelType type, SocketSession session, SocketRequest request) {
    }

    @Override
    public void onSent(ChannelType type, SocketSession session, SocketRequest request) {
    }

    @Override
    public void onResponse(ChannelType type, SocketSession session, SocketPacket response) {
        session.passOn(response);
    }

    /** Runs packet through onResponse with the channel's session; null when it was dropped. */
    @Override
    public SocketPacket filter(SocketChannel channel, SocketPacket packet) {
        SocketSession session = SocketChannelManager.getInstance().getSession(channel);
        if (session == null) {
            return packet;
        }
        session.takePassed();
        onResponse(ChannelType.WEBSOCKET, session, packet);
        return session.takePassed();
    }
}
