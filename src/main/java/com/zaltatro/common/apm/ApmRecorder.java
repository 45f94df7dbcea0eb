/*
 * Public entry point that stamps each measurement call with a time and forwards it to
 * ApmDataReporter, one static call per hook. A timestamp of -2 is replaced with
 * SystemClock.elapsedRealtime(), the monotonic time since boot, so callers can pass -2 to mean
 * now.
 */
package com.zaltatro.common.apm;

import android.os.SystemClock;

import com.zaltatro.framework.service.a.b.d.apm.ApmDataReporter;

/**
 * apm 统计入口，将打点转发给 ApmDataReporter
 */
public class ApmRecorder {

    private static volatile ApmRecorder instance = null;
    private static Object lock = new Object();

    private ApmRecorder() {
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the published instance visible to
     * other threads.
     */
    public static ApmRecorder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApmRecorder();
                }
            }
        }
        return instance;
    }

    // timestamp 为 -2 时取当前时间
    public void onStart(ApmDataEnum apmType, long timestamp) {
        ApmDataReporter.recordStart(apmType, -2L == timestamp ?
                SystemClock.elapsedRealtime() :
                timestamp);
    }

    public void onEnd(ApmDataEnum apmType, long timestamp) {
        ApmDataReporter.recordEnd(apmType, -2L == timestamp ?
                SystemClock.elapsedRealtime() :
                timestamp);
    }

    /**
     * The request hooks map to recordPause and recordResume, and onEndLoadViews maps to
     * recordStop, so the hook names differ on each side.
     */
    public void onStartRequest(ApmDataEnum apmType, long timestamp) {
        ApmDataReporter.recordPause(apmType, -2L == timestamp ?
                SystemClock.elapsedRealtime() :
                timestamp);
    }

    public void onEndRequest(ApmDataEnum apmType, long timestamp) {
        ApmDataReporter.recordResume(apmType, -2L == timestamp ?
                SystemClock.elapsedRealtime() :
                timestamp);
    }

    public void onEndLoadViews(ApmDataEnum type, long timestamp) {
        ApmDataReporter.recordStop(type, -2L == timestamp ?
                SystemClock.elapsedRealtime() :
                timestamp);
    }

    /**
     * Key-values and the success flag carry no time and are passed through unchanged.
     */
    public void addKeyValue(ApmDataEnum type, String key, String value) {
        ApmDataReporter.recordPair(type, key, value);
    }

    public void setSuccessed(ApmDataEnum type, boolean successed) {
        ApmDataReporter.recordFlag(type, successed);
    }
}
