/*
 * Measures one tab load and reports it either as timing or as a failed rate. start begins the
 * timing and registers for foreground events; the setters then fill in the tab id, the success
 * flag, the error, the retry records and the cache flag, and must all run before end. end adds
 * realtime1 (whether the app was foreground during the load or is now) and realtime2 (the cache
 * flag) to both reports, then sends only the one chosen by setSuccess.
 */
package com.zaltatro.dorvatia.modul.livehall.apm;

import android.text.TextUtils;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.network.retry.RetryRecord;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;

import java.util.List;

/**
 * Reports one tab load, either as success timing (setSuccess(true)) or as a failure rate with error
 * codes. It is single-use: after end, finished stays true and start does nothing.
 */
public class TabApmReporter {
    private ApmDataEnum timingApm;
    private ApmDataEnum rateApm;
    /**
     * Set by setFromCache and sent as realtime2, "1" for true.
     */
    private boolean realtimeFlag;
    private boolean started;
    private boolean finished;
    /**
     * Chosen by setSuccess; false by default, so end reports a failure unless success was set.
     */
    private boolean useEnd;
    private long startTime;
    /**
     * Empty by default, in which case no "para" value is added.
     */
    private String cid = "";
    private String errorCode = "E1";
    private String errorSubCode = "01";
    private int errorTimes = 1;

    /**
     * Becomes true on any foreground event between start and end and is never cleared.
     */
    private boolean foregrounded;

    private List<RetryRecord> retryRecords;


    public TabApmReporter(ApmDataEnum timingApm, ApmDataEnum rateApm) {
        this.timingApm = timingApm;
        this.rateApm = rateApm;
    }

    public void start() {
        // Stops a second start from restarting the timing or registering again.
        if (finished || started)
            return;
        LogUtil.debug("TabApm", "start " + cid);

        // The same key is finished in end.
        TimeTracker.INSTANCE.startTiming("HomeList-TabApm");


        started = true;
        startTime = System.currentTimeMillis();
        timingApm.startTimeConsuming();
        // Listens for foreground events during the load; end unregisters.
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
    }

    /**
     * These values are used only on the failure path of end.
     */
    public void setError(String errorCode, String errorSubCode, int errorTimes) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.errorTimes = errorTimes;
    }

    public void end() {
        // Stops the tracker even when end returns early because start never ran.
        TimeTracker.INSTANCE.finishTiming("HomeList-TabApm");
        // An end without a start, or a second end, returns here after stopping the tracker.
        if (finished || !started) {
            return;
        }
        if (EventBus2.getDefault().isRegistered(this)){
            EventBus2.getDefault().unregister(this);
        }
        // "0" only when no foreground event arrived and the app is not in the foreground now; for
        // example, a load that starts and ends in the background.
        String realtimeStr
                = !foregrounded && !ForegroundTracker.getInstance().isForeground()
                ? "0"
                : "1";
        LogUtil.debug("TabApm", "report  cid: " + cid + ", hasBackground: " + realtimeStr + "  " + (System.currentTimeMillis() - startTime));
        timingApm.addParams("realtime1", realtimeStr);
        rateApm.addParams("realtime1", realtimeStr);
        timingApm.addParams("realtime2", realtimeFlag ? "1" : "0");
        rateApm.addParams("realtime2", realtimeFlag ? "1" : "0");
        if (useEnd) {
            if (!TextUtils.isEmpty(cid))
                timingApm.addParams("para", cid);
            // The full retry list goes into userdefined. The last record stands for the final
            // attempt: para1 is "1" only for the https protocol, and para2 joins protocol, host,
            // status and the platform flag with "#".
            if (retryRecords != null && !retryRecords.isEmpty()) {
                RetryRecord record = retryRecords.get(retryRecords.size() - 1);
                timingApm.addParams("userdefined", retryRecords.toString());
                if (record != null) {
                    timingApm.addParams("para1", "https".equals(record.getProtocol()) ? "1" : "0");
                    timingApm.addParams("para2", record.getProtocol() + "#" + record.getHost() + "#" + record.getStatus() + "#" + (DorvatiaRouter.isPlatformSupported() ? 1 : 0));
                }
            }
            timingApm.end();
            // From here on, both start and end return early, as the guards above check finished.
            finished = true;
            started = false;
            return;
        }
        // The failure path discards the timing and sends the error instead. The defaults E1, 01
        // and 1 apply unless setError changed them; an empty code falls back to E1.
        timingApm.remove();
        rateApm.startRate(false);
        if (TextUtils.isEmpty(errorCode))
            errorCode = "E1";
        if (!TextUtils.isEmpty(cid))
            rateApm.addParams("para", cid);

        // Same retry details as on the success path, added to the rate report instead.
        if (retryRecords != null && !retryRecords.isEmpty()) {
            RetryRecord record = retryRecords.get(retryRecords.size() - 1);
            rateApm.addParams("userdefined", retryRecords.toString());
            if (record != null) {
                rateApm.addParams("para1", "https".equals(record.getProtocol()) ? "1" : "0");
                rateApm.addParams("para2", record.getProtocol() + "#" + record.getHost() + "#" + record.getStatus() + "#" + (DorvatiaRouter.isPlatformSupported() ? 1 : 0));
            }
        }
        rateApm.addError(errorCode, errorSubCode, errorTimes);
        rateApm.end();
        // Marks the reporter done after the error report, as on the success path.
        finished = true;
        started = false;
    }

    public void setTabId(String cid) {
        this.cid = cid;
    }

    /**
     * true selects the timing report in end, false the failure report.
     */
    public void setSuccess(boolean useEnd) {
        this.useEnd = useEnd;
    }

    public void setRetryRecords(List<RetryRecord> retryRecords) {
        this.retryRecords = retryRecords;
    }

    /**
     * Receives events only while registered, that is from start until end; a background event does
     * not clear a foreground already seen.
     */
    public void onEventMainThread(ForegroundEvent event) {
        LogUtil.debug("TabApm", "foreground " + event.isForeground);
        if (event.isForeground) {
            foregrounded = true;
        }
    }

    /**
     * The value is stored as realtimeFlag and sent as realtime2.
     */
    public void setFromCache(boolean realtimeFlag) {
        this.realtimeFlag = realtimeFlag;
    }
}
