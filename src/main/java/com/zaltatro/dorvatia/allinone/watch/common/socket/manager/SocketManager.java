package com.zaltatro.dorvatia.allinone.watch.common.socket.manager;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.socket.common.registry.SocketListenerRegistry;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.SocketSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The socket message registry of the rooms. Receivers are registered under a key (the room id or
 * room type the caller's socket uses) for some cmds, or for every cmd when none are given; a
 * message dispatched under that key reaches the receivers of its cmd. A SocketMessageListener is
 * called on the main thread, any other receiver (a SocketListener) on the dispatching thread. The many names below are the ones callers use for the same three operations.
 */
public class SocketManager {
    private static final Map<Long, SocketListenerRegistry> registries = new HashMap<>();
    private static Handler mainHandler;
    /** The room socket of each room connected through connect, by room id. */
    private static final Map<Long, LiveRoomSocketAgent> agents = new HashMap<>();
    private static volatile boolean inBackground;
    private static AppStateListener appStateListener;

    /** The registry of key, created on first use. */
    public static synchronized SocketListenerRegistry getRegistry(Number key) {
        SocketListenerRegistry registry = registries.get(key.longValue());
        if (registry == null) {
            registry = new SocketListenerRegistry();
            registries.put(key.longValue(), registry);
        }
        return registry;
    }

    public static void register(Number key, SocketMessageReceiver receiver, int... cmds) {
        getRegistry(key).register(receiver, cmds);
    }

    /** mainThread is accepted for the callers that pass it; the thread follows the receiver's type. */
    public static void register(Number key, boolean mainThread, SocketMessageReceiver receiver, int... cmds) {
        register(key, receiver, cmds);
    }

    /** Removes the receiver from every key. */
    public static synchronized void unregister(SocketMessageReceiver receiver) {
        for (SocketListenerRegistry registry : registries.values()) {
            registry.unregister(receiver);
        }
    }

    /** Removes the receiver under key from the given cmds, or from all of them when none are given. */
    public static synchronized void unregister(Number key, SocketMessageReceiver receiver, int... cmds) {
        SocketListenerRegistry registry = registries.get(key.longValue());
        if (registry != null) {
            registry.unregister(receiver, cmds);
        }
    }

    /** Hands message to the receivers registered under key for its cmd. */
    public static void dispatch(Number key, final SocketMessage message) {
        if (message == null) {
            return;
        }
        SocketListenerRegistry registry;
        synchronized (SocketManager.class) {
            registry = registries.get(key.longValue());
        }
        if (registry == null) {
            return;
        }
        List<SocketMessageReceiver> receivers = registry.getReceivers(message.cmd);
        for (final SocketMessageReceiver receiver : receivers) {
            if (receiver instanceof SocketMessageListener) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ((SocketMessageListener) receiver).onSocketMessage(message);
                } else {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((SocketMessageListener) receiver).onSocketMessage(message);
                        }
                    });
                }
            } else {
                receiver.onSocketMessage(message);
            }
        }
    }

    /** Drops every receiver registered under key. */
    public static synchronized void clearReceivers(Number key) {
        registries.remove(key.longValue());
    }

    /** Drops every receiver of every key. */
    public static synchronized void release() {
        registries.clear();
    }

    /**
     * Opens the socket of room roomId on the addresses the room's socket config handed out,
     * speaking protocolType; messages then reach the receivers registered under roomId. A socket
     * the room already had is closed first.
     */
    public static void connect(long roomId, int protocolType, int referer, List<String> addresses, long recomId, String socketExt) {
        open(false, roomId, protocolType, referer, addresses, recomId, socketExt);
    }

    /** Like connect, telling the server this re-enters a room the user was already in. */
    public static void reconnect(long roomId, int protocolType, int referer, List<String> addresses, long recomId, String socketExt) {
        open(true, roomId, protocolType, referer, addresses, recomId, socketExt);
    }

    private static synchronized void open(boolean reconnect, long roomId, int protocolType, int referer, List<String> addresses, long recomId, String socketExt) {
        watchAppState();
        LiveRoomSocketAgent previous = agents.remove(roomId);
        if (previous != null) {
            previous.stop();
        }
        LiveRoomConfig config = new LiveRoomConfig(roomId, GlobalUser.getUserId(), GlobalUser.getToken(), AppFacade.getAppId(),
                AppFacade.getPlatform(), referer, recomId, socketExt);
        LiveRoomSocketAgent agent = new LiveRoomSocketAgent(config, new SocketSettings(reconnect, addresses, protocolType), getRegistry(roomId));
        agents.put(roomId, agent);
        agent.start();
    }

    /** Leaves the room's socket; its agent stays, so a later reconnect can reopen it. */
    public static synchronized void disconnect(long roomId) {
        LiveRoomSocketAgent agent = agents.get(roomId);
        if (agent != null) {
            agent.disconnect();
        }
    }

    /** Sends request on the socket of room roomId; nothing is sent when that room has no socket. */
    public static synchronized void sendRequest(long roomId, SocketRequest request) {
        LiveRoomSocketAgent agent = agents.get(roomId);
        if (agent != null) {
            agent.send(request);
        }
    }

    /** Closes the room's socket and drops it. The receivers registered under roomId stay. */
    public static synchronized void close(long roomId) {
        LiveRoomSocketAgent agent = agents.remove(roomId);
        if (agent != null) {
            agent.stop();
        }
    }

    /** Closes and drops the socket of every room. The registered receivers stay. */
    public static synchronized void closeAll() {
        for (LiveRoomSocketAgent agent : agents.values()) {
            agent.stop();
        }
        agents.clear();
    }

    /** Leaves the socket of every room; the agents stay, so reconnectAll can reopen them. */
    public static synchronized void disconnectAll() {
        for (LiveRoomSocketAgent agent : agents.values()) {
            agent.disconnect();
        }
    }

    /** Reopens the socket of every room that has an agent (after disconnectAll). */
    public static synchronized void reconnectAll() {
        for (LiveRoomSocketAgent agent : agents.values()) {
            agent.start();
        }
    }

    /**
     * Hands a popup event to the receivers of room roomId as a message of cmd type whose content
     * is the event as JSON; silent is 1 for an event that is not shown elsewhere.
     */
    public static void sendEvent(long roomId, String text, int type, String name, String url, int duration, String title, int silent) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("type", type);
            json.put("name", name);
            json.put("url", url);
            json.put("duration", duration);
            json.put("title", title);
            json.put("silent", silent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(roomId, type, json);
    }

    /** sendEvent for the short form of a popup event: text, type, title and subtitle. */
    public static void sendShortEvent(long roomId, String text, int type, String title, String subtitle) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("type", type);
            json.put("title", title);
            json.put("subtitle", subtitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(roomId, type, json);
    }

    private static void dispatchEvent(long roomId, int type, JSONObject json) {
        SocketMessage message = new SocketMessage(type, json.toString());
        message.roomId = (int) roomId;
        message.time = System.currentTimeMillis();
        dispatch(roomId, message);
    }

    /** Whether the app is in the background, as the lifecycle last reported. */
    public static boolean isInBackground() {
        return inBackground;
    }

    public static synchronized void watchAppState() {
        if (appStateListener != null) {
            return;
        }
        appStateListener = new AppStateListener() {
            @Override
            public void onBackground() {
                inBackground = true;
            }

            @Override
            public void onForeground() {
                inBackground = false;
            }
        };
        LifeCycleManager.getInstance().addAppStateListener(appStateListener);
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // The names callers use for register.
    public static void registerListener(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerListener(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void addListener(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void addListener(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void subscribe(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void subscribe(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerReceiver(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerReceiver(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerSocket(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerCmds(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerCommands(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void registerRoom(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void addRoomListener(Number key, boolean main, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void addReceiver(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void subscribeCmds(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }
    public static void bind(Number key, SocketMessageReceiver r, int... cmds) { register(key, r, cmds); }

    // The names callers use for unregister.
    public static void unregisterListener(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void removeListener(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void removeListener(SocketMessageReceiver r) { unregister(r); }
    public static void unsubscribe(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void unregisterReceiver(SocketMessageReceiver r) { unregister(r); }
    public static void unregisterSocket(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void unsubscribeCmd(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void removeReceiver(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void removeRoomListener(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void unbind(Number key, SocketMessageReceiver r, int... cmds) { unregister(key, r, cmds); }
    public static void unregisterAll(SocketMessageReceiver r) { unregister(r); }

    // The names callers use for dispatch and for clearing a key.
    public static void dispatchMessage(Number key, SocketMessage message) { dispatch(key, message); }
    public static void send(Number key, SocketMessage message) { dispatch(key, message); }
    public static void removeTopic(Number key) { clearReceivers(key); }

    // The name callers use for close.
    public static void leaveRoom(long roomId) { close(roomId); }
}
