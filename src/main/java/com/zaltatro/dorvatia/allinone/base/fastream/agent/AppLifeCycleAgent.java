/*
 * Serves as the business layer's entry to the streaming services. App lifecycle events reach the
 * service hub only after AgentManager has started. Getters hand out the hub's room, stream and
 * timer controllers and a fresh StreamBuilderImpl per call. The singleton owns one instance of
 * each helper, and several getters return the same object under different names. StreamHub lets
 * many listeners follow one stream entity on top of AgentManager's single-listener registry.
 * StreamManager, StreamInfo, StreamRegistry and PlayerController keep per-room or per-entity
 * values that are looked up in the shared stream pool or reported by players. SwitchTracker and
 * RoomStateHolder time room switches and room entry and pass the results to the session
 * controller's callbacks, while DurationTracker adds up foreground time.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.StreamBuilder;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.impl.StreamBuilderImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.player.PlayerManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RoomEnterType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceHubImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉流模块对业务层的入口：应用生命周期事件交给拉流service，
 * 业务层从这里拿房间/拉流/定时service、新建流，并按流实体登记播放监听。
 */
public class AppLifeCycleAgent {

    /**
     * Lazy holder: the instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AppLifeCycleAgent INSTANCE = new AppLifeCycleAgent();
    }

    public static AppLifeCycleAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each helper is created once with the singleton and lives as long as it does.
     */
    private final StreamHub streamHub = new StreamHub();

    private final StreamManager streamManager = new StreamManager();

    private final StreamInfo streamInfo = new StreamInfo();

    private final PlayerController playerController = new PlayerController();

    private final StreamAgent streamAgent = new StreamAgent();

    private final ExpoReporter expoReporter = new ExpoReporter();

    private final SwitchTracker switchTracker = new SwitchTracker();

    private final DurationTracker durationTracker = new DurationTracker();

    private final RoomStateHolder roomStateHolder = new RoomStateHolder();

    private final StreamPreloader preloader = new StreamPreloader();

    private final PlayerService playerService = new PlayerService();

    private final StreamRegistry streamRegistry = new StreamRegistry();

    private AppLifeCycleAgent() {
    }

    /**
     * 列表页的预拉流
     */
    public StreamPreloader getPreloader() {
        return preloader;
    }

    /**
     * Same object as getPreloader.
     */
    public StreamPreloader getPreloadManager() {
        return preloader;
    }

    /**
     * Same object as getPreloader.
     */
    public StreamPreloader getRoomPreloader() {
        return preloader;
    }

