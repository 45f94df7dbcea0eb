/*
 * Owns one live-room socket connection. start builds a channel with a heartbeat handler and two
 * filters, loads server addresses asynchronously, then opens the channel under a key made from the
 * room id. When the link is ready, the inner listener tunes the heartbeat to the chosen address,
 * sends the enter-room request and posts a connect-tip event. Incoming messages reach
 * handleResponse, which asks the Dispatcher for listeners by command. The running and connecting
 * flags keep start and stop from opening or closing twice.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.connecttip.ConnectTipHolder;
import com.zaltatro.android.kuqun.socket.socket.ChannelConfig;
import com.zaltatro.android.kuqun.socket.socket.listener.Dispatcher;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener;
import com.zaltatro.android.kuqun.socket.socket.listener.Packet;
import com.zaltatro.android.kuqun.socket.socket.liveroom.address.RemoteAddressSelector;
import com.zaltatro.android.kuqun.socket.socket.liveroom.heartbeat.HeartbeatTask;
import com.zaltatro.android.kuqun.socket.socket.liveroom.processor.LiveRoomSocketProcessor;
import com.zaltatro.android.kuqun.socket.socket.liveroom.processor.LocalSocketRequest;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.HeartbeatRequest;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.RoomGidAware;
import com.zaltatro.android.kuqun.socket.socket.protocol.LiveRoomChannel;
import com.zaltatro.android.kuqun.socket.socket.protocol.RoutingChannel;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.fasocket.manager.SocketChannelManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.ChannelKey;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.AddressProvider;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.ConnectionManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.entity.PBMessage;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BaseSocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveRoomSocketConnect implements Packet {
    private RoomSocketConfig config;
    private Dispatcher messageRouter;
    private SocketParams connParams;
    private SocketChannel channel;
    /**
     * True from building the channel until the address-ready callback; both connect and disconnect
     * do nothing while it is set.
     */
    private volatile boolean connecting;
    private AtomicBoolean running;
    private ChannelKey targetKey;
    private SocketEventListener listener;
    private Handler mainHandler;
    private RemoteAddressSelector connector;
    private HeartbeatTask heartbeat;
    /**
     * Stays true until the first enter-room request is sent; after that every rebuilt address
     * selector is told it is reconnecting.
     */
    private boolean firstEnter = true;
    private String roomId;

    public LiveRoomSocketConnect(RoomSocketConfig config, SocketParams connParams, Dispatcher messageRouter) {
        this.config = config;
        this.connParams = connParams;
        this.messageRouter = messageRouter;
        heartbeat = new HeartbeatTask();
        // Every open, send and close uses this one key, so all of them target the same managed
        // channel.
        targetKey = new ChannelKey(String.valueOf(config.getRoomId()), 1);
        listener = new SocketEventListener();
        mainHandler = new Handler(Looper.getMainLooper());
        running = new AtomicBoolean(false);
    }

    private SocketChannel buildChannel() {
        // Reconnect mode is on if the params ask for it or an enter was already sent; e.g. a
        // second connect after the first onReady sees firstEnter false and passes true.
        connector = new RemoteAddressSelector(
                    connParams.isReconnect() || !firstEnter,
                    config.getRoomId(), connParams.getRetryCount(), connParams.getServers());

        // The protocol filter is added before the business filter, so raw frames are decoded
        // before the room logic sees them.
        return new SocketChannel.Builder()
                    .addHandler(heartbeat)
                    .addFilter("FxProtocolFilter", new RoutingChannel())       //协议过滤
                    .addFilter(("LiveRoomBusinessFilter"), new LiveRoomChannel(this)) //业务逻辑过滤
                    .build(ChannelConfig.class, connector, listener);
    }

    public void start() {
        connect();
        listener.start();
    }

    private void connect() {
        // Proceeds only when running was false and no address load is pending; running then stays
        // true, so a repeated start is ignored until disconnect.
        if (!running.getAndSet(true) && !connecting) {
            this.connecting = true;
            this.channel = buildChannel();
            connector.loadAddresses(new AddressProvider.ReadyListener() {
                @Override
                public void onReady() {
                    connecting = false;
                    // A disconnect during address loading clears running without closing anything,
                    // and this check is what keeps the channel from opening afterwards.
                    if (!running.get()) {
                        return;
                    }
                    SocketChannelManager.getInstance().open(targetKey, channel);
                }
            });
        }
    }

    public void stop() {
        disconnect();
        listener.stop();
    }

    public void disconnect() {
        // Clears running first; if addresses are still loading, nothing is sent or closed here and
        // the pending callback sees running false instead.
        if (running.getAndSet(false) && !connecting) {
            // A last heartbeat (cmd 202) is queued before close so it can still go out on the open channel.
            sendRequest(new HeartbeatRequest());
            SocketChannelManager.getInstance().close(targetKey);
        }
    }

    public void sendRequest(SocketRequest request) {
        if (request == null) {
            return;
        }
        // Local requests never touch the wire; they are handed to the listener's own processor
        // queue.
        if (request instanceof LocalSocketRequest) {
            SocketEventListener processor = this.listener;
            if (processor != null) {
                processor.submit((Object) request);
            }
        } else {
            SocketChannelManager.getInstance().send(targetKey, request);
        }
    }

    private void sendEnterRoom() {
        if (KgLog.isLogEnabled())
        KgLog.logDebugWithTag("LiveRoomSocketConnect kuqunfxsocket", "sendEnterRoomRequest");
        String userName = KuqunFacade.getUserName();
        long uts = config.getSidBiz();
        long devtm = LiveRoomConfig.getServerTime();
        RoomGidAware request = new RoomGidAware(firstEnter, config.getRoomId(), config.getReferer(),
                config.getSid(), config.getFrom(), userName, uts,
                config.getConnType(), "", devtm, 1);
        sendRequest(request);
        // Cleared after the send, so only the very first enter request after construction carries
        // true.
        firstEnter = false;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    private class SocketEventListener extends LiveRoomSocketProcessor {

        @Override
        public void onReady(ConnectionManager connection) {
            if (KgLog.isLogEnabled())
                KgLog.logInfoDual("LiveRoomSocketConnect kuqunfxsocket",
                        "onConnected 连接成功：" + (connection != null ? connection.getState() : null));
            // The heartbeat commands are switched to the selected address's protocol before the
            // enter request goes out.
            heartbeat.updateState(connector.current());
            sendEnterRoom();
            super.onReady(connection);
            GroupStatusManager.getInstance().setPendingCount(1);
            EventBus.getDefault().post(new ConnectTipHolder());
        }

        @Override
        public void onClose(ConnectionManager connection, int closeCode) {
            super.onClose(connection, closeCode);
            if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("LiveRoomSocketConnect kuqunfxsocket", "onClose closeCode = " + closeCode);
        }

        @Override
        public void onError(ConnectionManager connection, Exception ex) {
            super.onError(connection, ex);
            if (KgLog.isLogEnabled())
            KgLog.logWarn("LiveRoomSocketConnect kuqunfxsocket", "onError = " + ex.toString());
        }
        /**
         * 收到消息回执
         *
         * @param connection   长连接
         * @param socketPacket 数据包
         */
        @Override
        public void onResponse(ConnectionManager connection, SocketPacket socketPacket) {
            super.onResponse(connection, socketPacket);
            if (KgLog.isLogEnabled())
            KgLog.logVerbose("LiveRoomSocketConnect kuqunfxsocket", "onResponse = " + socketPacket);
        }

        /**
         * Runs one JsonListener callback on the main thread; a thrown exception is swallowed so it
         * cannot escape into the main looper.
         */
        private class HandleRunnable implements Runnable {
            Listener target;
            SocketMessage message;

            public HandleRunnable(Listener target, SocketMessage message) {
                this.target = target;
                this.message = message;
            }

            @Override
            public void run() {
                try {
                    ((JsonListener) target).onJsonMessage(message);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onRequest(ConnectionManager connection, SocketRequest request) {
            super.onRequest(connection, request);
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("LiveRoomSocketConnect kuqunfxsocket", "onSent = " + describeRequest(request));
        }

        private String describeRequest(SocketRequest request) {
            // Only BaseSocketRequest bodies are described: a PBMessage shows its command, any
            // other body its class name, and no body gives null.
            Object payload = request instanceof BaseSocketRequest ? ((BaseSocketRequest<?>) request).getBody() : null;
            if (payload instanceof PBMessage) {
                return "PBMessage " + ((PBMessage) payload).getCmd();
            }
            return payload != null ? payload.getClass().getSimpleName() : null;
        }

        /**
         * 把收到的消息分发给注册的监听者：JsonListener 在主线程回调，MessageListener 直接回调
         */
        @Override
        protected void handleResponse(SocketMessage message) {
            if (messageRouter != null && message != null) {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("LiveRoomSocketConnect kuqunfxsocket", "dispatchMessage 收到消息 event = " + message);
                // Looks up listeners by the message command; a command nobody registered yields
                // null and nothing is dispatched.
                List<Listener> targets = messageRouter.listenersFor(message.cmd);
                if (targets != null && targets.size() > 0) {
                    for (Listener target : targets) {
                        // A listener implementing both interfaces gets both calls: the JSON one
                        // posted to the main thread and the message one directly.
                        if (target instanceof JsonListener && mainHandler != null) {
                            mainHandler.post(new HandleRunnable(target, message));
                        }
                        if (target instanceof MessageListener) {
                            // Exceptions are swallowed per listener so the remaining listeners
                            // still receive the message.
                            try {
                                ((MessageListener) target).onMessage(message);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
    }
}
