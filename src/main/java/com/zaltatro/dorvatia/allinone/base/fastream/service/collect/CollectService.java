/*
 * Each entity's Stat and FluencyCalculator are created by onStreamStart and removed by
 * onStreamStop. Both sparse arrays are guarded by the stats lock. First-frame, error and buffer
 * events update these objects in between. onHeartbeat reports the stall figures for the time since
 * the previous heartbeat, and onStreamStop sends the exit reports. Every reporter is looked up
 * afresh through the session controller, and a missing reporter only skips that one report. The
 * same object answers the trackers' room and stream questions through roomOf.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect;

import android.app.Application;
import android.os.Handler;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider.RoomInfoProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider.StreamInfoSource;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.tracker.DelayTracker;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.tracker.FluencyCalculator;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload.ReportUploader;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload.StatReporter;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.flag.util.StreamFlagUtil;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;

/**
 * 统计管理：每个流实体一份统计（开始时间、首帧耗时、卡顿次数和时长），
 * 首帧、心跳和停流时组成StreamReportEntity交给会话service的上报方。
 * 流畅度交给每个流实体的FluencyCalculator，时延和CDN首包交给DelayTracker；
 * 它们要的房间/流信息由本service按实体答出（CDN、运营商、主播id拉流层不知道，答-1）。
 */
public class CollectService extends BaseStreamService implements CollectController, RoomInfoProvider, StreamInfoSource {

    /**
     * All times are wall-clock milliseconds. firstFrameCost stays -1 until the first frame, and
     * bufferStart is 0 whenever no stall is open.
     */
    private static class Stat {
        long roomId;
        long startTime;
        long firstFrameCost = -1;
        int bufferCount;
        long bufferTime;
        long bufferStart;
        /**
         * 上次心跳时的卡顿统计，心跳只报其后这一段
         */
        long periodStart;
        /**
         * These are the running totals as of the last heartbeat. periodBufferTime includes an open
         * stall counted up to that heartbeat.
         */
        int periodBufferCount;
        long periodBufferTime;
    }

    /**
     * Keyed by entity id; this lock also guards fluencies.
     */
    private final SparseArray<Stat> stats = new SparseArray<>();

    private final SparseArray<FluencyCalculator> fluencies = new SparseArray<>();

    /**
     * Created in init on the shared looper and shared by all entities.
     */
    private DelayTracker delayTracker;

    /**
     * Holds the room of the most recently started entity. It is volatile so readers on any thread
     * see the latest start.
     */
    private volatile long currentRoomId;

    /**
     * Looks up the session's stat reporter on each report, so a reporter that is set later still
     * receives fluency reports.
     */
    private final StatReporter fluencyReporter = new StatReporter() {
        @Override
        public void report(StreamReportEntity entity) {
            SessionController.StatReporter reporter = statReporter();
            if (reporter != null) {
                reporter.reportLiveFluency(entity);
            }
        }
    };

    /**
     * 时延统计的三种上报交给会话的CDN首包/传输时延上报方（它读time、result、connectTime）
     */
    private final ReportUploader delayReporter = new ReportUploader() {
        // By this point, reportUploader has already copied value into time and success into
        // result. Here connectTime also takes connectDuration.
        @Override
        public void reportFirstFrame(StreamReportEntity entity) {
            SessionController.ReportUploader uploader = reportUploader(entity);
            if (uploader != null) {
                entity.connectTime = entity.connectDuration;
                uploader.onCdnFirstPacket(entity);
            }
        }

        @Override
        public void reportRenderDelay(StreamReportEntity entity) {
            SessionController.ReportUploader uploader = reportUploader(entity);
            if (uploader != null) {
                uploader.onLocalTransportDelay(entity);
            }
        }

        @Override
        public void reportNonRenderDelay(StreamReportEntity entity) {
            SessionController.ReportUploader uploader = reportUploader(entity);
            if (uploader != null) {
                uploader.onServerTransportDelay(entity);
            }
        }
    };

    @Override
    public void init(Application application, boolean debuggable) {
        super.init(application, debuggable);
        // Until this runs, isWifi has no context and answers false.
        StreamFlagUtil.init(application);
        // Reads config, so setConfig must come before init.
        delayTracker = new DelayTracker(config.getLooper(), delayReporter, this);
    }

