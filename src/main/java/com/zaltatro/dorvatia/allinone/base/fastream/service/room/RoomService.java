/*
 * Caches room info and live status per room id and tells the callbacks and adapters registered for
 * that room about each change. Changes arrive from the push channel through onRoomInfo and
 * onRoomStatus, or from an http fetch of stream info when there is no channel. When nothing usable
 * is held, readers fall back to the channel's own cache and may queue a room-enter request.
 * Requests that need a status are parked in pendingEnter and pendingWatch, then answered when the
 * next status for that room arrives. Each map or list is locked on itself, and listeners are
 * notified from copies taken under that lock.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamCheckResult;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLine;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLiveType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.push.PushController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 房间状态service：保存各房间的房间信息和状态、正在关注的房间id，以及调用方登记的回调。
 * 房间信息和状态由推送通道（{@link PushController}）送来；进房、关注房间列表的请求也经它发出。
 * 切换清晰度由拉该房间流的流实体（拉流service）执行。
 */
public class RoomService extends BaseStreamService implements StreamRoomService, PushController.PushCallback {

    /**
     * 没有推送通道，请求发不出去
     */
    public static final int ERROR_NO_PUSH = -1;

    /**
     * 没有在拉这个房间的流
     */
    public static final int ERROR_NO_STREAM = -2;

    /**
     * 直播状态：开播
     */
    private static final int LIVE_STATUS_LIVE = 1;

    /**
     * 直播状态：未开播
     */
    private static final int LIVE_STATUS_CLOSED = 0;

    /**
     * Volatile, and every method copies it once into a local, so a call keeps using one channel
     * even if it is replaced meanwhile. When it is null, enterRoom and watchRoomsWithCallback
     * report ERROR_NO_PUSH and requestStreamInfo falls back to fetchStreamInfo.
     */
    private volatile PushController pushController;

    /**
     * Room info per room id, filled by onRoomInfo or copied from the channel's cache in
     * getRoomInfo. Entries stay until invalidate or release.
     */
    private final Map<Long, RoomInfo> roomInfos = new HashMap<>();

    /**
     * Live status per room id. The entries are pooled objects created in updateStatus and returned
     * to the pool in release.
     */
    private final Map<Long, FAStreamRoomStatus> roomStatuses = new HashMap<>();

    /**
     * Status listeners per room. add keeps each one once, and remove drops the room's key when its
     * list empties.
     */
    private final Map<Long, List<StatusCallback>> statusCallbacks = new HashMap<>();

    /**
     * Event listeners per room, told about new room info and about a room going live.
     */
    private final Map<Long, List<EventCallback>> eventCallbacks = new HashMap<>();

    /**
     * Adapters per room. They hear enter results, switch results and failures for that room.
     */
    private final Map<Long, List<RoomEventAdapter>> eventAdapters = new HashMap<>();

    /**
     * 已请求进房、还在等房间状态的房间
     */
    private final Set<Long> pendingEnter = new HashSet<>();

    /**
     * Rooms that restart their stream by themselves when onRoomStatus sees them go from closed to
     * live.
     */
    private final Set<Long> autoSwitchRooms = new HashSet<>();

    /**
     * 房间最近一次请求的清晰度
     */
    private final Map<Long, Integer> preferredLayouts = new HashMap<>();

    /**
     * Line set by setPreferredLine and read back by getPreferredLine, which gives -1 when none is
     * set.
     */
    private final Map<Long, Integer> preferredLines = new HashMap<>();

    /**
     * watchRoom的请求：房间状态到了再回复（适配器和请求的清晰度）
     */
    private final Map<Long, List<Object[]>> pendingWatch = new HashMap<>();

    /**
     * Room ids the caller watches, stored as ints. A status change for any of them sends the whole
     * list's statuses to listCallbacks.
     */
    private final List<Integer> watchedRoomIds = new ArrayList<>();

    /**
     * Filled by watchRoomsWithCallback, with no duplicates, and kept until release clears it.
     */
    private final List<ListCallback> listCallbacks = new ArrayList<>();

