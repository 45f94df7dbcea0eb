/*
 * Manages one live room's socket session. start builds a channel over a new connection and
 * connects asynchronously; once connected, it starts the monitor and registers the channel with
 * FASocketService under a tag made from the room id. When the connection reports ready, the inner
 * MessageListener sends an enter-room request built from the config and LiveRoomInOneStaticCache.
 * Incoming messages then pass an external-command filter and a private-room filter before they go
 * to the receivers registered for their cmd. The started and connecting flags together make
 * repeated start and stop calls return early and handle a stop that arrives mid-connect.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fasocket.core.FASocketService;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.SocketTag;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connect.SocketConnectCallback;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.ConnectionManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.SocketConnection;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketAgent;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketProtocol;
import com.zaltatro.dorvatia.allinone.common.socket.common.filter.FxProtocolFilter;
import com.zaltatro.dorvatia.allinone.common.socket.common.registry.SocketListenerRegistry;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.LocalRequest;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.filter.LiveRoomBusinessFilter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.heartbeat.HeartbeatHandler;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.monitor.LiveRoomSocketMonitor;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.processor.LiveRoomSocketProcessor;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request.EnterRoomRequest;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request.PingRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于代理socket通道
 */
public class LiveRoomSocketAgent implements SocketAgent {

    //socket生命周期
    private AtomicBoolean started;
    //是否是首次进入房间请求
    private boolean firstRequest = true;
    //连接配置信息
    private SocketSettings settings;
    /**
     * Supplies the receivers for each cmd in handleMessage; when it is null, every incoming
     * message is dropped.
     */
    private SocketListenerRegistry listeners;
    private MessageListener messageListener;
    /**
     * Key used to register the channel, send through it and unregister it; it is built from the
     * room id, so agents for the same room share it.
     */
    private SocketTag socketTag;
    private LiveRoomConfig config;
    //主线程消息处理
    private Handler mainHandler;
    /**
     * Passed only to the dev logcat call made for each dispatched message.
     */
    private long userId;
    //session扩展
    private String sessionId;
    /**
     * Added as the channel's handler in createChannel and given the connection state in onReady.
     */
    private HeartbeatHandler roomSessionStore;
    private SocketChannel channel;
    /**
     * channel, connection and heartbeat are all rebuilt by createChannel on every connect that
     * gets past the guard.
     */
    private SocketConnection connection;
    /**
     * Started only after a successful connect while the agent is still started, and closed in
     * disconnect.
     */
    private LiveRoomSocketMonitor heartbeat;
    /** 是否正在连接 */
    private volatile boolean connecting;

    /**
     * Only builds state; no connection is opened until start. The Handler is bound to the main
     * looper so SocketMessageListener callbacks run on the main thread.
     */
    public LiveRoomSocketAgent(LiveRoomConfig config, SocketSettings settings, SocketListenerRegistry listeners) {
        this.config = config;
        this.settings = settings;
        this.listeners = listeners;
        roomSessionStore = new HeartbeatHandler();
        socketTag = new SocketTag(String.valueOf(config.getRoomId()), 1);
        messageListener = new MessageListener();
        mainHandler = new Handler(Looper.getMainLooper());
        started = new AtomicBoolean(false);
        if (config != null) {
            userId = config.getRoomId();
        }
    }

    /**
     * 负责实例化Socket自定义的通道
     */
    private SocketChannel createChannel() {
        //这里实例了长连接请求和响应消息的处理方式
        connection = new SocketConnection(settings.isReconnect() || !firstRequest, config.getRoomId(), settings.getServerConfig(), settings.getConnectConfig());
        // The connection above reconnects when settings ask for it or once an enter-room request
        // has been sent; for example, a restart after one enter request passes true even if
        // isReconnect() is false.
        heartbeat = new LiveRoomSocketMonitor(config.getRoomId(), settings.getConnectConfig());
        // The handler and the two filters are added in this order, and the business filter gets
        // the fresh monitor and this agent.
        return new SocketChannel.Builder()
                .addHandler(roomSessionStore)
                .addFilter("FxProtocolFilter", new FxProtocolFilter())
                .addFilter("LiveRoomBusinessFilter", new LiveRoomBusinessFilter(heartbeat, this))
                .build(SocketProtocol.class, connection, messageListener);
    }

