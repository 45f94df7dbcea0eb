package com.zaltatro.dorvatia.allinone.base.fasocket.core;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.SocketTag;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The open socket channels of the app, by tag. Requests are sent through the channel registered
 * under their tag; unregistering closes the channel.
 */
public class FASocketService {
    private static volatile FASocketService instance;

    private final Map<SocketTag, SocketChannel> channels = new HashMap<>();

    public static FASocketService getInstance() {
        if (instance == null) {
            synchronized (FASocketService.class) {
                if (instance == null) {
                    instance = new FASocketService();
                }
            }
        }
        return instance;
    }

    /** Registers channel under tag; a channel registered before under the same tag is closed. */
    public void register(SocketTag tag, SocketChannel channel) {
        if (tag == null || channel == null) {
            return;
        }
        SocketChannel previous;
        synchronized (channels) {
            previous = channels.put(tag, channel);
        }
        if (previous != null && previous != channel) {
            previous.close();
        }
    }

    /** Removes and closes the channel registered under tag. */
    public void unregister(SocketTag tag) {
        SocketChannel channel;
        synchronized (channels) {
            channel = channels.remove(tag);
        }
        if (channel != null) {
            channel.close();
        }
    }

    public SocketChannel getChannel(SocketTag tag) {
        synchronized (channels) {
            return channels.get(tag);
        }
    }

    /** Sends request on the channel of tag; false when none is registered or it is not open. */
    public boolean send(SocketTag tag, SocketRequest request) {
        SocketChannel channel = getChannel(tag);
        return channel != null && channel.send(request);
    }
}