    /**
     * Set by enterRoom and read by getStreamState; volatile so another thread sees the latest
     * value. It is 0 before any enterRoom.
     */
    private volatile long currentRoomId;

    /**
     * Config key for the stream-info address used by fetchStreamInfo; STREAM_INFO_URL is the
     * fallback.
     */
    private static final String STREAM_INFO_KEY = "api.fx.stream.request_stream_info";

    private static final String STREAM_INFO_URL = "https://api.service.example/platform/stream/streamProtocol/requestStreamInfo";

    /**
     * 接上推送通道：房间信息和状态从它来，进房和关注列表的请求经它发出
     */
    public void setPushController(PushController controller) {
        // The field is set before the callback is registered, so status pushed right after
        // registration already finds this channel.
        this.pushController = controller;
        if (controller != null) {
            // From here on, the channel's info and status reach onRoomInfo and onRoomStatus. A
            // null controller only clears the field.
            controller.setCallback(this);
        }
    }

    @Override
    public PushController getPushController() {
        return pushController;
    }

    @Override
    public String getStateTag(long roomId) {
        PushController push = pushController;
        // Null without a push channel.
        return push == null ? null : push.getStateTag();
    }

    @StreamClientType
    @Override
    public int getClientType(long roomId) {
        // getRoomStatus with refresh false never queues a request. On a local miss it still copies
        // a non-expired state from the channel's cache. The result is -1 when no status is known.
        FAStreamRoomStatus status = getRoomStatus(roomId, false);
        return status == null ? -1 : status.clientType;
    }

    /**
     * 线路上的房间：房间状态里记着主播所在房间（liveStarRoomId）和正在连的房间（liveInRoomId），
     * 线路即这两个房间id之一，返回关注中的、状态落在该线路上的房间
     */
    @Override
    public List<Integer> getLineRooms(long roomId, @StreamLine int line) {
        // The scan covers every cached status under the map's lock. A room whose two ids both
        // equal the line is added once.
        List<Integer> rooms = new ArrayList<>();
        synchronized (roomStatuses) {
            for (FAStreamRoomStatus status : roomStatuses.values()) {
                if (status.liveInRoomId == line || status.liveStarRoomId == line) {
                    rooms.add(status.roomId);
                }
            }
        }
        return rooms;
    }