    /**
     * 应用生命周期改变（前后台、锁屏等），交给拉流service
     */
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
        // the services hear the app's events once StreamBootstrap has started them (privacy agreed)
        if (getAgentManager().isStarted()) {
            // Events that arrive before AgentManager.start are dropped, not queued.
            ServiceHubImpl.getInstance().onAppLifeCycleEvent(event);
        }
    }

    public StreamRoomService getRoomService() {
        return ServiceHubImpl.getInstance().getRoomController();
    }

    /**
     * 房间service本地记的房间状态和信息
     */
    public StreamRoomService getStreamCache() {
        // Same room service as getRoomService.
        return getRoomService();
    }

    public FAStreamFacade getStreamFacade() {
        return FAStreamFacade.getInstance();
    }

    public StreamRoomService getStreamRoomService() {
        return getRoomService();
    }

    public StreamController getStreamController() {
        return ServiceHubImpl.getInstance().getStreamController();
    }

    public TimerController getTimerController() {
        return ServiceHubImpl.getInstance().getTimerController();
    }

    /**
     * 新建流的builder，build时优先取用预拉流
     */
    public StreamBuilder newStreamBuilder() {
        // Each call returns a new builder, so builders are not shared.
        return new StreamBuilderImpl();
    }

    /** Another name of newStreamBuilder. */
    public StreamBuilder createPlayerBuilder() {
        return newStreamBuilder();
    }

    /** Another name of newStreamBuilder. */
    public StreamBuilder playerBuilder() {
        return newStreamBuilder();
    }

    /** Reports the layout a player showed on its first render. */
    public com.zaltatro.dorvatia.allinone.base.fastream.service.report.ReportService getReportService() {
        return com.zaltatro.dorvatia.allinone.base.fastream.service.report.ReportService.getInstance();
    }

    public StreamHub getStreamHub() {
        return streamHub;
    }

    /**
     * 为下一个房间预先拉流（如上下滑切房时的另一个播放器）
     */
    public void prepareStream(LiveStream stream, long roomId, @StreamLayout int layout, boolean isRoomPlayer) {
        // A null stream is ignored.
        if (stream == null) {
            return;
        }
        // The room-player flag is set before preStartPlay is called.
        stream.setRoomPlayer(isRoomPlayer);
        stream.preStartPlay(roomId, layout);
    }

    /**
     * 停掉预先拉的流
     */
    public void stopStream(LiveStream stream) {
        // A null stream is ignored.
        if (stream != null) {
            stream.stopPlay();
        }
    }

    public static AgentManager getAgentManager() {
        return AgentManager.getInstance();
    }

    /**
     * 房间id到流实体id的映射，和进房方式
     */
    public StreamManager getStreamManager() {
        return streamManager;
    }

    /**
     * Same object as getStreamManager.
     */
    public StreamManager getRoomMapper() {
        return streamManager;
    }

    /**
     * 拉流统计用的进房方式记在 StreamManager 上
     */
    public StreamManager getStatistics() {
        // Same object as getStreamManager.
        return streamManager;
    }

    public SwitchTracker getSwitchTracker() {
        return switchTracker;
    }

    /**
     * 前台时长统计：主页可见时开始，离开时停止
     */
    public DurationTracker getDurationTracker() {
        return durationTracker;
    }

    public RoomStateHolder getRoomStateHolder() {
        return roomStateHolder;
    }

    /**
     * 滑动切房的耗时统计：准备下一个房间时开始，切换完成时把各阶段耗时交给首帧统计（onSwitchEnd），
     * 取消时丢弃。各阶段：拉流信息请求到返回、开始加载到房间状态返回。
     */
    public static class SwitchTracker {

        /**
         * Zero means no switch is running; onCloseOldEarly and onSwitched act only while this is
         * positive.
         */
        private long startTime;
        private long nextRoomId;
        private long streamInfoRequestTime;
        /**
         * Minus one means the phase was not measured in this switch, and it is reported as "-1";
         * statusCost works the same way.
         */
        private long streamInfoCost = -1;
        private long loadStartTime;
        private long statusCost = -1;
        /**
         * Zero means the old room was not closed early in this switch.
         */
        private long closeOldTime;
        private boolean slide;

        /**
         * Returns null when the session controller or its callback is missing, and in that case
         * nothing is reported.
         */
        private static SessionController.FirstFrameCallback firstFrameCallback() {
            SessionController session = ServiceHubImpl.getInstance().getSessionController();
            return session == null ? null : session.getFirstFrameCallback();
        }

        /**
         * Times are counted from startTime. For example, with start 1000, close-old at 1300, now
         * 1800, stream-info cost 250 and status not measured: time "800", para "250", para1 "-1",
         * para2 "300".
         */
        private StreamReportEntity buildEntity(long now) {
            StreamReportEntity entity = new StreamReportEntity();
            entity.roomId = String.valueOf(nextRoomId);
            entity.time = String.valueOf(now - startTime);
            entity.para = String.valueOf(streamInfoCost);
            entity.para1 = String.valueOf(statusCost);
            entity.para2 = String.valueOf(closeOldTime > 0 ? closeOldTime - startTime : -1);
            entity.sty = slide ? "1" : "0";
            return entity;
        }

        /**
         * Starts a switch. It resets every phase timing, so a stream-info or load request recorded
         * before this call is lost; call it first. slide keeps the value last set by a request,
         * and onSwitchStart gets an elapsed time of 0.
         */
        public synchronized void onPrepareNext(LiveStream current, LiveStream next) {
            startTime = System.currentTimeMillis();
            nextRoomId = next == null ? 0 : next.getRoomId();
            streamInfoRequestTime = 0;
            streamInfoCost = -1;
            loadStartTime = 0;
            statusCost = -1;
            closeOldTime = 0;
            SessionController.FirstFrameCallback callback = firstFrameCallback();
            if (callback != null) {
                callback.onSwitchStart(buildEntity(startTime));
            }
        }

        /**
         * A later call overwrites the earlier close time, and calls made with no switch running
         * are ignored.
         */
        public synchronized void onCloseOldEarly(LiveStream current, LiveStream next) {
            if (startTime > 0) {
                closeOldTime = System.currentTimeMillis();
            }
        }

        /**
         * Reports only a running switch. Because startTime is cleared at the end, onSwitchEnd is
         * sent at most once per onPrepareNext.
         */
        public synchronized void onSwitched(LiveStream current, LiveStream next) {
            if (startTime <= 0) {
                return;
            }
            // The room id is updated only when next names a positive room; otherwise the id from
            // onPrepareNext stays.
            if (next != null && next.getRoomId() > 0) {
                nextRoomId = next.getRoomId();
            }
            SessionController.FirstFrameCallback callback = firstFrameCallback();
            if (callback != null) {
                callback.onSwitchEnd(buildEntity(System.currentTimeMillis()));
            }
            startTime = 0;
        }

        /**
         * Cancelling clears startTime without any report, so a later onSwitched does nothing.
         */
        public synchronized void onSwitchCancelled(LiveStream current, LiveStream next) {
            startTime = 0;
        }

        /**
         * Not tied to a running switch: the mark is kept until the matching loaded call or the
         * next onPrepareNext.
         */
        public synchronized void onStreamInfoRequest(long roomId, boolean isSlide) {
            slide = isSlide;
            streamInfoRequestTime = System.currentTimeMillis();
        }

        public synchronized void onStreamInfoLoaded(long roomId, boolean isSlide) {
            // Pairs with a pending request only. Clearing the mark keeps a duplicate loaded call
            // from overwriting the cost; for example, a request at 2000 and load at 2350 give 350.
            if (streamInfoRequestTime > 0) {
                streamInfoCost = System.currentTimeMillis() - streamInfoRequestTime;
                streamInfoRequestTime = 0;
            }
        }

        /**
         * Like onStreamInfoRequest, this also sets slide, so the last of the two calls decides the
         * reported sty.
         */
        public synchronized void onLoadStart(long roomId, boolean isSlide) {
            slide = isSlide;
            loadStartTime = System.currentTimeMillis();
        }

        /**
         * Like onStreamInfoLoaded: a load start at 3000 and status at 3120 give statusCost 120,
         * and a second call changes nothing.
         */
        public synchronized void onStatusLoaded(long roomId, boolean isSlide) {
            if (loadStartTime > 0) {
                statusCost = System.currentTimeMillis() - loadStartTime;
                loadStartTime = 0;
            }
        }
    }

    /**
     * 进房时房间状态和拉流信息的请求进度：两者都返回后，把进房拉流耗时交给拉流统计
     * （reportEnterRoomStreamSuccess）。自动切换交给房间service。
     */
    public static class RoomStateHolder {

        /**
         * A positive streamRequestTime means a measurement is open; the two result times stay 0
         * until their answers arrive.
         */
        private long roomId;
        private long streamRequestTime;
        private long streamResultTime;
        private long statusResultTime;
        private boolean fromCache;

        /**
         * Not synchronized and outside the timing below; it is a no-op when the room service is
         * null.
         */
        public void setAutoSwitch(long roomId, boolean autoSwitch) {
            StreamRoomService roomService = ServiceHubImpl.getInstance().getRoomController();
            if (roomService != null) {
                roomService.setAutoSwitch(roomId, autoSwitch);
            }
        }

        /**
         * Opens a new measurement and drops any partial results from the previous one.
         */
        public synchronized void onStreamRequest(long roomId, boolean fromCache) {
            this.roomId = roomId;
            this.fromCache = fromCache;
            streamRequestTime = System.currentTimeMillis();
            streamResultTime = 0;
            statusResultTime = 0;
        }

        /**
         * Ignored when no measurement is open. The result's room id replaces the requested one,
         * and fromCache is OR-ed, so a cached answer on either side marks the report as cached.
         */
        public synchronized void onStreamResult(long roomId, boolean fromCache) {
            if (streamRequestTime <= 0) {
                return;
            }
            this.roomId = roomId;
            this.fromCache = this.fromCache || fromCache;
            streamResultTime = System.currentTimeMillis();
            reportIfDone();
        }

        public synchronized void onRoomStatusResult(long roomId, boolean fromCache) {
            // A status counts only for the room currently measured, which is the result's room if
            // the stream result came first.
            if (streamRequestTime <= 0 || roomId != this.roomId) {
                return;
            }
            statusResultTime = System.currentTimeMillis();
            reportIfDone();
        }

        /**
         * Both answers are needed, in either order. Request 1000, stream 1400 and status 1600 give
         * loadTime "400" and time "600"; with status at 1300 instead, time is "400".
         */
        private void reportIfDone() {
            if (streamResultTime <= 0 || statusResultTime <= 0) {
                return;
            }
            SessionController session = ServiceHubImpl.getInstance().getSessionController();
            SessionController.StatReporter reporter = session == null ? null : session.getStatReporter();
            if (reporter != null) {
                StreamReportEntity entity = new StreamReportEntity();
                entity.roomId = String.valueOf(roomId);
                entity.loadTime = String.valueOf(streamResultTime - streamRequestTime);
                entity.time = String.valueOf(Math.max(streamResultTime, statusResultTime) - streamRequestTime);
                entity.origin = fromCache ? "1" : "0";
                entity.success = true;
                reporter.reportEnterRoomStreamSuccess(entity);
            }
            // The measurement is closed even when there is no reporter, so late duplicate results
            // are ignored until the next onStreamRequest.
            streamRequestTime = 0;
        }

        /**
         * Resets everything, so any result arriving afterwards is ignored.
         */
        public synchronized void clear() {
            roomId = 0;
            streamRequestTime = 0;
            streamResultTime = 0;
            statusResultTime = 0;
            fromCache = false;
        }
    }

    public ExpoReporter getExpoReporter() {
        return expoReporter;
    }

    /**
     * 列表里曝光的房间交给 AgentManager 上报
     */
    public static class ExpoReporter {
        /**
         * A null or empty list is dropped by reportRoomIds.
         */
        public void report(List<Integer> roomIds) {
            AgentManager.getInstance().reportRoomIds(roomIds);
        }
    }

    /**
     * 房间的流类型、直播状态和流的媒体信息
     */
    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    /**
     * 流实体的画面布局和可选清晰度
     */
    public StreamRegistry getStreamRegistry() {
        return streamRegistry;
    }

    /**
     * 按流实体记的画面布局（refreshStreamInfo时从流读）和可选清晰度（播放引擎报来；播放引擎在本项目里
     * 没有，所以还没有清晰度）；没有时布局为0，清晰度为null
     */
    public static class StreamRegistry {

        /**
         * Maps entity id to layout; a missing entry reads as 0.
         */
        private final SparseIntArray layouts = new SparseIntArray();

        private final SparseArray<int[]> qualities = new SparseArray<>();

        /**
         * Takes a snapshot of the pooled stream's current layout; the entry is deleted when the
         * entity is no longer in the pool. It is not updated until the next call.
         */
        public synchronized void refreshStreamInfo(int streamId) {
            LiveStream stream = AgentManager.getInstance().getStreamPool().find(streamId);
            if (stream == null) {
                layouts.delete(streamId);
            } else {
                layouts.put(streamId, stream.getCurrentLayout());
            }
        }

        public synchronized int getStreamLayout(int streamId) {
            return layouts.get(streamId, 0);
        }

        public synchronized void setSupportedQualities(int streamId, int[] levels) {
            qualities.put(streamId, levels);
        }

        public synchronized int[] getSupportedQualities(int streamId) {
            // Returns null for an entity that never had qualities set.
            return qualities.get(streamId);
        }
    }

    /**
     * 房间播放器：按播放器key或房间id找
     */
    public PlayerService getPlayerService() {
        return playerService;
    }

    /**
     * 房间的播放器，按播放器key和房间id登记；播放器由播放引擎创建时登记（播放引擎在本项目里没有，
     * 所以这里还没有播放器），找不到时为null
     */
    public static class PlayerService {

        /**
         * Both maps are read only under this object's lock.
         */
        private final java.util.HashMap<String, PlayerManager> playersByKey = new java.util.HashMap<>();

        private final java.util.HashMap<Long, PlayerManager> playersByRoom = new java.util.HashMap<>();

        public synchronized PlayerManager getPlayerByKey(String key) {
            // A null key returns null instead of looking up a null-key entry.
            return key == null ? null : playersByKey.get(key);
        }

        public synchronized PlayerManager getPlayerByRoomId(long roomId) {
            // The room id is boxed to Long for the lookup, and an unknown room gives null.
            return playersByRoom.get(roomId);
        }
    }

    /**
     * 房间service里已有的房间状态
     */
    public StreamAgent getRoomStatusProvider() {
        return streamAgent;
    }

    public StreamAgent getRoomStatusCache() {
        return streamAgent;
    }

    public StreamAgent getStreamAgent() {
        return streamAgent;
    }

    /**
     * 房间service已有的房间状态（不发请求）；没有时分别为null、-1
     */
    public static class StreamAgent {

        public FAStreamRoomStatus getRoomStatus(long roomId) {
            return ServiceHubImpl.getInstance().getRoomController().getRoomStatus(roomId, false);
        }

        /**
         * 房间service已有的房间流信息；没有时为null（如频道房）
         */
        public RoomInfo getRoomInfo(long roomId) {
            return ServiceHubImpl.getInstance().getRoomController().getRoomInfo(roomId, false);
        }

        /**
         * 缓存的房间流类型（{@link StreamClientType}），没有缓存时为-1
         */
        @StreamClientType
        public int getCachedStatus(long roomId) {
            FAStreamRoomStatus status = getRoomStatus(roomId);
            // Returns the cached status's clientType, or -1 when there is none.
            return status == null ? -1 : status.clientType;
        }

        @StreamClientType
        public int getStateTag(long roomId) {
            // Same as getCachedStatus.
            return getCachedStatus(roomId);
        }
    }

    /**
     * 房间id到流实体id的映射：已创建的流（AgentManager的流池）里拉该房间的流；并记下进房方式
     */
    public static class StreamManager {

        /**
         * Volatile because it is written and read without a lock; it is 0 until first set.
         */
        @RoomEnterType
        private volatile int enterType;

        /**
         * 拉房间roomId的流的实体id，没有时为-1
         */
        public int getStreamId(long roomId) {
            // Looks up the first pooled stream for the room, so only streams still in
            // AgentManager's pool are found.
            LiveStream stream = AgentManager.getInstance().getStreamPool().findByRoom(roomId);
            return stream == null ? -1 : stream.getEntity();
        }

        public void setEnterType(@RoomEnterType int enterType) {
            this.enterType = enterType;
        }

        @RoomEnterType
        public int getEnterType() {
            return enterType;
        }

        /**
         * 列表里正显示的主播：starId -> 显示它的视图数（同一主播可在几个视图里）
         */
        private final java.util.HashMap<Long, Integer> attachedViews = new java.util.HashMap<>();

        /**
         * Counts per star. Attaching twice and detaching once still shows the star as attached; a
         * second detach removes it.
         */
        public synchronized void onViewAttached(long starId) {
            Integer count = attachedViews.get(starId);
            attachedViews.put(starId, count == null ? 1 : count + 1);
        }

        public synchronized void onViewDetached(long starId) {
            Integer count = attachedViews.get(starId);
            // Detaching an unknown star is a no-op, and a stored count is never below 1.
            if (count == null || count <= 1) {
                attachedViews.remove(starId);
            } else {
                attachedViews.put(starId, count - 1);
            }
        }

        /**
         * 主播当前是否在列表里显示
         */
        public synchronized boolean isViewAttached(long starId) {
            return attachedViews.containsKey(starId);
        }

        /**
         * 流实体streamId在播的流类型（{@link StreamLayout}），还没在播时为空
         */
        public List<Integer> getStreamTypes(int streamId) {
            List<Integer> types = new ArrayList<>();
            // A negative id skips the controller. The controller's -1 layout means not playing, so
            // the list holds at most one layout.
            StreamController controller = streamId < 0 ? null : ServiceHubImpl.getInstance().getStreamController();
            int layout = controller == null ? -1 : controller.getCurrentLayout(streamId);
            if (layout >= 0) {
                types.add(layout);
            }
            return types;
        }

        /**
         * 流实体在播的清晰度（播放器报来的当前媒体等级），没报过时为-1
         */
        public int getCurrentQuality(int streamId) {
            return AppLifeCycleAgent.getInstance().getStreamInfo().getCurrentMediaLevel(streamId);
        }

        /**
         * 流实体在该流类型下可切换的清晰度：1到播放器报来的最高媒体等级；不是在播的流类型或没报过时为空。
         * currentQuality（当前清晰度）总在其中
         */
        public List<Integer> getQualityList(int streamId, int streamType, int currentQuality) {
            List<Integer> qualities = new ArrayList<>();
            // The requested stream type must equal the current layout; otherwise the list is
            // empty.
            if (!getStreamTypes(streamId).contains(streamType)) {
                return qualities;
            }
            // The top level is the larger of the reported level and currentQuality. Reported 3 and
            // current 2 give [1, 2, 3]; reported 3 and current 5 give 1 to 5; when both are at
            // most 0 the list is empty.
            int maxLevel = Math.max(AppLifeCycleAgent.getInstance().getStreamInfo().getMediaLevel(streamId), currentQuality);
            for (int level = 1; level <= maxLevel; level++) {
                qualities.add(level);
            }
            return qualities;
        }
    }

    /**
     * 房间的流信息取自房间service（流类型、直播状态）；流的媒体等级由播放器按流实体报来
     */
    public static class StreamInfo {

        /**
         * Both maps are keyed by entity id and read -1 when a player has never reported.
         */
        private final SparseIntArray mediaLevels = new SparseIntArray();

        private final SparseIntArray currentMediaLevels = new SparseIntArray();

        /**
         * 房间的流类型（{@link StreamClientType}），房间service还没有该房间时为-1
         */
        @StreamClientType
        public int getStreamType(long roomId) {
            // Reads the room service's cached status with the same false argument that StreamAgent
            // uses.
            FAStreamRoomStatus status = ServiceHubImpl.getInstance().getRoomController().getRoomStatus(roomId, false);
            return status == null ? -1 : status.clientType;
        }

        /**
         * 房间的直播状态，房间service还没有该房间时为-1
         */
        public int getStreamStatus(long roomId) {
            FAStreamRoomStatus status = ServiceHubImpl.getInstance().getRoomController().getRoomStatus(roomId, false);
            return status == null ? -1 : status.liveStatus;
        }

        /**
         * 播放器报来流实体streamId的媒体等级和当前在播的等级
         */
        public synchronized void onMediaLevel(int streamId, int mediaLevel, int currentMediaLevel) {
            // Each report overwrites both levels for the entity together.
            mediaLevels.put(streamId, mediaLevel);
            currentMediaLevels.put(streamId, currentMediaLevel);
        }

        /**
         * 流的媒体等级，播放器没报过时为-1
         */
        public synchronized int getMediaLevel(int streamId) {
            return mediaLevels.get(streamId, -1);
        }

        public synchronized int getCurrentMediaLevel(int streamId) {
            return currentMediaLevels.get(streamId, -1);
        }

        /**
         * 流在播（有当前媒体等级）且播放器带来了sdk载荷时，可以进歌曲过滤
         */
        public boolean canInSongFilter(int streamId, int sdkPayloadCode) {
            // Both values must be positive. A current level of -1 (never reported) or a payload
            // code of 0 (the PlayerController default) rules the stream out.
            return getCurrentMediaLevel(streamId) > 0 && sdkPayloadCode > 0;
        }
    }

    /**
     * 播放器按流实体报来的sdk载荷码；麦位状态变了时清空，等播放器重新报
     */
    public static class PlayerController {

        /**
         * Payload code by entity id; an absent entry reads as 0.
         */
        private final SparseIntArray payloadCodes = new SparseIntArray();

        public synchronized void setSdkPayloadCode(int streamId, int code) {
            payloadCodes.put(streamId, code);
        }

        /**
         * 流的sdk载荷码，没有时为0
         */
        public synchronized int getSdkPayloadCode(int streamId) {
            return payloadCodes.get(streamId, 0);
        }

        /**
         * Clears the codes of every entity at once, not just one.
         */
        public synchronized void reset() {
            payloadCodes.clear();
        }
    }

    /**
     * 按流实体登记的多个播放监听：实体的第一个监听登记时，向 AgentManager 登记一个转发给全部监听的监听
     */
    /**
     * 流service请求的回调
     */
    public static class StreamCallbacks {

        /**
         * 房间流上的水印：取到的数据、没有水印、或请求失败
         */
        public interface LogoCallback {
            /**
             * Receives a parsed, non-empty object; onLogoError may get null code and message after
             * a network error.
             */
            void onLogoLoaded(org.json.JSONObject logo);

            void onLogoEmpty();

            void onLogoError(Integer errorCode, String errorMessage);
        }
    }

    /**
     * Lets several listeners follow one stream entity. The first addStreamListener for an entity
     * puts a Dispatcher into AgentManager's single registry slot, and the Dispatcher fans each
     * callback out to the entity's list.
     */
    public static class StreamHub {

        /**
         * 流的播放回调
         */
        public interface StreamListener extends AgentManager.ListenerRegistry.StreamListener {
        }

        /**
         * Guarded by synchronizing on this array itself; each list is changed only under that
         * lock.
         */
        private final SparseArray<List<AgentManager.ListenerRegistry.StreamListener>> listeners = new SparseArray<>();

        public void addStreamListener(int entityId, StreamListener listener) {
            if (listener == null) {
                return;
            }
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                // On the first listener for an entity, the listener registered when the stream was
                // built stays first in the list before the Dispatcher replaces it. Later adds
                // leave the registry alone.
                if (list == null) {
                    list = new ArrayList<>();
                    listeners.put(entityId, list);
                    // 建流时登记的监听继续收到回调
                    AgentManager.ListenerRegistry registry = AgentManager.getInstance().getListenerRegistry();
                    AgentManager.ListenerRegistry.StreamListener built = registry.get(entityId);
                    if (built != null) {
                        list.add(built);
                    }
                    registry.register(entityId, new Dispatcher(entityId));
                }
                // Adding the same listener twice is ignored; callbacks go out in the order
                // listeners were added.
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }

        public void removeStreamListener(int entityId, StreamListener listener) {
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                if (list != null) {
                    // Removing the last listener leaves an empty list and the Dispatcher in the
                    // registry, which then calls no one.
                    list.remove(listener);
                }
            }
        }

        /**
         * 打开或关闭实体为entityId的流的声音
         */
        public void setSoundOn(long streamId, int entityId, boolean soundOn) {
            // Passes mode 2 when soundOn and 3 otherwise; it does nothing if the entity is not in
            // the stream pool.
            LiveStream stream = AgentManager.getInstance().getStreamPool().find(entityId);
            if (stream != null) {
                stream.setSoundMode(soundOn ? 2 : 3);
            }
        }

        /**
         * The copy is taken under the lock and listeners run on it without the lock, so a listener
         * may add or remove listeners during a callback.
         */
        private List<AgentManager.ListenerRegistry.StreamListener> snapshot(int entityId) {
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                return list == null ? new ArrayList<AgentManager.ListenerRegistry.StreamListener>() : new ArrayList<>(list);
            }
        }

        /**
         * An inner class that reads the hub's current list on every callback, so listeners added
         * later get later callbacks.
         */
        private class Dispatcher implements AgentManager.ListenerRegistry.StreamListener {
            private final int entityId;

            Dispatcher(int entityId) {
                this.entityId = entityId;
            }

            @Override
            public void onCompletion(long streamId, int code) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onCompletion(streamId, code);
                }
            }

            @Override
            public void onBeginRetry(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onBeginRetry(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onError2(streamId, code, reason, playerError, extra);
                }
            }

            @Override
            public void onPrepared(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onPrepared(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onDetectNewLayout(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onRendered(long streamId, int code, int arg1) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onRendered(streamId, code, arg1);
                }
            }

            @Override
            public void onRenderFinish(long streamId, int code) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onRenderFinish(streamId, code);
                }
            }

            @Override
            public void onInfo(long streamId, int code, int arg1, int arg2, Object extra) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onInfo(streamId, code, arg1, arg2, extra);
                }
            }

            @Override
            public void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onStreamFreeChanged(streamId, code, type);
                }
            }
        }
    }

    /**
     * Adds up the time between start and stop. While running, the total is brought up to date every
     * interval given to start, so getDuration is current without a stop.
     */
    public static class DurationTracker {

        /**
         * Bound to the main looper, so tick runs on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Time summed in milliseconds; startTime 0 means stopped.
         */
        private long accumulated;
        private long startTime;
        private long interval;

        /**
         * Each run brings the total up to date and posts itself again after interval; it repeats
         * until stop removes it.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                update();
                handler.postDelayed(this, interval);
            }
        };

        /**
         * Adds the time since startTime to the total and moves startTime to now, so each span is
         * counted once. For example, start 1000 and update 1500 give 500; stop at 1800 gives 800.
         */
        private synchronized void update() {
            if (startTime > 0) {
                long now = System.currentTimeMillis();
                accumulated += now - startTime;
                startTime = now;
            }
        }

        public synchronized void start(long intervalMs) {
            // A start while running is ignored, including its new interval.
            if (startTime > 0) {
                return;
            }
            startTime = System.currentTimeMillis();
            interval = intervalMs;
            // With an interval of 0 or less there is no periodic tick, but getDuration is still
            // current because it updates first.
            if (intervalMs > 0) {
                handler.postDelayed(tick, intervalMs);
            }
        }

        public synchronized void stop() {
            // The pending tick is removed before the final update. Clearing startTime then stops
            // accumulation, and a stop while already stopped changes nothing.
            handler.removeCallbacks(tick);
            update();
            startTime = 0;
        }

        public synchronized long getDuration() {
            // Updates before reading, so a running tracker includes time up to now.
            update();
            return accumulated;
        }
    }
}
