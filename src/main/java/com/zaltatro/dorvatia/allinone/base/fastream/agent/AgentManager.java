/*
 * Keeps the process-wide streaming state that the business layer and AppLifeCycleAgent share: a
 * pool of created streams, one playback listener per stream entity, and the list of registered
 * business agents. init brings up the service hub. addAgent records agents and hands reporter
 * factories to the session controller. start then starts every Agent once, in registration order,
 * and agents added later start at once. StreamPool gives the most recently preloaded stream to the
 * next taker and releases the rest on cleanUp. Many getters only forward to ServiceHubImpl or
 * AppLifeCycleAgent, some under two names.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import android.app.Application;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceHubImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拉流agent管理：持有流对象池和按流实体登记的监听
 */
public class AgentManager {

    /**
     * One pool per process, so StreamManager, StreamRegistry and StreamHub all look streams up in
     * the same place through getInstance.
     */
    private final StreamPool streamPool = new StreamPool();

    /**
     * Holds one listener per entity id; StreamHub swaps its own dispatcher into this slot to fan
     * callbacks out to several listeners.
     */
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final AgentManager INSTANCE = new AgentManager();
    }

    public static AgentManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AgentManager() {
    }

    /**
     * 业务agent：拉流service就绪后由start启动
     */
    public interface Agent {
        void start();
    }

    /**
     * Registration order is kept. The list is also the lock that guards started, so adding and
     * starting cannot interleave.
     */
    private final List<Object> agents = new ArrayList<>();

    /**
     * Set once by start and not reset anywhere in this class.
     */
    private boolean started;

    /**
     * 初始化拉流service（hub线程和各service）
     */
    public void init(Application application, boolean debuggable) {
        // Must run before the controllers returned by the getters below are used; until then the
        // hub may return null for them.
        ServiceHubImpl.getInstance().init(application, debuggable);
    }

    /**
     * 登记业务agent。上报方工厂交给会话service；实现了Agent的在start时启动（已启动则立即启动）
     */
    public void addAgent(Object agent) {
        // A null agent is ignored.
        if (agent == null) {
            return;
        }
        // started is read under the same lock as the add. If start runs first, startNow is true
        // and this agent is started below. Otherwise it is already in start's copy. Either way the
        // agent starts exactly once.
        boolean startNow;
        synchronized (agents) {
            agents.add(agent);
            startNow = started;
        }
        // The factory is handed over whether or not start has run. If the session controller is
        // still null, the factory is not passed on here.
        if (agent instanceof SessionController.ReporterFactory) {
            SessionController session = ServiceHubImpl.getInstance().getSessionController();
            if (session != null) {
                session.setReporterFactory((SessionController.ReporterFactory) agent);
            }
        }
        // The agent's start runs outside the lock, so it may call back into this manager.
        if (startNow && agent instanceof Agent) {
            ((Agent) agent).start();
        }
    }

    /**
     * 按登记顺序启动业务agent，只启动一次
     */
    public void start() {
        // The list is copied under the lock and the agents are started outside it; a second call
        // returns at the started check.
        List<Object> toStart;
        synchronized (agents) {
            if (started) {
                return;
            }
            started = true;
            toStart = new ArrayList<>(agents);
        }
        // Objects that are not Agent, such as a bare ReporterFactory, stay in the list but are
        // never started.
        for (Object agent : toStart) {
            if (agent instanceof Agent) {
                ((Agent) agent).start();
            }
        }
    }

    public boolean isStarted() {
        synchronized (agents) {
            return started;
        }
    }

    public StreamPool getStreamPool() {
        return streamPool;
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /**
     * 拉流service里的房间service
     */
    public StreamRoomService getRoomService() {
        return ServiceHubImpl.getInstance().getRoomController();
    }

    /**
     * Same as getRoomService.
     */
    public StreamRoomService getStreamRoomService() {
        return getRoomService();
    }

    /**
     * 房间service已有的房间状态和房间信息
     */
    public AppLifeCycleAgent.StreamAgent getRoomStatusService() {
        return AppLifeCycleAgent.getInstance().getStreamAgent();
    }

    /**
     * Same as getRoomStatusService.
     */
    public AppLifeCycleAgent.StreamAgent getRoomManager() {
        return getRoomStatusService();
    }

    /**
     * 房间id到流实体id的映射和列表里显示的主播，在 AppLifeCycleAgent 上
     */
    public AppLifeCycleAgent.StreamManager getStreamManager() {
        return AppLifeCycleAgent.getInstance().getStreamManager();
    }

    public StreamController getStreamController() {
        return ServiceHubImpl.getInstance().getStreamController();
    }

    /**
     * 列表里出现的房间：交给房间service关注它们的状态，供之后进房和预拉流使用
     */
    public void reportRoomIds(List<Integer> roomIds) {
        // A null or empty list sends nothing. Otherwise the room service gets a new copy of the
        // list, not the caller's list.
        if (roomIds == null || roomIds.isEmpty()) {
            return;
        }
        ServiceHubImpl.getInstance().getRoomController().watchRooms(new ArrayList<>(roomIds));
    }

    private final RoomDataService roomDataService = new RoomDataService();

    private final StreamService streamService = new StreamService();

    public RoomDataService getRoomDataService() {
        return roomDataService;
    }

    public StreamService getStreamService() {
        return streamService;
    }

    /**
     * 房间service已有的房间数据，供房间里的展示用
     */
    public static class RoomDataService {

        /**
         * 房间流上水印（logo）的类型：房间的流类型（{@link com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType}），
         * 房间service还没有该房间时为-1
         */
        public int getLogoType(long roomId) {
            // Gives the cached status's clientType, or -1 when the room service has no status for
            // the room.
            return AppLifeCycleAgent.getInstance().getStreamAgent().getCachedStatus(roomId);
        }
    }

    /**
     * 拉流以外的流相关请求
     */
    public static class StreamService {

        /**
         * The default value of this config key is the empty string.
         */
        private static final com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey STREAM_LOGO =
                new com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey("api.fx.stream.logo", "");

        /**
         * 房间流上的水印：返回的data（url、roomId、showEnable、offset、halfOffset）交给onLogoLoaded，
         * 没有水印时onLogoEmpty
         */
        public void requestLogo(int roomId, int logoType, final AppLifeCycleAgent.StreamCallbacks.LogoCallback callback) {
            // With no callback there is nobody to tell, so no request is sent.
            if (callback == null) {
                return;
            }
            // A GET request carrying roomId and logoType; the result reaches exactly one of the
            // three callbacks below.
            com.zaltatro.dorvatia.core.common.http.HttpClientFactory.newDefaultClient()
                    .setUrl("https://service.streaming.example/platform_business_service/stream/logo")
                    .addParam("roomId", roomId)
                    .addParam("logoType", logoType)
                    .useGetMethod()
                    .setConfigKey(STREAM_LOGO)
                    .execute(new com.zaltatro.dorvatia.allinone.network.BaseStringCallback() {
                        @Override
                        public void onSuccess(String data) {
                            org.json.JSONObject logo = null;
                            // Only text whose trimmed form starts with "{" is parsed. Null, blank
                            // or array data leaves logo null and ends in onLogoEmpty.
                            if (data != null && data.trim().startsWith("{")) {
                                try {
                                    logo = new org.json.JSONObject(data);
                                } catch (org.json.JSONException e) {
                                    // Text that starts like an object but fails to parse is
                                    // reported as error 200001 with the parser's message, and
                                    // neither other callback runs.
                                    callback.onLogoError(200001, e.getMessage());
                                    return;
                                }
                            }
                            // An empty object {} counts as no logo, the same as unparsed data.
                            if (logo == null || logo.length() == 0) {
                                callback.onLogoEmpty();
                            } else {
                                callback.onLogoLoaded(logo);
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            callback.onLogoError(errorCode, errorMessage);
                        }

                        @Override
                        public void onNetworkError() {
                            // A network error passes null for both the code and the message, so
                            // handlers must accept nulls.
                            callback.onLogoError(null, null);
                        }
                    });
        }
    }

    /**
     * 已创建的流。预拉流创建的流（createByPool）可被下一次build取用，其余预拉流随后清理
     */
    public static class StreamPool {
        /**
         * Every pooled stream, in the order added and without duplicates; find and findByRoom scan
         * this list.
         */
        private final List<LiveStream> streams = new ArrayList<>();
        /**
         * The subset of streams still waiting to be taken; a taken or removed stream leaves it.
         */
        private final LinkedList<LiveStream> preloaded = new LinkedList<>();

        public synchronized void add(LiveStream stream, boolean createByPool) {
            // A stream already pooled is ignored, so re-adding it with createByPool true does not
            // mark it preloaded.
            if (stream == null || streams.contains(stream)) {
                return;
            }
            streams.add(stream);
            if (createByPool) {
                preloaded.add(stream);
            }
        }

        public synchronized void remove(LiveStream stream) {
            streams.remove(stream);
            preloaded.remove(stream);
        }

        /**
         * 取出最近一个预拉流，取出后不再作为预拉流
         */
        public synchronized LiveStream takePreloaded() {
            // Takes the last one added. For example, with A then B preloaded, the first call gives
            // B and the next gives A. A taken stream stays in streams, so find still returns it.
            return preloaded.isEmpty() ? null : preloaded.removeLast();
        }

        /**
         * 流是否还是池里等待取用的预拉流
         */
        public synchronized boolean isPreloaded(LiveStream stream) {
            return preloaded.contains(stream);
        }

        /**
         * 实体id为entityId的流，没有时为null
         */
        public synchronized LiveStream find(int entityId) {
            for (LiveStream stream : streams) {
                // This is a linear scan, and the first stream with the entity id wins.
                if (stream.getEntity() == entityId) {
                    return stream;
                }
            }
            return null;
        }

        /**
         * 拉房间roomId的流，没有时为null
         */
        public synchronized LiveStream findByRoom(long roomId) {
            // If two pooled streams play the same room, the one added first is returned.
            for (LiveStream stream : streams) {
                if (stream.getRoomId() == roomId) {
                    return stream;
                }
            }
            return null;
        }

        /**
         * 释放未被取用的预拉流
         */
        public void cleanUp() {
            // The waiting list is copied and cleared under the lock, and release runs outside it.
            // cleanUp itself does not drop these streams from streams.
            List<LiveStream> unused;
            synchronized (this) {
                unused = new ArrayList<>(preloaded);
                preloaded.clear();
            }
            for (LiveStream stream : unused) {
                stream.release();
            }
        }
    }

    /**
     * 按流实体id登记的播放监听
     */
    public static class ListenerRegistry {
        /**
         * SparseArray is not thread-safe, so every access below is synchronized on the registry.
         */
        private final SparseArray<StreamListener> listeners = new SparseArray<>();

        public synchronized void register(int entityId, StreamListener listener) {
            // A put for an id that already has a listener replaces it, which is how StreamHub
            // installs its dispatcher.
            listeners.put(entityId, listener);
        }

        public synchronized StreamListener get(int entityId) {
            return listeners.get(entityId);
        }

        public interface StreamListener {
            void onCompletion(long streamId, int code);

            void onBeginRetry(long streamId, int code, int arg1, int arg2);

            void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra);

            void onPrepared(long streamId, int code, int arg1, int arg2);

            void onDetectNewLayout(long streamId, int code, int arg1, int arg2);

            void onRendered(long streamId, int code, int arg1);

            void onRenderFinish(long streamId, int code);

            void onInfo(long streamId, int code, int arg1, int arg2, Object extra);

            void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type);
        }
    }
}
