/*
 * Measures a voice live session from its start to its last touch and sends it as one
 * CodeActionEvent. start records the type and stamps the start time, and touch stamps the update
 * time and then reports at once. reportDuration sends lastUpdateTime minus playStart only when the
 * type matches a non-zero tracked type and a session is running; it then clears the times.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.SystemClock;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.CodeActionEvent;

/**
 * 语音直播时长统计
 */
public class VoiceLiveDurationTracker {

    private int liveType;//直播类型
    private long playStart = 0;//开始时间
    private long lastUpdateTime = 0;//最后一次更新的时间


    public VoiceLiveDurationTracker(int liveType) {
        this.liveType = liveType;
    }

    /**
     * 记录直播类型并重新开始计时
     */
    public void start(int liveType) {
        this.liveType = liveType;
        resetTimes();
        this.playStart = SystemClock.elapsedRealtime();
    }

    /**
     * 记录更新时间并尝试上报
     */
    public void touch(int liveType) {
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        reportDuration(liveType);
    }


    /**
     * 所有时间清0
     */
    public void resetTimes() {
        this.playStart = 0;
        this.lastUpdateTime = 0;
    }


    public void reportDuration(int liveType) {
        // A report for a different type returns early and leaves the tracked times unchanged.
        if (liveType != this.liveType || this.liveType == 0 || playStart == 0) {
            return;//未在播放，不统计
        }

        // The duration is in milliseconds of elapsedRealtime.
        BiTraceSender.sendBiEvent(new CodeActionEvent(AppContext.getContext(), StatisticsKeys.VOICE_LIVE_DURATION, "语音直播", this.liveType, String.valueOf(lastUpdateTime - playStart)));

        // Clearing playStart means each start produces at most one report.
        resetTimes();
    }


}
