/*
 * Keeps one process-wide push socket for use outside rooms. init turns the given servers into
 * "host:port" addresses and builds a channel over the connection with FxProtocolFilter and a
 * GlobalMessageProcessor, then connects. The channel is registered with FASocketService only once
 * the connection is up. Each message first goes through convert, which fills the payload for five
 * known commands from the JSON content. It then goes to the receivers registered for its cmd. The
 * static started, connection and processor are changed only under the class lock, in init,
 * disconnect and the connect callback; the listener registry lives apart from them and only
 * disconnect clears it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.fasocket.core.FASocketService;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.SocketTag;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connect.SocketConnectCallback;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.SocketConnection;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.SocketServerInfo;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketProtocol;
import com.zaltatro.dorvatia.allinone.common.socket.common.filter.FxProtocolFilter;
import com.zaltatro.dorvatia.allinone.common.socket.common.registry.SocketListenerRegistry;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus.ChorusOrderEntity;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.bossteam.BossRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.game.zombiekiller.ZombieKillerGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.mobilelive.cartoon.CartoonMaterialSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.processor.LiveRoomSocketProcessor;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.fans.FansInviteSocketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局（房间外）socket长连接：连到init给出的推送服务器（按顺序尝试），收到的消息按命令号交给
 * addListener注册的监听（SocketMessageListener在主线程回调，其它在处理线程）。
 * disconnect关闭连接并清除所有监听，重新连接时调用方再init并addListener。
 */
public class GlobalSocketAgent {
    private static final String TAG = "GlobalSocketAgent";
    /**
     * The key the channel is registered under once connected; disconnect unregisters the same key.
     */
    private static final SocketTag SOCKET_TAG = new SocketTag("global", 2);

    /**
     * Registrations do not depend on started, so listeners added before init take effect once
     * messages flow.
     */
    private static final SocketListenerRegistry listeners = new SocketListenerRegistry();
    /**
     * SocketMessageListener receivers are posted here so that they run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /** A fans invite to a party room (FansInviteSocketEntity). */
    private static final int FANS_INVITE_CMD = 6003002;
    /** A user won a gift in the zombie-killer mini program (ZombieKillerGiftEntity). */
    private static final int ZOMBIE_KILLER_GIFT_CMD = 6008003;

    /**
     * A chorus order push; convert reads its content as a ChorusOrderEntity.
     */
    private static final int CHORUS_ORDER_CMD = 6009001;

    /**
     * The connection of the current init; the connect callback compares against it to tell whether
     * it has been replaced.
     */
    private static SocketConnection connection;
    /**
     * Created by each init that starts, and stopped, reset and dropped by disconnect.
     */
    private static GlobalMessageProcessor processor;
    /**
     * True from an init that found at least one address until the next disconnect.
     */
    private static boolean started;

    /**
     * 连接推送服务器；已连接时不重复连接（先disconnect再init才会换服务器）。
     */
    public static synchronized void init(List<SocketServerInfo> servers) {
        // A repeat init while started is ignored, even with a different server list.
        if (started) {
            return;
        }
        // Null entries and empty hosts are skipped; host "a.b" with port 8080 becomes "a.b:8080".
        List<String> addresses = new ArrayList<>();
        if (servers != null) {
            for (SocketServerInfo server : servers) {
                if (server != null && !TextUtils.isEmpty(server.host)) {
                    addresses.add(server.host + ":" + server.port);
                }
            }
        }
        // started stays false here, so a later init with usable servers can still connect.
        if (addresses.isEmpty()) {
            AppLog.debug(TAG, "init: no push server");
            return;
        }
        started = true;
        processor = new GlobalMessageProcessor();
        // Held in a final local so the callback checks its own connection rather than whatever
        // connection holds later.
        final SocketConnection conn = new SocketConnection(false, 0, addresses, 0);
        connection = conn;
        final SocketChannel channel = new SocketChannel.Builder()
                .addFilter("FxProtocolFilter", new FxProtocolFilter())
                .build(SocketProtocol.class, conn, processor);
        // The processor is running before connect is called.
        processor.start();
        conn.connect(new SocketConnectCallback.OnConnectedListener() {
            @Override
            public void onConnected() {
                // The callback takes the class lock so that it cannot interleave with disconnect
                // or a new init.
                synchronized (GlobalSocketAgent.class) {
                    // A disconnect while connecting replaced or dropped the connection.
                    if (!started || connection != conn) {
                        conn.close();
                        return;
                    }
                    FASocketService.getInstance().register(SOCKET_TAG, channel);
                }
            }
        });
    }

    /**
     * 注册cmds的消息监听（cmds为空时收全部命令）。
     */
    public static void addListener(SocketMessageReceiver listener, int[] cmds) {
        // A null listener is ignored instead of being registered.
        if (listener == null) {
            return;
        }
        listeners.register(listener, cmds);
    }