    /**
     * 请求socket链接
     * 注意，此行为是异步的
     */
    public void start() {
        // connect returns at once; the message listener is started right after, whether or not a
        // new connection attempt was made.
        connect();
        messageListener.start();
    }

    private void connect() {
        //避免重复请求
        if (started.getAndSet(true) || connecting) {
            return;
        }
        // Set before the channel is built so that a second start, or a stop, during the async
        // connect returns early.
        connecting = true;
        channel = createChannel();
        // The callback clears connecting; until then both connect and disconnect return early.
        connection.connect(new SocketConnectCallback.OnConnectedListener() {
            @Override
            public void onConnected() {
                connecting=false;
                // A stop() issued while connecting clears started; the opened channel is then
                // closed at once so a stopped agent keeps no connection. It is not registered, so
                // a newer agent's channel under the same tag stays.
                if (!started.get()) {
                    channel.close();
                    return;
                }
                //启动心跳
                if (heartbeat != null) {
                    heartbeat.startMonitoring();
                }
                // Registering makes the channel reachable by socketTag for send and unregister.
                FASocketService.getInstance().register(socketTag, channel);
            }
        });
    }

    /**
     * 关闭socket连接请求
     */
    public void stop() {
        disconnect();
        messageListener.stop();
    }

    public void disconnect() {
        //避免重复请求
        if (!started.getAndSet(false) || connecting) {
            // getAndSet has already cleared started even when connecting is true, so a stop
            // mid-connect returns here and leaves closing the channel to onConnected; a second
            // disconnect also returns here.
            return;
        }
        if (heartbeat != null) {
            heartbeat.close();
        }
        // A PingRequest is sent after the monitor is closed and while the tag is still registered,
        // before unregister.
        send(new PingRequest());
        FASocketService.getInstance().unregister(socketTag);
    }

    /**
     * 请求发送接口
     */
    public void send(SocketRequest req) {
        // Null requests are ignored.
        if (req == null) {
            return;
        }
        // LocalRequest instances never reach the network; they are handed to the message listener
        // instead.
        if (req instanceof LocalRequest) {
            if (messageListener != null) {
                messageListener.handleLocalRequest(req);
            }
            return;
        }
        // All other requests are routed by tag to whatever channel is registered under it.
        FASocketService.getInstance().send(socketTag, req);
    }

