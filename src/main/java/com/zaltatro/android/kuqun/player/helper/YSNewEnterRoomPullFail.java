/*
 * Reports the outcome of each room-entry stream pull as one APM trace that ends in success, live
 * end or timeout. startPull opens the trace with the room and session attributes and starts a
 * 30-second timeout on the main looper. Whichever of endPull or the timeout comes first writes
 * para3 and stops the trace, and later ends are ignored. Static setters add attributes to the same
 * trace id while a pull is running.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dorvatia.faliveplayer.PlayStatus;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进房拉流结果上报
 */
public class YSNewEnterRoomPullFail {
    private static final String APM_ID = "111688";

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EndType {
        /**
         * Written as para3 when the trace ends; Time_out is only produced by the timer posted in
         * startPull.
         */
        int Success = 1;
        int Live_end = 2;
        int Time_out = 3;
    }

    static volatile YSNewEnterRoomPullFail instance;
    /**
     * Makes endPull report first-wins: set by the first end and cleared by startPull and destroy.
     */
    private boolean reported = false;

    public static YSNewEnterRoomPullFail getInstance() {
        if (instance == null) {
            synchronized (YSNewEnterRoomPullFail.class) {
                if (instance == null) {
                    instance = new YSNewEnterRoomPullFail();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing reported and cancelling the old timer first means a new pull is never ended by the
     * previous pull's timeout.
     */
    public void startPull(long groupId, boolean isChannelRoom, String userDefined, String sessionId, boolean positionFlag) {
        reported = false;
        cancelTimeout();

        BaseApmTracer.getDefault().startTrace(APM_ID);
        BaseApmTracer.getDefault().addAttribute(APM_ID, "room_id", groupId + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "para1", isChannelRoom ? "1" : "0");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "userdefined", userDefined + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "sid", sessionId + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "position", !positionFlag ? "0" : "1");

        // If no end arrives within 30 seconds, for example when a pull starts and the stream never
        // plays, para3 is recorded as "3".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endPull(YSNewEnterRoomPullFail.EndType.Time_out);
            }
        }, 30 * 1000);
    }

    /**
     * @param endType Success Live_end timeout
     */
    public void endPull(@EndType int endType) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomPullFail", "End<--,endType:" + endType + ",haveReport:" + (reported ? "YES" : "NO"));
        }
        if (reported) {
            return;
        }
        // The flag is set before the timeout is cancelled and the trace stopped, so a timer that
        // fires later returns early without a second stop.
        reported = true;
        cancelTimeout();
        BaseApmTracer.getDefault().addAttribute(APM_ID, "para3", endType + "");
        BaseApmTracer.getDefault().stopTrace(APM_ID);
    }

    /**
     * Resets state and cancels the timeout without stopping the trace, so the pull leaves no
     * result unless an end already happened.
     */
    public void destroy() {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomPullFail", "destroy");
        }
        reported = false;
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (handler != null) {
            // The null token removes every callback and message on this handler; the handler is
            // private to the instance, so only this class's timeout is affected.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void setChannelRoom(boolean isChannelRoom) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, "para1", isChannelRoom ? "1" : "0");
    }

    public static void setLiveState(int liveState) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, "state_2", liveState + "");
    }

    public static void setTab(int tab) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, "tab", tab + "");
    }

    public static void setStyle(int style) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, "sty", style + "");
    }

    public static void setPlayStatus(@PlayStatus int playStatus) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, "para", playStatus + "");
    }

    public static void reportStreamAddress(StreamAddress address) {
        // Nothing is recorded when the address has no urls; otherwise the first url, the stream id
        // and the protocol go into transaction, streamid and state_1.
        if (address.urls != null && address.urls.length > 0) {
            BaseApmTracer.getDefault().addAttribute(APM_ID, "transaction", address.urls[0] + "");
            BaseApmTracer.getDefault().addAttribute(APM_ID, "streamid", address.streamId + "");
            BaseApmTracer.getDefault().addAttribute(APM_ID, "state_1", address.protocol + "");
        }
    }

    /**
     * Initialised during construction, before any method can run, so cancelTimeout and startPull
     * always see a non-null handler bound to the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
