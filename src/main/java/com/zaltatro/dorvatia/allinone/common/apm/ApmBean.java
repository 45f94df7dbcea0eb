/*
 * Holds one timing measurement: a start stamp, the total, view-load and request durations derived
 * from it, a success state and extra string parameters, with -2 meaning "not set" throughout.
 * Callers call onStart first, and onEnd, onEndLoadViews and the onStartRequest/onEndRequest pair
 * then compute durations relative to it. When autoSend is on, each end call tries sendIfReady,
 * which passes the bean to ApmStatisticsMgr.sendStatistics once the durations it requires are
 * present. When autoSend is off, only checkAndSend can send. Subclasses supply getKey, which
 * appears in the onEnd error log.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.HashMap;

public abstract class ApmBean {

    /**
     * Default -2; the manager uses it to look up a sample rate and puts it in the "type" parameter
     * and the Kgsign digest.
     */
    public int type = -2;
    /**
     * Set by onEnd or checkAndSend; while it is -2 the "datetime" parameter is left out of the
     * event.
     */
    public long totalTime = -2;
    public long loadViewsTime = -2;
    public long requestTime = -2;
    /**
     * 1 for success and 0 for failure as set by setBooleanData; reset puts it back to 1.
     */
    public int state = 1;
    public HashMap<String, String> externalParams;
    /**
     * When true, sendIfReady waits until requestTime is measured, and the "delay" parameter is
     * included.
     */
    public boolean delayRequired = false;
    /**
     * When true, sendIfReady waits until loadViewsTime is measured, and the "loadtime" parameter
     * is included.
     */
    public boolean loadTimeRequired = false;
    /**
     * True: each end callback tries to send. False: only checkAndSend sends, and checkAndSend
     * refuses while this is true.
     */
    public boolean autoSend = true;
    /**
     * -1 means no per-bean rate. sendStatistics overwrites it with any configured rate above -1,
     * and buildParams reports 20 while it stays -1.
     */
    public float pickupPercent = -1;

    /**
     * Clears timings, state and extra params but keeps type, the two required flags, autoSend and
     * pickupPercent, so a bean reused from the manager's cache keeps its configuration.
     */
    public void reset() {
        this.startTime = -2;
        this.startRequestTime = -2;
        this.totalTime = -2;
        this.loadViewsTime = -2;
        this.requestTime = -2;
        this.state = 1;
        this.externalParams = null;
    }

    protected abstract String getKey();

    /**
     * start动态打点
     */
    private long startTime = -2;

    /**
     * start时间
     */
    public void onStart(long startTime) {
        AppLog.info("vz-ApmBean", type + " onStart currentTime" + startTime);
        // No guard, so a second onStart restarts the measurement; passing -2 itself leaves the
        // bean unstarted.
        this.startTime = startTime;
    }

    /**
     * Written only by onStartRequest after a start, cleared by reset; isRequesting reports whether
     * it is set.
     */
    private long startRequestTime = -2;

    /**
     * 结束打点，计算总耗时
     */
    public void onEnd(long endTime) {
        // Example: onStart(1000) then onEnd(1450) gives totalTime 450.
        if (this.startTime != -2) {
            this.totalTime = endTime - this.startTime;
            AppLog.info("vz-ApmBean", type + " onEnd DateTime " + this.totalTime);
            if (autoSend) {
                sendIfReady(true);
            }
        } else {
            AppLog.error("vz-ApmBean", type + " onEnd failed because startime " + this.startTime + " which:" + getKey());
        }
    }

    /**
     * 视图加载时间
     */
    public void onEndLoadViews(long currentTime) {
        AppLog.info("vz-ApmBean", type + " onEndLoadViews currentTime" + currentTime);
        if (this.startTime != -2) {
            // Measured from the overall start, not from the request start.
            loadViewsTime = currentTime - this.startTime;
            if (autoSend) {
                sendIfReady(true);
            }
        } else {
            AppLog.error("vz-ApmBean", type + " onEndLoadViews failed because startime " + this.startTime);
        }
    }

    /**
     * 服务器请求时长
     */
    public void onStartRequest(long currentTime) {
        AppLog.info("vz-ApmBean", type + " onStartRequest currentTime" + currentTime);
        // A request start is recorded only after onStart; otherwise the call only logs.
        if (startTime != -2) {
            startRequestTime = currentTime;
        } else {
            AppLog.error("vz-ApmBean", type + " onStartRequest failed because startime " + this.startTime);
        }
    }

    /**
     * 服务器请求时长
     */
    public void onEndRequest(long currentTime) {
        AppLog.info("vz-ApmBean", type + " onEndRequest currentTime" + currentTime);
        if (startRequestTime != -2) {
            // Example: onStartRequest(1200) then onEndRequest(1500) gives requestTime 300.
            requestTime = currentTime - startRequestTime;
            if (autoSend) {
                sendIfReady(true);
            }
        } else {
            AppLog.error("vz-ApmBean", type + " onEndRequest failed because mStartRequestTime " + this.startRequestTime);
        }
    }

    /**
     * 所需耗时齐全后发送统计
     */
    private boolean sendIfReady(boolean isOutter) {
        // Every required duration must be present. With delayRequired set and onEnd arriving
        // first, this returns false, and the later onEndRequest performs the send.
        if (delayRequired && requestTime == -2) {
            return false;
        }
        if (loadTimeRequired && loadViewsTime == -2) {
            return false;
        }
        ApmStatisticsMgr.sendStatistics(this);
        return true;
    }

    /**
     * 发送动态打点
     */
    public boolean checkAndSend() {
        // Meant for beans with autoSend off, where the caller decides when the measurement is
        // over.
        if (autoSend) {
            AppLog.error("vz-ApmBean", "checkStaticOverAndSend failed because has setted autoSendStatic true");
            return false;
        }
        if (startTime != -2) {
            // Uses SystemClock.elapsedRealtime, so startTime must be on that clock. If the bean
            // never started, totalTime keeps its old value and the send is still attempted.
            totalTime = SystemClock.elapsedRealtime() - startTime;
        }
        return sendIfReady(true);
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isStarted() {
        return startTime != -2;
    }

    public boolean isRequesting() {
        return startRequestTime != -2;
    }

    @Override
    public String toString() {
        return "type:" + type + " " +
                "[" + totalTime + "," + requestTime + "," + loadViewsTime + "]" +
                " state " + state + ", mExternalParams " + externalParams
                + ";\t " + startTime + ", " + startRequestTime + ", mPickupPercent" +pickupPercent;
    }

    /**
     * -2 is the only value treated as "not measured"; any other number, including 0 or a negative,
     * counts as valid.
     */
    public static boolean isValidTime(long time) {
        return time != -2;
    }

}
