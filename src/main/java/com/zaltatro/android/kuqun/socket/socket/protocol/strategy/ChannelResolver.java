/*
 * Picks and caches the protocol handler for a session's app id, rebuilding it whenever the app id
 * differs from the cached one. Example: sessions with app ids 2, 3 and then 2 build three handlers
 * in turn, so the second AckProtocolStrategy starts with no dedup entries and reloads its offset.
 * A null session or config yields null.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol.strategy;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

public class ChannelResolver {
    private ChannelHandler channel;
    private int channelType;

    public ChannelResolver() {
    }

    public ChannelHandler resolve(SocketSession session) {
        if (session != null && session.getConfig() != null) {
            int type = session.getConfig().getAppId();
            if (type != channelType || channel == null) {
                channel = createChannel(type);
                channelType = type;
            }

            return channel;
        }

        return null;
    }

    // App ids 2 and 6 use the ack protocol, all others the default one
    private ChannelHandler createChannel(int type) {
        if (type == 2 || type == 6) {
            return new AckProtocolStrategy(type);
        } else {
            return new DefaultProtocolStrategy();
        }
    }
}
