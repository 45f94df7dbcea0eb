/*
 * Reports the loading outcome of a room as an APM sample tagged para 1001. startTimeout arms a
 * main-thread timer; if it fires, it reports a red enter-room result. If the room is paused or
 * exited first, the timer is cancelled and a non-red enter-room result is reported instead. Once a
 * red is recorded, reports that are not enter-room are suppressed until the next enter-room report
 * or reset. Each report starts its sample right away, but the tab param and end() wait for the
 * RoomStatusCache.loadRoom callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;

public class RedLoadingTracker {
    private int streamId;
    private String sessionId;
    private int loadingState;
    private String roomId;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask;
    /**
     * Set by enter-room reports and latched true by any red report. While it is true, reports that
     * are not enter-room are dropped.
     */
    private boolean redReported;
    private RoomStatusCache streamInfo = new RoomStatusCache();
    private String source;
    private String tab;

    public static RedLoadingTracker getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final RedLoadingTracker instance = new RedLoadingTracker();
    }

    private RedLoadingTracker() {
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void reportLoading(final boolean isEnterRoom, final boolean red) {
        // An enter-room report always overwrites the flag, so it is never suppressed. This happens
        // even if the report is then skipped for a missing session id or room id.
        if (isEnterRoom) {
            redReported = red;
        } else {
            if (redReported) {
                return;
            }
        }

        if (this.sessionId == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.startRate(red);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("streamid", String.valueOf(streamId));
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("sid", sessionId);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("room_id", roomId);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("para", "1001");
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("para1", isEnterRoom ? "1" : "0");
        // The sample is finished only in the callback, which also overwrites the tab field with
        // the loaded value. That replaces whatever setTab stored.
        streamInfo.loadRoom(roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tabShare, int contribution) {
                tab = tabShare;
                ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("tab", tab);
                logLoadingResult(isEnterRoom, red);
            }
        });
    }

    private void logLoadingResult(boolean isEnterRoom, boolean red) {
        // end() closes the sample that reportLoading started; a red outcome then latches
        // redReported.
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.end();
        if (red) {
            redReported = true;
        }
        LogUtil.info("ApmInRoomRedLoadingTracker", "jdoe_Red_2_loading_count,isEnterRoom:" + isEnterRoom + ",isRed:" +
                red + ",streamid:" + streamId + ",sessionId:" + sessionId + ",mRoomId:" + roomId + ",tab:" + tab);

    }

    /**
     * 开启超时上报
     */
    public void startTimeout(boolean isDorvatia) {
        // Only one timer runs at a time: calling again while one is pending does not restart it.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {

                    reportLoading(true, true);

                    // Clearing the task after it fires means a later pause or exit does not report
                    // again, and startTimeout can arm a new timer.
                    timeoutTask = null;
                }
            };


            // The value is in seconds; zero or less falls back to 5. Example: 8 gives a delay of
            // 8000 ms.
            int timeout = FAConstant.getLiveLoadingOverTime();
            if (timeout <= 0) {
                timeout = 5;
            }
            mainHandler.postDelayed(timeoutTask, timeout * 1000);
        }
    }

    /**
     * 切出房间后如果有loading超时计时则需要取消
     */
    public void onRoomPause() {
        // A non-red enter-room result is reported only if the timer was still pending; otherwise
        // nothing happens.
        cancelAndReport();
    }

    public void onRoomExit() {
        cancelAndReport();
        cancelTimeout();
    }

    private void cancelAndReport() {
        if (timeoutTask != null) {
            // Removing the task first keeps a timer that is about to fire from also reporting red.
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            reportLoading(true, false);
        }
    }

    /**
     * Cancels without reporting; reset uses this, so resetting never sends a sample.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Cancels any pending timer, then clears room data and the red latch for the next room.
     */
    public void reset() {
        cancelTimeout();
        streamId = 0;
        sessionId = null;
        loadingState = 0;
        roomId = null;
        source = null;
        tab = null;
        redReported = false;
    }
}