    @Override
    public int[] getLineIds(long roomId) {
        // No status yields an empty array.
        FAStreamRoomStatus status = getRoomStatus(roomId, false);
        if (status == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        if (status.liveStarRoomId > 0) {
            ids.add(status.liveStarRoomId);
        }
        // The star room comes first, then the linked room if it differs; ids of zero or below are
        // left out. For example, star 100 and in 100 give [100], star 100 and in 200 give [100,
        // 200], and star 0 and in 200 give [200].
        if (status.liveInRoomId > 0 && status.liveInRoomId != status.liveStarRoomId) {
            ids.add(status.liveInRoomId);
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    @StreamLiveType
    @Override
    public int getLiveType(long roomId) {
        FAStreamRoomStatus status = getRoomStatus(roomId, false);
        return status == null ? -1 : status.liveType;
    }

    @Override
    public int getPreferredLine(long roomId) {
        synchronized (preferredLines) {
            Integer line = preferredLines.get(roomId);
            return line == null ? -1 : line;
        }
    }

    @Override
    public void setPreferredLine(long roomId, int line) {
        synchronized (preferredLines) {
            preferredLines.put(roomId, line);
        }
    }

    private int getPreferredLayout(long roomId) {
        synchronized (preferredLayouts) {
            Integer layout = preferredLayouts.get(roomId);
            return layout == null ? -1 : layout;
        }
    }

    /**
     * 本地没有或已过期时取推送通道缓存的；fetch为true且仍没有时请推送通道送来
     */
    @Override
    public RoomInfo getRoomInfo(long roomId, boolean fetch) {
        RoomInfo info;
        synchronized (roomInfos) {
            info = roomInfos.get(roomId);
        }
        // A local entry that has not expired wins, and the channel is not consulted.
        if (info != null && !info.isExpired()) {
            return info;
        }
        PushController push = pushController;
        if (push != null) {
            // The channel's cached info replaces the local entry without an expiry check here.
            RoomInfo cached = push.getCachedRoomInfo(roomId);
            if (cached != null) {
                synchronized (roomInfos) {
                    roomInfos.put(roomId, cached);
                }
                return cached;
            }
            if (fetch) {
                push.queueRoomEnter(roomId);
            }
        }
        // With neither source available, this returns the expired local entry or null. With fetch
        // set, a room-enter has been queued, and its answer later arrives through onRoomInfo.
        return info;
    }

    /**
     * 房间状态与清晰度的检查：-1 不知道房间状态，0 房间未开播，
     * 1 在拉该房间的流且正是这个清晰度，2 在拉该房间的流但不是这个清晰度，3 房间开播但没有在拉它的流
     */
    @StreamCheckResult
    @Override
    public int getStreamCheckResult(long roomId, @StreamLayout int layout) {
        // The checks run in order: an unknown status gives -1 before anything else.
        FAStreamRoomStatus status = getRoomStatus(roomId, false);
        if (status == null) {
            return -1;
        }
        // A closed room gives 0 before the pool is asked, even if a stream for it is still pooled.
        if (status.liveStatus == LIVE_STATUS_CLOSED) {
            return 0;
        }
        // For example, a live room whose pooled stream shows layout 2 gives 1 when asked about 2,
        // and 2 when asked about 1.
        LiveStream stream = AgentManager.getInstance().getStreamPool().findByRoom(roomId);
        if (stream == null) {
            return 3;
        }
        return stream.getCurrentLayout() == layout ? 1 : 2;
    }

    @Override
    public long getRoomStartTime(long roomId) {
        PushController push = pushController;
        // 0 without a push channel.
        return push == null ? 0 : push.getRoomTime(roomId);
    }

    /**
     * refresh为true且缓存可刷新时，请推送通道送来最新状态
     */
    @Override
    public FAStreamRoomStatus getRoomStatus(long roomId, boolean refresh) {
        FAStreamRoomStatus status;
        synchronized (roomStatuses) {
            status = roomStatuses.get(roomId);
        }
        PushController push = pushController;
        // The channel is asked when nothing is cached, or on refresh when the cached status allows
        // one. A missing or expired channel state queues a room-enter only on refresh, and that
        // answer comes later through onRoomStatus.
        if (push != null && (status == null || (refresh && status.isValidRefresh()))) {
            RoomState state = push.getRoomStatus(roomId);
            if (state != null && !state.isExpired()) {
                status = updateStatus(roomId, state);
            } else if (refresh) {
                push.queueRoomEnter(roomId);
            }
        }
        // While a refresh is pending this may be the older cached status, or null.
        return status;
    }

    /**
     * 丢掉本地记的房间状态和房间信息，下次读取时重新取
     */
    @Override
    public void invalidate(long roomId) {
        // After this, the next getRoomStatus or getRoomInfo misses locally and looks in the
        // channel's cache again.
        synchronized (roomStatuses) {
            roomStatuses.remove(roomId);
        }
        synchronized (roomInfos) {
            roomInfos.remove(roomId);
        }
    }

    /**
     * 当前房间的直播状态，不知道时为-1
     */
    @Override
    public int getStreamState() {
        // Uses the room from the last enterRoom.
        FAStreamRoomStatus status = getRoomStatus(currentRoomId, false);
        return status == null ? -1 : status.liveStatus;
    }

    @Override
    public void addEventAdapter(long roomId, RoomEventAdapter adapter) {
        add(eventAdapters, roomId, adapter);
    }

    @Override
    public void addStatusCallback(long roomId, StatusCallback callback) {
        add(statusCallbacks, roomId, callback);
    }

    @Override
    public void addEventCallback(long roomId, EventCallback callback) {
        add(eventCallbacks, roomId, callback);
    }

    @Override
    public void removeStatusCallback(long roomId, StatusCallback callback) {
        remove(statusCallbacks, roomId, callback);
    }

    @Override
    public void removeEventCallback(long roomId, EventCallback callback) {
        remove(eventCallbacks, roomId, callback);
    }

    /**
     * Null items are ignored and an item already in the list is not added again, so registering
     * twice does not double its notifications.
     */
    private static <T> void add(Map<Long, List<T>> map, long roomId, T item) {
        if (item == null) {
            return;
        }
        synchronized (map) {
            List<T> list = map.get(roomId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(roomId, list);
            }
            if (!list.contains(item)) {
                list.add(item);
            }
        }
    }

    /**
     * A room's key is removed as soon as its list empties, so the map holds only rooms that still
     * have listeners.
     */
    private static <T> void remove(Map<Long, List<T>> map, long roomId, T item) {
        synchronized (map) {
            List<T> list = map.get(roomId);
            if (list != null) {
                list.remove(item);
                if (list.isEmpty()) {
                    map.remove(roomId);
                }
            }
        }
    }

    /**
     * The copy is taken under the lock, so callers can notify without holding it. An unknown room
     * gets a new empty list that the caller may append to, as doSwitch does.
     */
    private static <T> List<T> snapshot(Map<Long, List<T>> map, long roomId) {
        synchronized (map) {
            List<T> list = map.get(roomId);
            return list == null ? new ArrayList<T>() : new ArrayList<>(list);
        }
    }

    /**
     * 进房：记下当前房间，请推送通道送来它的状态；状态到了再通知该房间的事件适配器
     */
    @Override
    public void enterRoom(long roomId) {
        // Set before the channel check, so even a failed enter makes this the current room.
        currentRoomId = roomId;
        PushController push = pushController;
        if (push == null) {
            // Without a channel the room's adapters hear ERROR_NO_PUSH at once, and nothing is
            // left pending.
            for (RoomEventAdapter adapter : snapshot(eventAdapters, roomId)) {
                adapter.onFailed(roomId, ERROR_NO_PUSH, "no push channel");
            }
            return;
        }
        // The mark goes in before the request is queued, so onRoomStatus finds it when the status
        // arrives and calls each adapter's onEnter once.
        synchronized (pendingEnter) {
            pendingEnter.add(roomId);
        }
        push.recordRoomTime(roomId);
        push.queueRoomEnter(roomId);
    }

    @Override
    public void watchRoom(long roomId, @StreamLayout int layout, RoomEventAdapter adapter) {
        // Same as requestStreamInfo without refresh.
        requestStreamInfo(roomId, false, layout, adapter);
    }

    @Override
    public void requestStreamInfo(long roomId, @StreamLayout int layout, RoomEventAdapter adapter) {
        requestStreamInfo(roomId, false, layout, adapter);
    }

    /**
     * 第二个boolean在这里不影响请求
     */
    @Override
    public void requestStreamInfo(long roomId, boolean refresh, boolean extra, @StreamLayout int layout, RoomEventAdapter adapter) {
        requestStreamInfo(roomId, refresh, layout, adapter);
    }

    /**
     * refresh为false且房间状态已知（未过期）时立即回复，否则请推送通道送来，状态到了再回复
     */
    @Override
    public void requestStreamInfo(long roomId, boolean refresh, @StreamLayout int layout, RoomEventAdapter adapter) {
        // The layout is stored first, even with a null adapter, so a later auto switch in
        // onRoomStatus uses it.
        synchronized (preferredLayouts) {
            preferredLayouts.put(roomId, layout);
        }
        if (adapter == null) {
            return;
        }
        // refresh skips the cache. Without refresh, getRoomStatus may also copy a status from the
        // channel's cache.
        FAStreamRoomStatus status = refresh ? null : getRoomStatus(roomId, false);
        // A known, fresh status is answered at once on the caller's thread, with the requested
        // layout and changed set to false.
        if (status != null && !status.isExpire()) {
            adapter.onStreamChanged(roomId, status.liveStatus, layout, false);
            return;
        }
        PushController push = pushController;
        synchronized (pendingWatch) {
            List<Object[]> list = pendingWatch.get(roomId);
            if (list == null) {
                list = new ArrayList<>();
                pendingWatch.put(roomId, list);
            }
            // The adapter and layout are parked as a pair, and the same adapter parked twice is
            // answered twice. onRoomStatus answers and removes every pair for the room; a failed
            // fetch fails them instead.
            list.add(new Object[]{adapter, layout});
        }
        // With no channel the status has to come from http, so no room-enter can be queued.
        if (push == null) {
            fetchStreamInfo(roomId);
            return;
        }
        push.queueRoomEnter(roomId);
    }

    /**
     * Without a push channel the room's stream info is asked over http (the engine's own source of it is
     * not known): at the url configured under STREAM_INFO_KEY, by default on the stream requests' host.
     * The answer's data {"roomId","status","expireSeconds","url"} goes where a pushed room info and status
     * go: the status answers the waiting requests, and the url is the room's play address
     * (RoomInfo.getStreamUrl), which the pull service plays. A failed request fails the waiting requests.
     */
    private void fetchStreamInfo(final long roomId) {
        // Uses the configured address if there is one, otherwise the default.
        String url = FAConstant.getStringConfig(STREAM_INFO_KEY, STREAM_INFO_URL);
        NetAgent.newBuilder(application).url(url).get().params("roomId", roomId).execute(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing expireSeconds reads as 0, so both entries expire at once. A value of
                // 30 gives now + 30000 ms.
                long expireTime = System.currentTimeMillis() + data.optLong("expireSeconds") * 1000;
                RoomInfo info = RoomInfo.fromJson(data);
                // The parsed info goes through onRoomInfo like pushed info, so event listeners
                // hear it. A null parse skips the info but still delivers the status.
                if (info != null) {
                    info.setExpireTime(expireTime);
                    onRoomInfo(roomId, info);
                }
                // The built state carries only the room, the status byte and the expiry.
                // onRoomStatus then updates the cache and answers the parked requests.
                RoomState state = RoomState.obtain();
                state.roomId = roomId;
                state.status = (byte) data.optInt("status");
                state.setExpireTime(expireTime);
                onRoomStatus(roomId, state);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                List<Object[]> watchers;
                synchronized (pendingWatch) {
                    // Removing the parked requests before failing them means each fails once, and
                    // a later status finds none to answer.
                    watchers = pendingWatch.remove(roomId);
                }
                for (Object[] watcher : watchers != null ? watchers : new ArrayList<Object[]>()) {
                    ((RoomEventAdapter) watcher[0]).onFailed(roomId, errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                // A network error takes the same failure path, with ERROR_NO_PUSH and a fixed
                // message.
                onFail(ERROR_NO_PUSH, "no stream info");
            }
        });
    }

    @Override
    public void setAutoSwitch(long roomId, boolean autoSwitch) {
        // Only onRoomStatus reads this set.
        synchronized (autoSwitchRooms) {
            if (autoSwitch) {
                autoSwitchRooms.add(roomId);
            } else {
                autoSwitchRooms.remove(roomId);
            }
        }
    }

    @Override
    public void switchStream(long roomId, boolean force, @StreamLayout int layout, boolean needPlay) {
        // No adapter is passed here, so only the room's registered adapters hear the result.
        doSwitch(roomId, force, layout, needPlay, null, false);
    }

    @Override
    public void switchStream(long roomId, boolean force, @StreamLayout int layout, RoomEventAdapter adapter) {
        // The variants that take an adapter and no needPlay always allow the play to restart.
        doSwitch(roomId, force, layout, true, adapter, false);
    }

    @Override
    public void switchStream(long roomId, boolean force, boolean needPlay, @StreamLayout int layout, RoomEventAdapter adapter) {
        doSwitch(roomId, force, layout, needPlay, adapter, false);
    }

    @Override
    public void switchLayout(long roomId, boolean force, @StreamLayout int layout, RoomEventAdapter adapter) {
        // layoutOnly makes adapters get onStreamChanged without onRoomSwitched.
        doSwitch(roomId, force, layout, true, adapter, true);
    }

    @Override
    public void switchStreamWithOptions(long roomId, boolean force, @StreamLayout int layout, boolean needPlay, FAStreamExtraParam extraParam) {
        // Unlike doSwitch, this runs on the caller's thread and notifies no adapter.
        StreamController controller = config.getStreamController();
        LiveStream stream = AgentManager.getInstance().getStreamPool().findByRoom(roomId);
        synchronized (preferredLayouts) {
            preferredLayouts.put(roomId, layout);
        }
        // Play starts whenever needPlay is set and a stream is pooled for the room, whether or not
        // the layout differs.
        if (controller != null && stream != null && needPlay) {
            controller.startPlay(stream.getEntity(), roomId, layout, extraParam);
        }
    }

    /**
     * 在hub线程上让拉该房间流的实体换成目标清晰度（force为true或清晰度不同时重新拉流），
     * 结果交给适配器和该房间登记的适配器
     */
    private void doSwitch(final long roomId, final boolean force, final int layout, final boolean needPlay,
                          final RoomEventAdapter adapter, final boolean layoutOnly) {
        // The layout is stored before the task is posted, so reads made before the task runs
        // already see the new layout.
        synchronized (preferredLayouts) {
            preferredLayouts.put(roomId, layout);
        }
        Handler handler = config.getHandler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The caller's adapter is added to a copy of the room's adapters. It is notified
                // this once without being registered.
                List<RoomEventAdapter> adapters = snapshot(eventAdapters, roomId);
                if (adapter != null) {
                    adapters.add(adapter);
                }
                StreamController controller = config.getStreamController();
                LiveStream stream = AgentManager.getInstance().getStreamPool().findByRoom(roomId);
                // Without a controller or a pooled stream, every adapter hears ERROR_NO_STREAM,
                // which RoomStreamCallback turns into onNoStream.
                if (controller == null || stream == null) {
                    for (RoomEventAdapter a : adapters) {
                        a.onFailed(roomId, ERROR_NO_STREAM, "no stream for room");
                    }
                    return;
                }
                int entityId = stream.getEntity();
                int oldLayout = controller.getCurrentLayout(entityId);
                // For example, old 1 and target 2 count as changed, so play restarts if needPlay
                // is set. Old 2 and target 2 restart play only with force.
                boolean changed = oldLayout != layout;
                if (needPlay && (force || changed)) {
                    controller.startPlay(entityId, roomId, layout);
                }
                // Read without refresh, so no request goes out here; the value is -1 when unknown.
                FAStreamRoomStatus status = getRoomStatus(roomId, false);
                int liveStatus = status == null ? -1 : status.liveStatus;
                StreamLogger.log(RoomService.class, "switch roomId=" + roomId + ", layout " + oldLayout + "->" + layout + ", layoutOnly=" + layoutOnly);
                for (RoomEventAdapter a : adapters) {
                    // The layout is read again after startPlay instead of passing the target, so
                    // adapters get the controller's current value.
                    a.onStreamChanged(roomId, liveStatus, controller.getCurrentLayout(entityId), changed);
                    if (!layoutOnly) {
                        a.onRoomSwitched(roomId, liveStatus, controller.getCurrentLayout(entityId), changed);
                    }
                }
            }
        };
        // Without a handler the task runs inline on the caller's thread.
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    @Override
    public void watchRooms(List<Integer> list) {
        setWatchRoomsSilently(list, true);
    }

    @Override
    public void watchRoomsWithCallback(List<Integer> list, ListCallback callback) {
        // Registered even when the channel is missing, so it still hears list updates from later
        // statuses.
        if (callback != null) {
            synchronized (listCallbacks) {
                if (!listCallbacks.contains(callback)) {
                    listCallbacks.add(callback);
                }
            }
        }
        // This fails before the list is stored, so the previous watch list stays.
        if (pushController == null) {
            if (callback != null) {
                callback.onRoomListError(list, ERROR_NO_PUSH, "no push channel");
            }
            return;
        }
        setWatchRoomsSilently(list, true);
        if (callback != null) {
            // The callback hears the new list at once, plus any fresh statuses already known.
            // Statuses that arrive later come through notifyWatchers.
            callback.onRoomIdsChanged(list);
            List<FAStreamRoomStatus> known = new ArrayList<>();
            for (Integer roomId : list) {
                // Each Integer id widens to long for the lookup, and a miss may copy a status from
                // the channel's cache.
                FAStreamRoomStatus status = getRoomStatus(roomId, false);
                if (status != null && !status.isExpire()) {
                    known.add(status);
                }
            }
            if (!known.isEmpty()) {
                callback.onRoomStatusListChanged(list, known);
            }
        }
    }

    /**
     * 换掉关注的房间列表；send为true时把列表交给推送通道
     */
    @Override
    public void setWatchRoomsSilently(List<Integer> list, boolean send) {
        // The list is replaced as a whole, and null clears it.
        synchronized (watchedRoomIds) {
            watchedRoomIds.clear();
            if (list != null) {
                watchedRoomIds.addAll(list);
            }
        }
        PushController push = pushController;
        if (send && push != null) {
            // The channel gets its own copy, so later changes to the caller's list do not reach
            // it.
            push.setSlideRoomIds(list == null ? new ArrayList<Integer>() : new ArrayList<>(list));
        }
    }

    @Override
    public void onRoomInfo(long roomId, RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        boolean isNew;
        synchronized (roomInfos) {
            // isNew is true only when the room had no info before; replacing an expired entry does
            // not count as new.
            isNew = roomInfos.put(roomId, roomInfo) == null;
        }
        for (EventCallback callback : snapshot(eventCallbacks, roomId)) {
            callback.onRoomInfoChanged(roomId, roomInfo, isNew);
        }
    }

    @Override
    public void onRoomStatus(long roomId, RoomState state) {
        if (state == null) {
            return;
        }
        FAStreamRoomStatus old;
        synchronized (roomStatuses) {
            old = roomStatuses.get(roomId);
        }
        // This is -1 when nothing was cached, so the first status of a live room counts as a
        // change into live.
        int oldLiveStatus = old == null ? -1 : old.liveStatus;
        // The same pooled object is updated in place for each room, so a listener holding it sees
        // later changes.
        FAStreamRoomStatus status = updateStatus(roomId, state);
        boolean entered;
        synchronized (pendingEnter) {
            entered = pendingEnter.remove(roomId);
        }
        // A closed status goes to onRoomClosed and any other status to onStatusChanged, whose last
        // argument is true when the live status did not change.
        for (StatusCallback callback : snapshot(statusCallbacks, roomId)) {
            if (status.liveStatus == LIVE_STATUS_CLOSED) {
                callback.onRoomClosed(roomId);
            } else {
                callback.onStatusChanged(roomId, status, state, oldLiveStatus == status.liveStatus);
            }
        }
        // onRoomStarted fires on any change into live, including from unknown (-1).
        if (status.liveStatus == LIVE_STATUS_LIVE && oldLiveStatus != LIVE_STATUS_LIVE) {
            for (EventCallback callback : snapshot(eventCallbacks, roomId)) {
                callback.onRoomStarted(roomId);
            }
        }
        // onEnter fires only once per enterRoom, on the first status after the request.
        if (entered) {
            for (RoomEventAdapter adapter : snapshot(eventAdapters, roomId)) {
                adapter.onEnter(roomId);
            }
        }
        // Parked requests get the layout each one asked for, not the stream's current one.
        List<Object[]> watchers;
        synchronized (pendingWatch) {
            watchers = pendingWatch.remove(roomId);
        }
        if (watchers != null) {
            for (Object[] watcher : watchers) {
                ((RoomEventAdapter) watcher[0]).onStreamChanged(roomId, status.liveStatus, (Integer) watcher[1], false);
            }
        }
        boolean autoSwitch;
        synchronized (autoSwitchRooms) {
            autoSwitch = autoSwitchRooms.contains(roomId);
        }
        // Needs an observed closed-to-live step; a first status (old -1) does not trigger it. For
        // example, old 0, new 1 and a stored layout 2 force play at layout 2.
        if (autoSwitch && status.liveStatus == LIVE_STATUS_LIVE && oldLiveStatus == LIVE_STATUS_CLOSED) {
            int layout = getPreferredLayout(roomId);
            // -1 means no layout was ever requested for the room, so there is nothing to switch
            // to.
            if (layout >= 0) {
                doSwitch(roomId, true, layout, true, null, false);
            }
        }
        // Runs for every status, after the per-room listeners.
        notifyWatchers(roomId);
    }

    private void notifyWatchers(long roomId) {
        List<Integer> watched;
        synchronized (watchedRoomIds) {
            // Returns early unless this room is watched. The long id is narrowed to int to match
            // the stored list.
            if (!watchedRoomIds.contains((int) roomId)) {
                return;
            }
            watched = new ArrayList<>(watchedRoomIds);
        }
        List<FAStreamRoomStatus> statuses = new ArrayList<>();
        synchronized (roomStatuses) {
            for (Integer id : watched) {
                // Rooms without a cached status are left out, so the status list can be shorter
                // than the id list.
                FAStreamRoomStatus status = roomStatuses.get((long) id);
                if (status != null) {
                    statuses.add(status);
                }
            }
        }
        List<ListCallback> callbacks;
        synchronized (listCallbacks) {
            callbacks = new ArrayList<>(listCallbacks);
        }
        for (ListCallback callback : callbacks) {
            callback.onRoomStatusListChanged(watched, statuses);
        }
    }

    /**
     * Only liveStatus and the update time come from the state; other fields are not touched here.
     */
    private FAStreamRoomStatus updateStatus(long roomId, RoomState state) {
        synchronized (roomStatuses) {
            FAStreamRoomStatus status = roomStatuses.get(roomId);
            if (status == null) {
                status = FAStreamRoomStatus.createFromPool();
                // The long id is narrowed to the int field.
                status.roomId = (int) roomId;
                roomStatuses.put(roomId, status);
            }
            status.liveStatus = state.status;
            status.lastUpdateTime = System.currentTimeMillis();
            return status;
        }
    }

    /**
     * 后台暂停推送，回到前台恢复；网络恢复时重连推送通道
     */
    @Override
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
        PushController push = pushController;
        if (push == null) {
            return;
        }
        // Background pauses the channel and foreground resumes it; other events are ignored.
        if (event == AppLifeCycleEvent.BACKGROUND) {
            push.setPaused(true);
        } else if (event == AppLifeCycleEvent.FOREGROUND) {
            push.setPaused(false);
        } else if (event == AppLifeCycleEvent.NETWORK_AVAILABLE) {
            push.refreshConnection();
        }
    }

    @Override
    public void release() {
        // Statuses go back to the pool before the map is cleared. Registered listeners, the watch
        // list, preferences, auto-switch rooms and the channel survive release.
        synchronized (roomStatuses) {
            for (FAStreamRoomStatus status : roomStatuses.values()) {
                FAStreamRoomStatus.freeToPool(status);
            }
            roomStatuses.clear();
        }
        synchronized (roomInfos) {
            roomInfos.clear();
        }
        synchronized (pendingEnter) {
            pendingEnter.clear();
        }
        synchronized (pendingWatch) {
            pendingWatch.clear();
        }
        synchronized (listCallbacks) {
            listCallbacks.clear();
        }
    }
}
