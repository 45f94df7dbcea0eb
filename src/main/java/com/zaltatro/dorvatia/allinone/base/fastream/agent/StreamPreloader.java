/*
 * Preloads streams for list rooms: callers queue room-id strings, and startPreload drains that
 * queue and starts one shared, preloading stream per new numeric room id, keeping it in a map
 * keyed by room id. onDataRefreshed empties both the queue and the map, then releases only those
 * streams the AgentManager pool still reports as preloaded. Both collections are guarded by the
 * instance lock, while the pool check and release run outside it.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.impl.LiveStreamImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表页的预拉流：列表把可播放的卡片（房间id的文本）排进队列，滑动停止时为队列里的房间预先拉流。
 * 预拉的流放进 AgentManager 的流池，下一次 build 取用；列表数据刷新或重置时释放还没被取用的预拉流。
 * 列表里可见的房间交给房间service关注状态，供预拉流和进房使用。
 */
public class StreamPreloader {

    /**
     * Insertion order is kept and a key queued twice is held once, so a card preloads at most once
     * per drain.
     */
    private final Set<String> queue = new LinkedHashSet<>();

    private final Map<Long, LiveStream> preloaded = new LinkedHashMap<>();

    /**
     * 把一个卡片的流排进预拉队列
     */
    public synchronized void addItem(String key) {
        if (!TextUtils.isEmpty(key)) {
            queue.add(key);
        }
    }

    public void addCandidate(String key) {
        addItem(key);
    }

    /**
     * 清空还没预拉的队列（已预拉的流保留）
     */
    public synchronized void clearQueue() {
        queue.clear();
    }

    public void clearCandidates() {
        clearQueue();
    }

    /**
     * 为队列里的房间预先拉流；已预拉的房间不再重复拉
     */
    public void startPreload() {
        List<String> keys;
        synchronized (this) {
            // The queue is copied and cleared under the lock, so keys added while the loop runs
            // wait for the next call.
            keys = new ArrayList<>(queue);
            queue.clear();
        }
        for (String key : keys) {
            long roomId = toRoomId(key);
            // Keys that do not parse give 0 and are skipped, as are negative ids; for example
            // "abc" or "-5".
            if (roomId <= 0) {
                continue;
            }
            synchronized (this) {
                LiveStream old = preloaded.get(roomId);
                // A room that already has a preloaded stream for the same id is not started again.
                if (old != null && old.getRoomId() == roomId) {
                    continue;
                }
                // 预拉的流按 createByPool 放进流池，下一次 build 取用
                LiveStream stream = new LiveStreamImpl(true, true);
                stream.preStartPlay(roomId, stream.getCurrentLayout());
                preloaded.put(roomId, stream);
                StreamLogger.log(StreamPreloader.class, "preload roomId=" + roomId + ", entity:" + stream.getEntity());
            }
        }
    }

    /**
     * 列表数据刷新：清空队列，释放还没被取用的预拉流
     */
    public void onDataRefreshed() {
        List<LiveStream> streams;
        synchronized (this) {
            queue.clear();
            streams = new ArrayList<>(preloaded.values());
            preloaded.clear();
        }
        AgentManager.StreamPool pool = AgentManager.getInstance().getStreamPool();
        for (LiveStream stream : streams) {
            // 已被 build 取用的流不在池的预拉流里，由使用方管理
            if (pool.isPreloaded(stream)) {
                // Streams a build has already taken are no longer preloaded in the pool, so they
                // are left to their user.
                stream.release();
            }
        }
    }

    public void reset() {
        onDataRefreshed();
    }

    /**
     * 列表里可见的房间：交给房间service关注它们的状态
     */
    public void updateRoomIds(List<Integer> roomIds) {
        AgentManager.getInstance().reportRoomIds(roomIds);
    }

    private static long toRoomId(String key) {
        try {
            return Long.parseLong(key.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
