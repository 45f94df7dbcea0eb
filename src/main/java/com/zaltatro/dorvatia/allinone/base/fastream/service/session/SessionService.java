/*
 * Holds the single current session and the reporters built from the business-layer factory.
 * startSession always replaces the current session, while endSession clears it only when given the
 * room that started it.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.session;

import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;

/**
 * 拉流会话service：持有当前会话id和状态，以及业务层工厂创建的上报方。
 */
public class SessionService extends BaseStreamService implements SessionController {

    /**
     * 0 whenever no session is active.
     */
    private volatile long sessionId = 0;

    private volatile long sessionRoomId = 0;

    private volatile boolean active = false;

    /**
     * 会话id的序号，同一毫秒内开始的会话也各不相同
     */
    private int sequence = 0;

    private volatile QualityReporter qualityReporter;

    private volatile FirstFrameCallback firstFrameCallback;

    private volatile StatReporter statReporter;

    private volatile ReportUploader reportUploader;

    @Override
    public void setReporterFactory(ReporterFactory factory) {
        // A null factory clears all four reporters so later getters return null.
        if (factory == null) {
            qualityReporter = null;
            firstFrameCallback = null;
            statReporter = null;
            reportUploader = null;
            return;
        }
        // Each call builds fresh reporters, replacing those from an earlier factory.
        qualityReporter = factory.createQualityReporter();
        firstFrameCallback = factory.createFirstFrameCallback();
        statReporter = factory.createStatReporter();
        reportUploader = factory.createReportUploader();
    }

    @Override
    public synchronized long startSession(long roomId) {
        // The sequence runs 1 to 999 then 0, so up to 1000 sessions started in the same
        // millisecond get distinct ids; at 5000 ms with sequence 3 the id is 5,000,003.
        sequence = (sequence + 1) % 1000;
        sessionId = System.currentTimeMillis() * 1000 + sequence;
        sessionRoomId = roomId;
        active = true;
        StreamLogger.log(SessionService.class, "startSession roomId=" + roomId + ", sessionId=" + sessionId);
        return sessionId;
    }

    @Override
    public synchronized void endSession(long roomId) {
        // A stale end for another room, or a repeated end, is ignored.
        if (!active || roomId != sessionRoomId) {
            return;
        }
        StreamLogger.log(SessionService.class, "endSession roomId=" + roomId + ", sessionId=" + sessionId);
        active = false;
        sessionRoomId = 0;
        sessionId = 0;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isSessionActive() {
        return active;
    }

    @Override
    public QualityReporter getQualityReporter() {
        return qualityReporter;
    }

    @Override
    public FirstFrameCallback getFirstFrameCallback() {
        return firstFrameCallback;
    }

    @Override
    public StatReporter getStatReporter() {
        return statReporter;
    }

    @Override
    public ReportUploader getReportUploader() {
        return reportUploader;
    }

    @Override
    public void release() {
        // Ends whichever session is open by passing its own room id.
        endSession(sessionRoomId);
    }
}
