package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Times one PK info request of the room: when it was scheduled, started, sent and answered (all
 * elapsed-realtime millis, 0 while unset), what triggered it and how it ended. finish logs the
 * waits and the result once, then the record starts over.
 */
public class PkTimeRecorder {

    private static final String TAG = "PkTimeRecorder";

    private static long scheduledTime;
    private static long requestStartTime;
    private static long requestSendTime;
    private static long responseTime;
    private static int triggerType;
    private static int resultCode = -1;

    private PkTimeRecorder() {
    }

    public static synchronized void reset() {
        scheduledTime = 0L;
        requestStartTime = 0L;
        requestSendTime = 0L;
        responseTime = 0L;
        triggerType = 0;
        resultCode = -1;
    }

    public static synchronized void markScheduled(long time) {
        scheduledTime = time;
    }

    public static synchronized void markRequestStart(long time) {
        requestStartTime = time;
    }

    public static synchronized void markRequestSend(long time) {
        requestSendTime = time;
    }

    public static synchronized void markResponse(long time) {
        responseTime = time;
    }

    public static synchronized void setTriggerType(int type) {
        triggerType = type;
    }

    /** 1 PK found, 0 none or a failed answer, 2 request failed, 3 skipped in game mode. */
    public static synchronized void setResultCode(int code) {
        resultCode = code;
    }

    /** Logs the waits between the marks that were set and the result, then resets. */
    public static synchronized void finish(boolean success) {
        long waitBeforeStart = scheduledTime > 0 && requestStartTime >= scheduledTime ? requestStartTime - scheduledTime : -1;
        long requestDuration = requestSendTime > 0 && responseTime >= requestSendTime ? responseTime - requestSendTime : -1;
        AppLog.debug(TAG, "pk info request finished: success=" + success + " trigger=" + triggerType
                + " result=" + resultCode + " wait=" + waitBeforeStart + "ms request=" + requestDuration + "ms");
        reset();
    }
}
