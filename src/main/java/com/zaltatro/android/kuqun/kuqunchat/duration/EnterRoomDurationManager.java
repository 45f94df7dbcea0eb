/*
 * Tracks how long the user stays in each room session, keyed by sid, and turns that into entry,
 * heartbeat and exit events for reporting. startRecord stores a RecordInfo, queues a stage-1 event
 * and schedules a PeriodicRecordTask that queues a stage-2 event every 20 s. endRecord cancels
 * that task, queues a stage-3 event and drops the record. Queued events wait in pendingEvents
 * under lock until HeartbeatTask drains them, one second after the last queueing, and hands them
 * to EnterRoomDurationReporter.
 */
package com.zaltatro.android.kuqun.kuqunchat.duration;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进房计时管理器
 */
public class EnterRoomDurationManager {
    // 记录每个sid的信息，包括开始时间
    private Map<String, RecordInfo> activeRecords = new ConcurrentHashMap<>();
    // 待发送的事件队列
    private Map<String, EnterRoomDurationEvent> pendingEvents = new HashMap<>();
    /**
     * Guards pendingEvents, a plain HashMap written from the caller's thread and from scheduled
     * tasks; activeRecords is a concurrent map and is not covered by it.
     */
    private final Object lock = new Object();
    private Runnable flushTask = new HeartbeatTask();

    /**
     * 单例模式
     */
    private static class InstanceHolder {
        private static final EnterRoomDurationManager instance = new EnterRoomDurationManager();
    }

    public static EnterRoomDurationManager getInstance() {
        return InstanceHolder.instance;
    }

    private EnterRoomDurationManager() {}

    /// 开始记录连接时长
    public void startRecord(String sid, DurationRoomState condition) {
        // An empty sid is ignored. A sid that already has a record is not restarted, so a second
        // start keeps the original start time and heartbeat task.
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        if (activeRecords.get(sid) != null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("FxRoomDurationManagerForKuqun kuqunheart", "startRecord --- 开始心跳:" + sid);
        }
        // 创建一个每20s执行一次的任务
        PeriodicRecordTask recordTask = new PeriodicRecordTask(sid);
        // The start time uses elapsedRealtime, which resetting the wall clock does not change, so
        // later durations are differences on that same clock.
        RecordInfo recordInfo = new RecordInfo(SystemClock.elapsedRealtime(), recordTask, sid, KuqunFacade.getLoginKeyValue());
        recordInfo.setCondition(condition);
        activeRecords.put(sid, recordInfo);
        // 先添加一个进房事件
        synchronized (lock) {
            // pendingEvents holds one event per sid, so any unsent event for this sid is replaced;
            // the entry event always has duration 0.
            pendingEvents.put(sid, buildEvent(1, recordInfo));
        }
        // 发送周期心跳事件
        TaskExecutor.scheduleAtFixedRate(recordTask, 20 * 1000L, 20 * 1000L);
        scheduleFlush();
    }

    /**
     * 结束记录连接时长并发送最后事件
     */
    public void endRecord(String sid) {
        if (sid == null) {
            KgLog.logDefault("FxRoomDurationManagerForKuqun kuqunheart");
            return;
        }
        // An unknown or already ended sid returns here, so a second endRecord queues no further
        // exit event.
        final RecordInfo recordInfo = activeRecords.get(sid);
        if (recordInfo == null) {
            return;
        }
        // 停止周期心跳任务
        TaskExecutor.cancel(recordInfo.task);

        // 创建最后一个出房事件
        synchronized (lock) {
            pendingEvents.put(sid, buildEvent(3, recordInfo));
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("FxRoomDurationManagerForKuqun kuqunheart", "endRecord --- 结束:" + sid);
        }
        // With the record removed, a PeriodicRecordTask run that is already under way returns
        // without queueing a heartbeat.
        activeRecords.remove(sid);
        scheduleFlush();
    }


