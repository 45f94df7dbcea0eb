/*
 * Static entry point that keeps one socket connection and one listener Dispatcher per room id.
 * connect either stops or keeps an existing connection for the rid. It then turns the HostPort
 * entries into SocketAddress objects, builds a LiveRoomSocketConnect tied to the room's Dispatcher
 * and starts it. close stops the connection and clears the Dispatcher. Listeners can be registered
 * before connect, because the Dispatcher is created on first use and the same instance is handed
 * to the connection later.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.socket.socket.HostPort;
import com.zaltatro.android.kuqun.socket.socket.listener.Dispatcher;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;
import com.zaltatro.dorvatia.util.FxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveRoomSocketAgent {

    /**
     * Connections keyed by room id; storing them in Registry requires LiveRoomSocketConnect to
     * implement Packet.
     */
    private static final Registry<Long, LiveRoomSocketConnect> connections = new Registry<>();
    /**
     * Per-room dispatchers; every access in this class holds this map's lock.
     */
    private static final Map<Long, Dispatcher> dispatchers = new HashMap<>();

    public static void connect(long rid, String roomIdText, int cdn, int referer, String sidText, int from,
                               List<HostPort> hostPorts,
                               int retryCount,
                               boolean reconnect,
                               boolean exitBeforeConnect,
                               long sidBiz) {

        // Delegates with connType 0.
        connect(rid, roomIdText, cdn, referer, sidText, from, hostPorts, retryCount, reconnect, exitBeforeConnect, sidBiz, 0);
    }

    public static void connect(long rid, String roomIdText, int cdn, int referer, String sidText, int from,
                               List<HostPort> hostPorts,
                               int retryCount,
                               boolean reconnect,
                               boolean exitBeforeConnect,
                               long sidBiz,
                               int connType) {
        // 重复链接忽略,通过连接类型确认是否要关闭旧连接。
        if (KgLog.isLogEnabled()) {
            FxLog.d("LiveRoomSocketAgent kuqunfxsocket", "NewSocketTest connectSocket --> roomId:" + rid + " referer:" + referer + " sid:" + sidText);
        }

        LiveRoomSocketConnect conn = connections.get(rid);
        boolean shouldConnect = true;
        // When exitBeforeConnect is false, an existing connection is stopped and then replaced
        // below. When it is true, an existing connection is kept and no new one is made, so with
        // rid 7 already connected shouldConnect becomes false.
        if (!exitBeforeConnect) {
            if (conn != null) {
                conn.stop();
            }
        } else {
            shouldConnect = conn == null;
        }

        // Only for this exact roomIdText are connections of other rooms carrying the same text
        // stopped and removed; after this, only rid's own entry can carry it.
        if ("live_room_connection_type".equals(roomIdText)) {
            closeConflicting(roomIdText, rid);
        }

        if (shouldConnect) {
            List<SocketAddress> servers = toSocketAddresses(hostPorts);
            RoomSocketConfig roomConfig = new RoomSocketConfig(rid, cdn, referer, sidText, from, sidBiz, connType);
            SocketParams params = new SocketParams(servers, retryCount, reconnect);

            // getOrCreateDispatcher returns the Dispatcher that registerListener may already have
            // filled for this rid, so those listeners are wired into the new connection.
            LiveRoomSocketConnect connect = new LiveRoomSocketConnect(
                    roomConfig,
                    params, getOrCreateDispatcher(rid)
            );
            connect.setRoomId(roomIdText);

            // Stored before start(); an entry stopped above for the same rid is overwritten here
            // rather than removed.
            connections.put(rid, connect);
            connect.start();
        }
    }

    public static void close(long rid) {
        FxLog.d("NewSocketTest", "LiveRoomSocketAgent closeSocket --> roomId:" + rid);
        // Removing the entry first means a later connect for this rid creates a new connection
        // even when exitBeforeConnect is true.
        LiveRoomSocketConnect conn = connections.remove(rid);
        if (conn != null) {
            conn.stop();
        }

        // destroy listeners
        closeDispatcher(rid);
    }


    /**
     * 给房间注册监听
     */
    public static void registerListener(long roomId, Listener listeners, int... cmds) {
        synchronized (dispatchers) {
            // Creating the Dispatcher here lets listeners attach before the room connects.
            Dispatcher dispatcher = getOrCreateDispatcher(roomId);
            dispatcher.registerFor(listeners, cmds);
        }
    }

    /**
     * 给房间取消注册监听
     */
    public static void unregisterListener(long roomId, Listener listeners, int... cmds) {
        synchronized (dispatchers) {
            Dispatcher dispatcher = dispatchers.get(roomId);
            if (dispatcher != null) {
                // A null or empty cmds removes the listener from all codes; otherwise it is
                // removed only from the given codes.
                if (cmds != null && cmds.length > 0) {
                    dispatcher.unregisterFor(listeners, cmds);
                } else {
                    dispatcher.unregister(listeners);
                }
            }
        }
    }

    private static void closeDispatcher(long rid) {
        synchronized (dispatchers) {
            Dispatcher dispatcher = dispatchers.get(rid);
            if (dispatcher != null) {
                // Cleared and then dropped, so a later getOrCreateDispatcher for this rid makes a
                // new, empty one.
                dispatcher.clear();
                dispatchers.remove(rid);
            }
        }
    }

    private static Dispatcher getOrCreateDispatcher(long rid) {
        synchronized (dispatchers) {
            Dispatcher dispatcher = dispatchers.get(rid);
            if (dispatcher == null) {
                dispatcher = new ListenerRegistry();
                dispatchers.put(rid, dispatcher);
            }
            return dispatcher;
        }
    }

    private static List<SocketAddress> toSocketAddresses(List<HostPort> hostPorts) {
        // A null input gives null, not an empty list; each entry passes its host, port, timeout
        // and tag to SocketAddress.
        List<SocketAddress> addresses = null;
        if (hostPorts != null) {
            addresses = new ArrayList<>();
            for (HostPort hostPort : hostPorts) {
                addresses.add(new SocketAddress(hostPort.host, hostPort.port, hostPort.timeout, hostPort.tag));
            }
        }
        return addresses;
    }

    /**
     * 当房间有多条链接时，根据房间号识别类型，关闭其它类型链接
     */
    private static void closeConflicting(String roomIdText, long roomId) {

        // Empty text closes nothing.
        if (TextUtils.isEmpty(roomIdText)) {
            return;
        }

        // getAll returns the registry's own map, so it.remove() below deletes the entry from the
        // registry itself.
        synchronized (connections) {
            Map<Long, LiveRoomSocketConnect> map = connections.getAll();

            if (map == null || map.isEmpty()) {
                return;
            }

            Iterator<Map.Entry<Long, LiveRoomSocketConnect>> it = map.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Long, LiveRoomSocketConnect> next = it.next();

                if (next == null) {
                    continue;
                }

                Long key = next.getKey();
                LiveRoomSocketConnect socket = next.getValue();

                // key != roomId unboxes the Long and compares values, so the caller's own room is
                // never closed here.
                if (key != null && socket != null && key != roomId) {

                    if (roomIdText.equals(socket.getRoomId())) {
                        it.remove();
                        socket.stop();
                    }
                }
            }
        }
    }

}
