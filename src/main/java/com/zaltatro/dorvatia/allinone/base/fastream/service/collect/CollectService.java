package com.zaltatro.dorvatia.allinone.base.fastream.service.collect;

import android.app.Application;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.flag.util.StreamFlagUtil;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;

/**
 * 统计管理：每个流实体一份统计（开始时间、首帧耗时、卡顿次数和时长），
 * 首帧、心跳和停流时组成StreamReportEntity交给会话service的上报方。
 */
public class CollectService extends BaseStreamService implements CollectController {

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
        int periodBufferCount;
        long periodBufferTime;
    }

    private final SparseArray<Stat> stats = new SparseArray<>();

    @Override
    public void init(Application application, boolean debuggable) {
        super.init(application, debuggable);
        StreamFlagUtil.init(application);
    }

    /**
     * 网络变化后把当前是否wifi告诉质量上报方
     */
    @Override
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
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
        stat.periodStart = stat.startTime;
        synchronized (stats) {
            stats.put(entityId, stat);
        }
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            reporter.onStreamStart(buildEntity(entityId, stat));
        }
        SessionController.FirstFrameCallback firstFrame = firstFrameCallback();
        if (firstFrame != null) {
            firstFrame.onFirstFrameStart(buildEntity(entityId, stat));
        }
    }

    @Override
    public void onFirstFrame(int entityId) {
        Stat stat = get(entityId);
        if (stat == null || stat.firstFrameCost >= 0) {
            return;
        }
        stat.firstFrameCost = System.currentTimeMillis() - stat.startTime;
        SessionController.FirstFrameCallback firstFrame = firstFrameCallback();
        if (firstFrame != null) {
            StreamReportEntity entity = buildEntity(entityId, stat);
            firstFrame.onFirstFrame(entity);
            firstFrame.reportFirstFrameTime(entity, stat.firstFrameCost);
        }
    }

    @Override
    public void onBufferStart(int entityId) {
        Stat stat = get(entityId);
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
        stat.bufferTime += System.currentTimeMillis() - stat.bufferStart;
        stat.bufferStart = 0;
    }

    @Override
    public void onHeartbeat(int entityId) {
        Stat stat = get(entityId);
        if (stat == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long bufferTime = stat.bufferTime + (stat.bufferStart > 0 ? now - stat.bufferStart : 0);
        StreamReportEntity entity = buildEntity(entityId, stat);
        entity.bufCnt = String.valueOf(stat.bufferCount - stat.periodBufferCount);
        entity.bufTime = String.valueOf(bufferTime - stat.periodBufferTime);
        entity.time = String.valueOf(now - stat.periodStart);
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
        synchronized (stats) {
            stat = stats.get(entityId);
            stats.remove(entityId);
        }
        if (stat == null) {
            return;
        }
        onBufferEndAt(stat, System.currentTimeMillis());
        StreamReportEntity entity = buildEntity(entityId, stat);
        entity.time = String.valueOf(System.currentTimeMillis() - stat.startTime);
        SessionController.QualityReporter reporter = qualityReporter();
        if (reporter != null) {
            reporter.onStreamStop(entity);
        }
        SessionController.StatReporter statReporter = statReporter();
        if (statReporter != null) {
            statReporter.reportLiveFluency(entity);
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

    private Stat get(int entityId) {
        synchronized (stats) {
            return stats.get(entityId);
        }
    }

    private StreamReportEntity buildEntity(int entityId, Stat stat) {
        StreamReportEntity entity = new StreamReportEntity();
        entity.roomId = String.valueOf(stat.roomId);
        entity.streamId = String.valueOf(entityId);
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

    @Override
    public void release() {
        synchronized (stats) {
            stats.clear();
        }
    }
}
