/*
 * Wraps one SocketConnection as its callback and adds the receive path, the listener and the
 * heartbeats. A received packet runs through the filters in order and is kept as the last packet.
 * The first heartbeat that recognises it as a reply takes it; otherwise it goes to the listener's
 * onResponse. onOpen starts one daemon timer that sends every heartbeat's request at its interval,
 * and close and onClosed cancel it. The timer thread and the socket's thread share
 * heartbeatSentAt, from which reply latency is reported to ConnectStatusManager.
 */
package com.zaltatro.dorvatia.allinone.base.fasocket.service.channel;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.AddressProvider;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.SocketConnection;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.heartbeat.BaseHeartbeat;
import com.zaltatro.dorvatia.connection.ConnectStatusManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A connection with what runs on it: the packets it receives pass the filters in the order they
 * were added (a filter may decode a packet or drop it by returning null), heartbeat replies are
 * taken by the heartbeat, and the rest reach the listener. Heartbeats are sent every interval
 * while the connection is open.
 */
public class SocketChannel implements SocketConnection.Callback {

    /** One step of the receive path. */
    public interface Filter {
        /** The packet to pass on (packet itself, or what it decodes to), or null to drop it. */
        SocketPacket filter(SocketChannel channel, SocketPacket packet);
    }

    private final Class<?> protocol;
    private final SocketConnection connection;
    private final SocketChannelListener listener;
    private final List<BaseHeartbeat> heartbeats;
    private final Map<String, Filter> filters;
    /**
     * Non-null only between startHeartbeat and stopHeartbeat; both are synchronized, so a new
     * timer replaces the old one rather than running beside it.
     */
    private Timer heartbeatTimer;
    /**
     * Written on the timer thread and read on the socket thread; one value serves all heartbeats,
     * so latency counts from the most recent send of any of them.
     */
    private volatile long heartbeatSentAt;
    /**
     * Kept for listener.onClose; heartbeat replies are stored here too.
     */
    private volatile SocketPacket lastPacket;

    private SocketChannel(Builder builder, Class<?> protocol, SocketConnection connection, SocketChannelListener listener) {
        this.protocol = protocol;
        this.connection = connection;
        this.listener = listener;
        this.heartbeats = new ArrayList<>(builder.heartbeats);
        // Copies of the builder's collections, so adding to the builder later leaves this channel
        // unchanged; the LinkedHashMap keeps filters in the order they were added.
        this.filters = new LinkedHashMap<>(builder.filters);
        // Replaces any callback the connection had, so only the newest channel built on a
        // connection hears its events.
        connection.setCallback(this);
    }

    public Class<?> getProtocol() {
        return protocol;
    }

    public SocketConnection getConnection() {
        return connection;
    }

    public Filter getFilter(String name) {
        return filters.get(name);
    }

    /** Sends request; false when the connection is not open. */
    public boolean send(SocketRequest request) {
        if (request == null) {
            return false;
        }
        // The listener sees the request even when the write below returns false.
        if (listener != null) {
            listener.onRequest(connection, request);
        }
        return connection.send(request);
    }

    public void close() {
        stopHeartbeat();
        connection.close();
    }

    @Override
    public void onOpen(SocketConnection conn) {
        if (listener != null) {
            listener.onStatus(conn, SocketChannelListener.STATUS_CONNECTED);
            listener.onReady(conn);
        }
        startHeartbeat();
    }

    @Override
    public void onPacket(SocketConnection conn, SocketPacket packet) {
        SocketPacket current = packet;
        // A filter returning null ends the packet here: no heartbeat check, no listener call, and
        // lastPacket is left unchanged.
        for (Filter filter : filters.values()) {
            current = filter.filter(this, current);
            if (current == null) {
                return;
            }
        }
        lastPacket = current;
        for (BaseHeartbeat heartbeat : heartbeats) {
            if (heartbeat.isHeartbeatResponse(current)) {
                // Latency is now minus the last send time: a ping sent at 10000 ms and answered at
                // 10120 ms reports 120.
                ConnectStatusManager.getInstance().notifyConnectStatus(true, SystemClock.elapsedRealtime() - heartbeatSentAt);
                return;
            }
        }
        if (listener != null) {
            listener.onResponse(conn, current);
        }
    }

    @Override
    public void onClosed(SocketConnection conn, int code, String reason) {
        stopHeartbeat();
        ConnectStatusManager.getInstance().notifyConnectStatus(false, 0L);
        if (listener != null) {
            listener.onStatus(conn, SocketChannelListener.STATUS_CLOSED);
            // Both close overloads run, the last packet first, then the close code.
            listener.onClose(conn, lastPacket);
            listener.onClose(conn, code);
        }
    }

    @Override
    public void onError(SocketConnection conn, Exception e) {
        if (listener != null) {
            listener.onError(conn, e);
        }
    }

    private synchronized void startHeartbeat() {
        // Cancels a timer left from an earlier open, so a reopen does not double the pings.
        stopHeartbeat();
        if (heartbeats.isEmpty()) {
            return;
        }
        heartbeatTimer = new Timer("socket-heartbeat", true);
        for (final BaseHeartbeat heartbeat : heartbeats) {
            // Delay and period are both the interval: with 30000 ms the pings go out at 30 s, 60 s
            // and so on after open.
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    heartbeatSentAt = SystemClock.elapsedRealtime();
                    // Goes through send, so the listener's onRequest fires, and on a closed
                    // connection send just returns false.
                    send(heartbeat.createRequest());
                }
            }, heartbeat.getInterval(), heartbeat.getInterval());
        }
    }

    private synchronized void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public static class Builder {
        private final List<BaseHeartbeat> heartbeats = new ArrayList<>();
        private final Map<String, Filter> filters = new LinkedHashMap<>();

        public Builder addHandler(BaseHeartbeat heartbeat) {
            heartbeats.add(heartbeat);
            return this;
        }

        public Builder addFilter(String name, Filter filter) {
            // Reusing a name replaces the filter but keeps its first position, as LinkedHashMap
            // does.
            filters.put(name, filter);
            return this;
        }

        public SocketChannel build(Class<?> protocol, SocketConnection connection, SocketChannelListener listener) {
            return new SocketChannel(this, protocol, connection, listener);
        }

        /** A channel whose connection takes its servers from provider. */
        public SocketChannel build(Class<?> protocol, AddressProvider provider, SocketChannelListener listener) {
            return new SocketChannel(this, protocol, new SocketConnection(provider), listener);
        }
    }
}