    private EnterRoomDurationEvent buildEvent(int stage, RecordInfo recordInfo) {
        EnterRoomDurationEvent event = new EnterRoomDurationEvent();
        event.sid = recordInfo.sid;
        event.deviceNo = recordInfo.imei;
        event.order = recordInfo.order;
        // Milliseconds since startRecord; for example, a start of 1000 and a current time of 21000
        // give 20000 for the first heartbeat.
        event.duration = stage == 1 ? 0 : SystemClock.elapsedRealtime() - recordInfo.startTime;
        event.stage = stage;
        // Only exit events get retries after a failed upload; entry and heartbeat events are sent
        // once.
        event.maxRetryTime = stage == 3 ? 3 : 0; // 出房事件3次
        event.kugouId = UserInfoHelper.getUserId();
        DurationRoomState condition = recordInfo.condition;
        if (condition != null) {
            // 用户状态 1房主不在线 2房主在线 3房主在线且自己在麦上
            event.state = !condition.hasOwnerOnline() || !condition.isSelfOnSeat() ? (condition.hasOwnerOnline() ? 2 : 1) : 3;
            event.visibility = condition.isChatVisible() ? 1 : 2;
            event.roomId = condition.getMemberCount();
            event.rpLoc = condition.isPageActive() ? 1 : 2;
        } else {
            event.state = 0;
            event.visibility = 0;
            event.roomId = 0;
            event.rpLoc = 0;
        }
        // order goes up on every build, including events that are replaced in pendingEvents before
        // a flush, so the order values that get sent can skip.
        recordInfo.order++;
        return event;
    }

    /**
     * Debounces flushing: each call drops the pending flush and posts it again one second later,
     * so calls less than a second apart keep postponing the send.
     */
    private void scheduleFlush() {
        TaskExecutor.removeCallbacks(flushTask);
        TaskExecutor.postDelayed(flushTask, 1000L);
    }

    /**
     * 发送待上报的事件
     */
    private class HeartbeatTask implements Runnable {

        @Override
        public void run() {
            // Without a network the queue is left as it is and the flush is tried again a second
            // later, so events build up, one per sid, until the connection returns.
            if (!NetworkUtils.isNetworkConnected(KuqunFacade.getApplication())) {
                scheduleFlush(); // 网络不可用，下次再尝试
                return;
            }
            List<EnterRoomDurationEvent> events = null;
            synchronized (lock) {
                try {
                    // The queue is copied and cleared under lock, so events queued while a report
                    // is being sent wait for the next flush and are neither lost nor sent twice.
                    events = new ArrayList<>(pendingEvents.values());
                    pendingEvents.clear();
                } catch (Exception e) {
                    KgLog.logThrowable("torahlog", e);
                }
            }
            if (events != null && !events.isEmpty()) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("FxRoomDurationManagerForKuqun kuqunheart", "run --- 发送心跳数据" + events.size() + "个：" + events);
                }
                new EnterRoomDurationReporter().reportEvents(events);
            }
        }
    }

    /**
     * 周期性记录任务
     */
    private class PeriodicRecordTask implements Runnable {
        private String recordId;

        public PeriodicRecordTask(String recordId) {
            this.recordId = recordId;
        }

        @Override
        public void run() {
            RecordInfo recordInfo = activeRecords.get(recordId);
            if (recordInfo == null) {
                return;
            }
            synchronized (lock) {
                // Replaces any unsent event for this sid with a new heartbeat that carries the
                // current duration and room state.
                pendingEvents.put(recordId, buildEvent(2, recordInfo));
            }
            scheduleFlush();
        }
    }

    /**
     * 心跳记录信息
     */
    private static class RecordInfo {
        public int order = 1;
        public String sid; //序列号
        public String imei; //手机id
        public long startTime; //从开机到现在的毫秒数（不会被调系统时间影响）
        private Runnable task; // 用于取消心跳任务
        private DurationRoomState condition;


        private RecordInfo(long startTime, Runnable task, String sid, String imei) {
            this.sid = sid;
            this.imei = imei;
            this.startTime = startTime;
            this.task = task;
        }

        @Override
        public String toString() {
            return "RecordInfo{" +
                    "sid='" + sid + '\'' +
                    ", imei='" + imei + '\'' +
                    ", order=" + order +
                    ", startTime=" + startTime +
                    '}';
        }

        public void setCondition(DurationRoomState condition) {
            this.condition = condition;
        }
    }
}
