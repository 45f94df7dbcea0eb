/*
 * Wraps BaseApmTracer calls for the APM traces 111179, 111180, 111168 and 111175, each started,
 * given attributes and stopped under the same id. reportDelayStart and reportLinkStart open
 * traces, and reportCacheState, reportPlayState and reportLinkState add attributes to them;
 * reportEnd closes a trace with its state. delayState follows the link trace: reportLinkStart sets
 * it to 1, markDelayEnd moves it to 2, and ending 111180 returns it to 0. reportLiveState and
 * reportLiveEnd are static and use no instance state.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.utils.KgLog;

public class KuqunApmReporter {
    private volatile int delayState;

    public KuqunApmReporter() {
    }



    /**
     * Opens 111179 with the stream id as "hash" and state_1 "1"; reportCacheState may overwrite
     * state_1 later.
     */
    public void reportDelayStart(int streamId) {
        BaseApmTracer.getDefault().startTrace("111179");
        BaseApmTracer.getDefault().addAttribute("111179", "hash", String.valueOf(streamId));
        BaseApmTracer.getDefault().addAttribute("111179", "state_1", "1");
        BaseApmTracer.getDefault().addTag("111179", "delay_start");
    }
    /**
     * Only a successful link in mode 0 or 1 opens 111180 and marks the delay start; sap true is
     * sent as "1" and false as "2".
     */
    public void reportLinkStart(boolean success, int mode, int streamId, boolean sap) {
        if (success && (mode == 0 || mode == 1)) {
            BaseApmTracer.getDefault().startTrace("111180");
            BaseApmTracer.getDefault().addAttribute("111180", "hash", String.valueOf(streamId));
            BaseApmTracer.getDefault().addAttribute("111180", "sap", sap ? "1" : "2");
            BaseApmTracer.getDefault().addAttribute("111180", "state_1", "1");
            BaseApmTracer.getDefault().addTag("111180", "delay_start");
            markDelayStart();
        }
    }
    /**
     * A failure adds te, position and fs. An empty state1 keeps the state_1 set earlier. The trace
     * is then stopped with state "1" or "0".
     */
    public void reportEnd(boolean success,
                                 String id,
                                 String state1,
                                 String errorCode,
                                 String position,
                                 String fs) {
        if (!success) {
            BaseApmTracer.getDefault()
                    .addAttribute(id, "te", errorCode);
            BaseApmTracer.getDefault()
                    .addAttribute(id, "position", position);
            BaseApmTracer.getDefault()
                    .addAttribute(id, "fs", fs);
        }
        if (!TextUtils.isEmpty(state1)) {
            BaseApmTracer.getDefault()
                    .addAttribute(id, "state_1", state1);
        }
        BaseApmTracer.getDefault()
                .addAttribute(id, "state", success ? "1" : "0");
        BaseApmTracer.getDefault()
                .stopTrace(id);
        if ("111180".equals(id)) {
            // Ending the link trace returns delayState to 0, so isDelayEnded reports false until a
            // new link trace starts.
            resetDelay();
        }
    }


    /**
     * Moves only from 1 to 2; calls made before reportLinkStart or after a reset change nothing.
     */
    public void markDelayEnd() {
        if (delayState == 1) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunLiveDelayApm", "40118 delay_end added");
            }
            delayState = 2;
        }
    }
    public boolean isDelayEnded() {
        return delayState == 2;
    }
    private void markDelayStart() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunLiveDelayApm", "40118 delay_start added");
        }
        delayState = 1;
    }
    private void resetDelay() {
        delayState = 0;
    }


    public void reportCacheState(String state) {
        if (!TextUtils.isEmpty(state)) {
            BaseApmTracer.getDefault()
                    .addAttribute("111179", "state_1", state);
        }
    }
    public void reportPlayState(int state) {
        BaseApmTracer.getDefault()
                .addAttribute("111179", "state_2", String.valueOf(state));
    }


    public void reportLinkState(int mode, boolean success) {
        // Uses the same mode filter as reportLinkStart, so the attribute goes only to a link trace
        // that could have been opened.
        if (mode == 0 || mode == 1) {
            BaseApmTracer.getDefault()
                    .addAttribute("111180", "state_2", success ? "1" : "2");
        }
    }



    /**
     * Returns true only for a positive duration, role 0 or 1, and a response that is both
     * successful and live; in that case response must be non-null. Trace 111168 starts at the
     * given duration, with state_1 0 for role 0 and 1 for role 1. para, para1 and para2 are all
     * set to "0", because hasPermission true maps to "0".
     */
    public boolean reportRecordDuration(int role, long duration, RtmpInfo response) {
        if (duration <= 0) return false;
        if (role == 0 || role == 1) {
            if (response.isSuccess() && response.isLive()
                    ) {
                final int state1 = role == 0 ? 0 : 1;
                BaseApmTracer.getDefault().startTraceAt("111168", duration);
                BaseApmTracer.getDefault().addAttribute("111168", "state_1", String.valueOf(state1));
                reportRecordPara(false);
                reportRecordPara1(true);
                reportRecordPara2(false);
                return true;
            }
        }
        return false;
    }
    public void reportRecordPara(boolean para) {
        BaseApmTracer.getDefault()
                .addAttribute("111168", "para", para ? "1" : "0");
    }
    /**
     * The mapping is inverted: with permission the value is "0", without it is "1".
     */
    public void reportRecordPara1(boolean hasPermission) {
        BaseApmTracer.getDefault()
                .addAttribute("111168", "para1", hasPermission ? "0" : "1");
    }
    public void reportRecordPara2(boolean wifi) {
        BaseApmTracer.getDefault()
                .addAttribute("111168", "para2", wifi ? "1" : "0");
    }
    /**
     * A failure is reported with code E2 and the given position and fs before the success state is
     * reported.
     */
    public void reportRecordResult(boolean success, String position, String fs) {
        if (!success) {
            KuqunUtilsCommon.reportApm("111168",
                    "E2",
                    position,
                    fs);
        }
        KuqunUtilsCommon.reportApmState("111168", success);
    }



    public static void reportLiveState(int state1) {
        BaseApmTracer.getDefault()
                .startTrace("111175");
        BaseApmTracer.getDefault()
                .addAttribute("111175", "state_1", String.valueOf(state1));
    }
    /**
     * Closes 111175 the same way reportEnd does, with te fixed to E2.
     */
    public static void reportLiveEnd(boolean success, String position, String fs) {
        if (!success) {
            BaseApmTracer.getDefault()
                    .addAttribute("111175", "te", "E2");
            BaseApmTracer.getDefault()
                    .addAttribute("111175", "position", position);
            BaseApmTracer.getDefault()
                    .addAttribute("111175", "fs", fs);
        }
        BaseApmTracer.getDefault()
                .addAttribute("111175", "state", success ? "1" : "0");
        BaseApmTracer.getDefault()
                .stopTrace("111175");
    }
}