    /**
     * 网络变化后把当前是否wifi告诉质量上报方
     */
    @Override
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
        // Only network changes matter here; every other lifecycle event returns at once.
        if (event != AppLifeCycleEvent.NETWORK_AVAILABLE && event != AppLifeCycleEvent.NETWORK_UNAVAILABLE) {
            return;
        }
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            reporter.onFlagChanged(StreamFlagUtil.isWifi());
        }
    }

    @Override
    public void onStreamStart(int entityId, long roomId) {
        Stat stat = new Stat();
        stat.roomId = roomId;
        stat.startTime = System.currentTimeMillis();
        // The first period starts at stream start, so the first heartbeat covers the time since
        // start.
        stat.periodStart = stat.startTime;
        FluencyCalculator old;
        // A Stat or calculator left over for the same entity id is replaced. The old calculator is
        // exited after the lock is released.
        synchronized (stats) {
            stats.put(entityId, stat);
            old = fluencies.get(entityId);
            fluencies.put(entityId, new FluencyCalculator(roomId, config, fluencyReporter, this, null));
        }
        if (old != null) {
            old.onExitRoom();
        }
        currentRoomId = roomId;
        // The Stat is stored before the tracker is told, so roomOf already finds the new room from
        // here on.
        delayTracker.onStreamStarted(entityId, stat.startTime);
        delayTracker.flushPending(roomId);
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            // A fresh entity is built for each reporter, so neither reporter gets the other's
            // object.
            reporter.onStreamStart(buildEntity(entityId, stat));
        }
        SessionController.FirstFrameCallback firstFrame = firstFrameCallback();
        if (firstFrame != null) {
            firstFrame.onFirstFrameStart(buildEntity(entityId, stat));
        }
    }

    @Override
    public void onFirstFrame(int entityId) {
        // Every call reaches the fluency calculator. Only the first call after a start records the
        // cost; later calls return at the check below.
        FluencyCalculator fluency = fluency(entityId);
        if (fluency != null) {
            fluency.onVideoRender();
        }
        Stat stat = get(entityId);
        if (stat == null || stat.firstFrameCost >= 0) {
            return;
        }
        // Example: a start at 10000 and a first frame at 10850 give a cost of 850. From then on,
        // success is true in every entity built for this stream.
        stat.firstFrameCost = System.currentTimeMillis() - stat.startTime;
        SessionController.FirstFrameCallback firstFrame = firstFrameCallback();
        if (firstFrame != null) {
            StreamReportEntity entity = buildEntity(entityId, stat);
            firstFrame.onFirstFrame(entity);
            firstFrame.reportFirstFrameTime(entity, stat.firstFrameCost);
        }
    }

    @Override
    public void onPlayError(int entityId, int what) {
        FluencyCalculator fluency = fluency(entityId);
        if (fluency != null) {
            fluency.onPlayError(what);
        }
    }

    @Override
    public void onBufferStart(int entityId) {
        Stat stat = get(entityId);
        // A stall that is already open is not counted again; bufferStart > 0 marks an open stall.
        if (stat == null || stat.bufferStart > 0) {
            return;
        }
        stat.bufferStart = System.currentTimeMillis();
        stat.bufferCount++;
    }

    @Override
    public void onBufferEnd(int entityId) {
        Stat stat = get(entityId);
        if (stat == null || stat.bufferStart <= 0) {
            return;
        }
        // Example: a stall opened at 20000 and ended at 20300 adds 300 to bufferTime. It is also
        // passed to fluency as one stall of 300 ms.
        long duration = System.currentTimeMillis() - stat.bufferStart;
        stat.bufferTime += duration;
        stat.bufferStart = 0;
        FluencyCalculator fluency = fluency(entityId);
        if (fluency != null) {
            fluency.onStuck(1, (int) duration);
        }
    }

    @Override
    public void onHeartbeat(int entityId) {
        Stat stat = get(entityId);
        if (stat == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // An open stall is counted up to now, so a stall that spans a heartbeat is split across
        // two periods.
        long bufferTime = stat.bufferTime + (stat.bufferStart > 0 ? now - stat.bufferStart : 0);
        StreamReportEntity entity = buildEntity(entityId, stat);
        // Example: totals of 5 stalls and 1200 ms now, against 3 and 700 at the last heartbeat,
        // report 2 stalls and 500 ms.
        entity.bufCnt = String.valueOf(stat.bufferCount - stat.periodBufferCount);
        entity.bufTime = String.valueOf(bufferTime - stat.periodBufferTime);
        entity.time = String.valueOf(now - stat.periodStart);
        // Saving the totals here makes the next heartbeat report only what happens after this one.
        stat.periodStart = now;
        stat.periodBufferCount = stat.bufferCount;
        stat.periodBufferTime = bufferTime;
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            reporter.onBlockRate(entity);
        }
    }

    @Override
    public void onStreamStop(int entityId) {
        Stat stat;
        FluencyCalculator fluency;
        // Both maps drop the entity in one locked step.
        synchronized (stats) {
            stat = stats.get(entityId);
            stats.remove(entityId);
            fluency = fluencies.get(entityId);
            fluencies.remove(entityId);
        }
        // Stopping an entity that was never started, or stopping it a second time, does nothing.
        if (stat == null) {
            return;
        }
        if (fluency != null) {
            fluency.onExitRoom();
        }
        delayTracker.onStreamRemoved(entityId, stat.roomId);
        // Closes any open stall at stop time, so bufferTime in the exit report includes it.
        onBufferEndAt(stat, System.currentTimeMillis());
        StreamReportEntity entity = buildEntity(entityId, stat);
        // Here time is the whole play time since start, not a heartbeat period.
        entity.time = String.valueOf(System.currentTimeMillis() - stat.startTime);
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            reporter.onStreamStop(entity);
        }
        SessionController.StatReporter statReporter = statReporter();
        if (statReporter != null) {
            // A stream that never reached a first frame is reported through reportInvalidExitRoom.
            if (stat.firstFrameCost < 0) {
                statReporter.reportInvalidExitRoom(entity);
            } else {
                statReporter.reportExitRoom(entity);
            }
        }
    }

    private void onBufferEndAt(Stat stat, long now) {
        if (stat.bufferStart > 0) {
            stat.bufferTime += now - stat.bufferStart;
            stat.bufferStart = 0;
        }
    }

    private FluencyCalculator fluency(int entityId) {
        synchronized (stats) {
            return fluencies.get(entityId);
        }
    }

    private Stat get(int entityId) {
        synchronized (stats) {
            return stats.get(entityId);
        }
    }

    private StreamReportEntity buildEntity(int entityId, Stat stat) {
        StreamReportEntity entity = new StreamReportEntity();
        entity.roomId = String.valueOf(stat.roomId);
        entity.streamId = String.valueOf(entityId);
        // sid stays null when there is no session controller.
        SessionController session = config == null ? null : config.getSessionController();
        if (session != null) {
            entity.sid = String.valueOf(session.getSessionId());
        }
        entity.success = stat.firstFrameCost >= 0;
        entity.loadTime = String.valueOf(stat.firstFrameCost);
        entity.bufferCount = String.valueOf(stat.bufferCount);
        entity.bufferTime = String.valueOf(stat.bufferTime);
        entity.datetime = String.valueOf(System.currentTimeMillis());
        return entity;
    }

    private SessionController.QualityReporter qualityReporter() {
        SessionController session = config == null ? null : config.getSessionController();
        return session == null ? null : session.getQualityReporter();
    }

    private SessionController.FirstFrameCallback firstFrameCallback() {
        SessionController session = config == null ? null : config.getSessionController();
        return session == null ? null : session.getFirstFrameCallback();
    }

    private SessionController.StatReporter statReporter() {
        SessionController session = config == null ? null : config.getSessionController();
        return session == null ? null : session.getStatReporter();
    }

    private SessionController.ReportUploader reportUploader(StreamReportEntity entity) {
        // These copies happen before the uploader is looked up, so they are made even when no
        // uploader is set.
        entity.time = entity.value;
        entity.result = entity.success;
        SessionController session = config == null ? null : config.getSessionController();
        return session == null ? null : session.getReportUploader();
    }

    private long roomOf(int entityId) {
        Stat stat = get(entityId);
        // Gives 0 for an entity with no Stat, that is, one never started or already stopped.
        return stat == null ? 0 : stat.roomId;
    }

    @Override
    public int getCdnId(long roomId) {
        return -1;
    }

    @Override
    public int getIspId(long roomId) {
        return -1;
    }

    @Override
    public int getSourceType(long roomId) {
        // Gives -1 when there is no room controller.
        StreamRoomService room = config.getRoomController();
        return room == null ? -1 : room.getClientType(roomId);
    }

    @Override
    public long getUserId(long roomId) {
        return -1;
    }

    @Override
    public long getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Like getCurrentRoomId, this gives the room of the last started entity, not the room of any
     * one entity.
     */
    @Override
    public long getRoomId() {
        return currentRoomId;
    }

    @Override
    public long getRoomIdOf(int entityId) {
        return roomOf(entityId);
    }

    @Override
    public int getCdnId(int entityId) {
        return getCdnId(roomOf(entityId));
    }

    /**
     * 1为wifi，0为其他
     */
    @Override
    public int getNetworkType(int entityId) {
        return StreamFlagUtil.isWifi() ? 1 : 0;
    }

    @Override
    public int getSourceType(int entityId) {
        return getSourceType(roomOf(entityId));
    }

    @Override
    public String getStreamName(int entityId) {
        // Gives the entity id as text; for example, entity 3 gives "3".
        return String.valueOf(entityId);
    }

    @Override
    public int getStreamType(int entityId) {
        StreamController stream = config.getStreamController();
        // The stream type is the layout the stream controller currently has for the entity, or -1
        // without a controller.
        return stream == null ? -1 : stream.getCurrentLayout(entityId);
    }

    @Override
    public String getStreamUrl(int entityId) {
        StreamController stream = config.getStreamController();
        return stream == null ? null : stream.getPlayUrl(entityId);
    }

    @Override
    public long getUserId(int entityId) {
        return getUserId(roomOf(entityId));
    }

    /**
     * 拉流层没有服务器时间来源，以本机时钟作服务器时间答回（在hub线程）
     */
    @Override
    public void requestServerTime() {
        Handler handler = config.getHandler();
        // Without a handler nothing is posted, and the tracker gets no server time.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delayTracker.onServerTime(System.currentTimeMillis());
                }
            });
        }
    }

    @Override
    public void release() {
        synchronized (stats) {
            // Releases every calculator under the lock and then clears both maps. delayTracker is
            // null-checked in case release comes before init.
            for (int i = 0; i < fluencies.size(); i++) {
                fluencies.valueAt(i).release();
            }
            fluencies.clear();
            stats.clear();
        }
        if (delayTracker != null) {
            delayTracker.stop();
        }
    }
}
