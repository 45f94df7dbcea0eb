package com.zaltatro.dorvatia.allinone.base.fasocket.manager;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.ChannelKey;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.SocketConnection;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The open socket channels by key: opening one under a key closes the one that was there, sends go
 * to the channel of the key, and each channel has the session its handlers see.
 */
public class SocketChannelManager {

    private static final SocketChannelManager INSTANCE = new SocketChannelManager();

    private final Map<ChannelKey, SocketChannel> channels = new HashMap<>();
    private final Map<SocketChannel, SocketSession> sessions = new HashMap<>();

    public static SocketChannelManager getInstance() {
        return INSTANCE;
    }

    public void open(ChannelKey key, SocketChannel channel) {
        if (key == null || channel == null) {
            return;
        }
        SocketChannel old;
        synchronized (this) {
            old = channels.put(key, channel);
            if (old != null) {
                sessions.remove(old);
            }
            SocketConnection connection = channel.getConnection();
            sessions.put(channel, new SocketSession(key, new SocketSession.Config(
                    String.valueOf(connection.getRoomId()), connection.getProtocolType())));
        }
        if (old != null && old != channel) {
            old.close();
        }
        channel.getConnection().connect(null);
    }

    public void close(ChannelKey key) {
        SocketChannel channel;
        synchronized (this) {
            channel = channels.remove(key);
            if (channel != null) {
                sessions.remove(channel);
            }
        }
        if (channel != null) {
            channel.close();
        }
    }

    /** Sends request on the channel of key; false when none is open there or it is not connected. */
    public boolean send(ChannelKey key, SocketRequest request) {
        SocketChannel channel;
        synchronized (this) {
            channel = channels.get(key);
        }
        return channel != null && channel.send(request);
    }

    public synchronized SocketSession getSession(SocketChannel channel) {
        return sessions.get(channel);
    }
}