    /**
     * 发送进入房间的请求
     */
    private void sendEnterRoomRequest() {
        // Falls back to the OTHER source string when no enter source is cached.
        String sourceStr = Source.OTHER.getSource();
        Source source = LiveRoomInOneStaticCache.getEnterSource();
        if (source != null) {
            sourceStr = source.getSource();
        }
        // The room list entity's fromCid wins; the source's entry source is used only when that is
        // empty or missing, e.g. an empty fromCid with entry source "x" gives "x".
        String fromCid = "";
        if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
            fromCid = LiveRoomInOneStaticCache.getRoomListEntity().getFromCid();
        }
        if (TextUtils.isEmpty(fromCid) && source != null && !TextUtils.isEmpty(source.getEntrySource())) {
            fromCid = source.getEntrySource();
        }
        // The config's recomid is kept unless it is 0; then a nonzero recomid from the source
        // replaces it, e.g. config 0 with source 42 gives 42, while config 7 keeps 7.
        long recomid = config.getRecomId();
        if (recomid == 0 && source != null) {
            if (source.getRecomid() != 0) {
                recomid = source.getRecomid();
            }
        }
        //广播
        long broadcastid = LiveRoomInOneStaticCache.getBroadcastId();
        if (sourceStr.equals(Source.FX_APP_REAL_TIME_SPLASH.getSource()) ||
                sourceStr.equals(Source.URI_FLASH.getSource())) {
            broadcastid = LiveRoomInOneStaticCache.getBroadcastId();
        }
        // The cached enter flag is turned into 1 or 0 and written back before it goes into the
        // request.
        int enterFlag = LiveRoomInOneStaticCache.isEnterFlagOn() ? 1 : 0;
        LiveRoomInOneStaticCache.setEnterFlag(enterFlag);
        EnterRoomRequest request = new EnterRoomRequest(firstRequest, config.getRoomId(), config.getReferer(), sessionId, enterFlag, fromCid, recomid
                , LiveRoomInOneStaticCache.getKumaoType(), sourceStr, broadcastid, LiveRoomInOneStaticCache.getScreenOrientation(), config.getExtra());
        send(request);
        // Cleared only after sending, so only the first enter request is marked first and any
        // later createChannel builds a connection with reconnect on.
        firstRequest = false;
    }

    public LiveRoomConfig getConfig() {
        return config;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Receives the channel's callbacks: onReady triggers the enter-room request, and handleMessage
     * filters and dispatches incoming messages. Its command whitelist is loaded once and kept for
     * the listener's life.
     */
    private class MessageListener extends LiveRoomSocketProcessor {
        private boolean hasCommandFilter;
        private List<Integer> commandIds;

        /**
         * 链接建立，并准备就绪的回调
         */
        @Override
        public void onReady(ConnectionManager manager) {
            // The handler gets the connection state and the enter-room request is sent before the
            // superclass handles ready.
            roomSessionStore.onHeartbeatResult(manager.getState());
            sendEnterRoomRequest();
            super.onReady(manager);
        }

        @Override
        public void onStatus(ConnectionManager manager, int status) {
            //状态回调
            super.onStatus(manager, status);
        }

        @Override
        public void onError(ConnectionManager manager, Exception e) {
            //错误回调
            super.onError(manager, e);
        }

        @Override
        public void onClose(ConnectionManager manager, SocketPacket policy) {
            //链接关闭回调
            super.onClose(manager, policy);
        }

        @Override
        public void onRequest(ConnectionManager manager, SocketRequest request) {
            //发出请求时的回调
            super.onRequest(manager, request);
        }

        /**
         * Decides whether a cmd may pass in a private room. A "disable" entry lets every cmd pass;
         * otherwise only listed ids pass, and a missing whitelist leaves an empty list, so nothing
         * passes. E.g. a whitelist {"100","abc"} keeps 100 and blocks 200.
         */
        private boolean isRoomCmd(int cmd) {
            if (commandIds == null) {
                loadCommandIds();
            }
            if (hasCommandFilter) {
                return true;
            }
            if (commandIds == null) {
                return true;
            }
            for (Integer commandId : commandIds) {
                if (commandId == cmd) {
                    return true;
                }
            }
            return false;
        }

        private void loadCommandIds() {

            // Loaded only on the first private-room message; commandIds is non-null afterwards
            // even when the config gives nothing.
            String[] configCommandIds = FAConstant.getPrivateRoomSocketCmdWhiteList();
            commandIds = new ArrayList<>();
            if (configCommandIds == null) {
                return;
            }
            for (String configCommandId : configCommandIds) {
                if (TextUtils.equals("disable", configCommandId)) {
                    hasCommandFilter = true;
                } else {
                    // Entries that are not integers are skipped silently.
                    try {
                        commandIds.add(Integer.parseInt(configCommandId));
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        @Override
        protected void handleMessage(final SocketMessage message) {
            if (listeners == null) {
                return;
            }
            if (message == null) {
                return;
            }

            // These three cmds are dropped unless external socket display is enabled.
            if (!FAConstant.isShowExternalSocketEnabled()
                    && (message.cmd == 305702 || message.cmd == 305703 || message.cmd == 305701)) {
                return;
            }

            /*处理CMD过滤*/
            if (LiveRoomInOneStaticCache.isPrivateRoom()) {
                // In a private room, cmds outside the whitelist are dropped before dispatch.
                if (!isRoomCmd(message.cmd)) {
                    return;
                }
            }

            // Only receivers registered for this exact cmd are notified.
            List<SocketMessageReceiver> receivers = listeners.getReceivers(message.cmd);
            if (receivers != null && receivers.size() > 0) {
                for (final SocketMessageReceiver receiver:receivers) {
                    // SocketMessageListener receivers are posted to the main thread, so they run
                    // later, in the order posted.
                    if (receiver instanceof SocketMessageListener && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((SocketMessageListener) receiver).onSocketMessage(message);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

                    // SocketListener receivers are called at once on the current thread, and a
                    // receiver implementing both interfaces is called twice. Exceptions are
                    // swallowed so one receiver cannot stop the loop.
                    if (receiver instanceof SocketListener) {
                        try {
                            ((SocketListener) receiver).onSocketMessage(message);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // Logged for every message that passed the filters, whether or not it had receivers.
            AppFacade.devSocketLogcat(userId, message);
        }
    }
}
