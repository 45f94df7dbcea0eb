/*
 * Tracks one stream pull session and reports one APM rate sample when the session ends.
 * stopAndReport reports success with type 1, onStreamError reports failure with type 0, and
 * onStreamClosed reports failure with type 2. Each of these does nothing unless active is set, and
 * each calls resetState after reporting, so a session reports at most once. Stream details come
 * from the StreamInfoProvider given to setCallback. A main-looper handler holds the timeout task,
 * which stop and close remove.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;

public class PullStreamTracker {
    private boolean active = false;
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Timeout length in milliseconds: 60 seconds.
     */
    private int timeoutMs = 60 * 1000;
    private long startTime;
    private long lastConnectTime;
    private int pullCount;
    private StreamInfoProvider callback;

    private PullStreamTracker() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static final PullStreamTracker getInstance() {
        return PullStreamTracker.InstanceHolder.instance;
    }

    public interface StreamInfoProvider {
        StreamInfo getStreamInfo2();
    }

    public void setCallback(StreamInfoProvider callback) {
        this.callback = callback;
    }

    public void stopAndReport() {
        // The timeout task is removed before the active check, so it is cancelled even when no
        // session is active.
        handler.removeCallbacks(timeoutTask);

        if (!active) {
            return;
        }

        reportPull(true, 1);
        resetState();
    }


    /**
     * Package-private. Unlike stopAndReport and onStreamClosed, it leaves the timeout task on the
     * handler.
     */
    final void onStreamError() {
        if (!active) {
            return;
        }
        reportPull(false, 0);
        resetState();
    }

    private void reportPull(boolean isSuccess, int type) {
        // With no provider nothing is reported, but callers still reset state afterwards.
        if (callback == null) {
            return;
        }
        StreamInfo streamInfo = callback.getStreamInfo2();
        long nowTime = SystemClock.elapsedRealtime();

        // Both durations come from elapsedRealtime. Example: startTime 1000, lastConnectTime 4000
        // and now 9000 give para 8000 ms and state_2 5000 ms.
        long totalPullStreamTime = nowTime - startTime;
        long currentConnectTime = nowTime - lastConnectTime;

        // startRate records the outcome, the params fill in the sample, and end() closes it.
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.startRate(isSuccess);
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("room_id", streamInfo.roomId + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("streamid", streamInfo.streamId + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("para", totalPullStreamTime + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("para1", pullCount + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("userdefined", streamInfo.streamAddr + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("fs", type + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("state_1", streamInfo.maxTimeout + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.addParams("state_2", currentConnectTime + "");
        ApmDataEnum.APM_VIDEO_CORE_STREAM_TIME.end();

        AppLogger.log("player", "ApmPullStreamValidTracker", "reportInfo: room_id:" + streamInfo.roomId + " totalPullStreamTime:" +
                totalPullStreamTime + " streamid:" + streamInfo.streamId + " 拉流次数:" + pullCount + " currentConnectTime:" +
                currentConnectTime + " streamAddr:" + streamInfo.streamAddr +
                " maxTimeout:" + streamInfo.maxTimeout);
    }

    private void resetState() {
        // Clears the counters and timestamps and deactivates the session, so later end events are
        // ignored until the next session.
        pullCount = 0;
        lastConnectTime = 0;
        startTime = 0;
        active = false;
    }

    public void onStreamClosed() {
        handler.removeCallbacks(timeoutTask);


        if (!active) {
            return;
        }
        reportPull(false, 2);
        resetState();
    }

    /**
     * resetState leaves the callback alone, so reports are skipped only after this call, until
     * setCallback runs again.
     */
    public void clearCallback() {
        callback = null;
    }

    private static class InstanceHolder {
        private static final PullStreamTracker instance = new PullStreamTracker();
    }
}