    /**
     * 移除监听（所有命令）。
     */
    public static void removeListener(SocketMessageReceiver listener) {
        listeners.unregister(listener);
    }

    /**
     * 关闭长连接，清除所有监听。
     */
    public static synchronized void disconnect() {
        // Listeners are cleared even when not started, so a disconnect before init still drops
        // every registration.
        listeners.clear();
        if (!started) {
            return;
        }
        // Clearing started first makes a still-pending onConnected close its connection instead of
        // registering it.
        started = false;
        FASocketService.getInstance().unregister(SOCKET_TAG);
        if (connection != null) {
            connection.close();
            connection = null;
        }
        // The next init builds a new processor rather than restarting this one.
        if (processor != null) {
            processor.stop();
            processor.reset();
            processor = null;
        }
    }

    /** Fills the payload the listeners of the command expect from the message's JSON. */
    private static void convert(SocketMessage message) {
        // Returns unless the payload is still null and the cmd is one of the five handled ones.
        // For example, cmd 6003002 with a null payload goes on, and any other cmd leaves the
        // message untouched.
        if (message.payload != null || (message.cmd != BossRedPacketMsg.CMD && message.cmd != FANS_INVITE_CMD
                && message.cmd != ZOMBIE_KILLER_GIFT_CMD && message.cmd != CHORUS_ORDER_CMD
                && message.cmd != CartoonMaterialSuccessMsg.CMD)) {
            return;
        }
        String text = message.content;
        // With no text the payload stays null, and listeners still get the message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // Each branch parses the whole text into its wrapper and keeps only the content. A
            // null parse result leaves the payload unset.
            if (message.cmd == FANS_INVITE_CMD) {
                FansInviteSocketEntity invite = gson.fromJson(text, FansInviteSocketEntity.class);
                if (invite != null) {
                    message.payload = invite.getContent();
                }
                return;
            }
            if (message.cmd == ZOMBIE_KILLER_GIFT_CMD) {
                ZombieKillerGiftMsg gift = gson.fromJson(text, ZombieKillerGiftMsg.class);
                if (gift != null) {
                    message.payload = gift.content;
                }
                return;
            }
            if (message.cmd == CHORUS_ORDER_CMD) {
                ChorusOrderMsg order = gson.fromJson(text, ChorusOrderMsg.class);
                if (order != null) {
                    message.payload = order.content;
                }
                return;
            }
            if (message.cmd == CartoonMaterialSuccessMsg.CMD) {
                CartoonMaterialMsg material = gson.fromJson(text, CartoonMaterialMsg.class);
                if (material != null) {
                    message.payload = material.content;
                }
                return;
            }
            // Reached for BossRedPacketMsg.CMD, the last of the five commands the first check lets
            // through.
            BossRedPacketMsg msg = gson.fromJson(text, BossRedPacketMsg.class);
            if (msg != null) {
                message.payload = msg.content;
            }
        } catch (Exception e) {
            // A parse error is only logged; handleMessage still delivers the message with a null
            // payload.
            AppLog.debug(TAG, "convert: bad message of cmd " + message.cmd + ": " + e);
        }
    }

    /** The JSON of the zombie-killer gift push: its content is the gift. */
    private static class ZombieKillerGiftMsg {
        ZombieKillerGiftEntity content;
    }

    /** The JSON of the chorus order push: its content is the order. */
    private static class ChorusOrderMsg {
        ChorusOrderEntity content;
    }

    /** The JSON of the cartoon material push: its content is the material and its state. */
    private static class CartoonMaterialMsg {
        CartoonMaterialSuccessMsg content;
    }

    /**
     * Uses LiveRoomSocketProcessor with its own handleMessage, which converts each message and
     * hands it to the global registry.
     */
    private static class GlobalMessageProcessor extends LiveRoomSocketProcessor {
        @Override
        protected void handleMessage(final SocketMessage message) {
            if (message == null) {
                return;
            }
            // Converted before any receiver is picked, so posted main-thread listeners see the
            // filled payload too.
            convert(message);
            // Null means no receiver is registered for this cmd.
            List<SocketMessageReceiver> receivers = listeners.getReceivers(message.cmd);
            if (receivers == null) {
                return;
            }
            for (final SocketMessageReceiver receiver : receivers) {
                if (receiver instanceof SocketMessageListener) {
                    // The post returns at once, so the listener runs later on the main thread with
                    // the same message object the other receivers get; its errors are caught
                    // inside run.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                receiver.onSocketMessage(message);
                            } catch (Exception e) {
                                AppLog.debug(TAG, "listener failed on cmd " + message.cmd + ": " + e);
                            }
                        }
                    });
                } else {
                    // Other receivers run inline, one after another, each in its own try so that
                    // one failure does not stop the rest.
                    try {
                        receiver.onSocketMessage(message);
                    } catch (Exception e) {
                        AppLog.debug(TAG, "listener failed on cmd " + message.cmd + ": " + e);
                    }
                }
            }
        }
    }
}
