package com.zaltatro.dorvatia.allinone.watch.common.socket.manager;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.socket.common.registry.SocketListenerRegistry;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;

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
}
