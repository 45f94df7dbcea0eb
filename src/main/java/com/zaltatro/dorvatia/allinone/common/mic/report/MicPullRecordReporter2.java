/*
 * Tracks every pulled remote stream in a map keyed by stream ID and reports to APM for each
 * stream. Once a minute it reports a connection, stall and remote-delay summary; per pull attempt
 * it reports either the load time or an error. onPullStart records the start time and arms a
 * 30-second timeout on the main handler. onPullResult, or removal of the stream, cancels that
 * timeout; if it fires, the attempt is reported as error 1000. Stall counters and the remote delay
 * accumulate between minute reports and are reset after each one, while a stall still open at
 * report time is split across both windows.
 */
package com.zaltatro.dorvatia.allinone.common.mic.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PULL_LOAD_TIME;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PULL_RATE;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PULL_RATE_ON_MINUTE;

/**
 * 拉流数据分析
 */
public class MicPullRecordReporter2 extends MicMonitorBase {

    /**
     * ConcurrentHashMap lets the minute report iterate while callbacks add or remove streams; it
     * rejects null keys, so stream IDs given to addStream must be non-null.
     */
    private final Map<String, PullStreamState> streamStates = new ConcurrentHashMap<>();

    public MicPullRecordReporter2() {
        // One minute in milliseconds between reportStuckRecords calls.
        scheduleReport(1 * 60 * 1000L);
    }

    @Override
    public void onUserAdded(int channelType, MicStreamInfo[] streams) {
        super.onUserAdded(channelType, streams);

        if (streams == null) return;
        for (MicStreamInfo stream : streams) {
            addStream(stream.streamID);
        }
    }

    @Override
    public void onUserDeleted(int channelType, MicStreamInfo[] streams) {
        super.onUserDeleted(channelType, streams);

        if (streams == null) return;
        for (MicStreamInfo stream : streams) {
            removeStream(stream.streamID);
        }
    }

    @Override
    public void onPlaySuccess(int channelType, MicStreamInfo info) {
        super.onPlaySuccess(channelType, info);
        markPlaySuccess();
    }

    @Override
    public void onPlayFailed(int channelType, MicStreamInfo info, int errorCode, int errorSubCode) {
        super.onPlayFailed(channelType, info, errorCode, errorSubCode);
        // A play failure is passed to markPlayFailed only while no stream is tracked.
        if (streamStates.isEmpty()) {
            markPlayFailed();
        }
    }

    private PullStreamState getStreamState(String streamId) {
        return streamStates.get(streamId);
    }

    /**
     * Creates state for an unknown ID and keeps an existing entry, so repeated adds never reset a
     * stream's counters or pending timeout.
     */
    public void addStream(String streamId) {
        PullStreamState state = streamStates.get(streamId);
        if (state == null) {
            state = new PullStreamState(streamId);
            streamStates.put(streamId, state);
        }
    }

    private void removeStream(String streamId) {
        // Null or empty IDs are ignored. Removing a stream cancels its pending timeout, so it
        // cannot report after the stream is gone.
        if (TextUtils.isEmpty(streamId)) return;
        PullStreamState state = streamStates.remove(streamId);
        if (state != null) {
            cancelPullTimeout(state);
        }
    }

    public void setPullState(String streamId, int state) {
        PullStreamState streamState = getStreamState(streamId);
        if (streamState == null) return;
        streamState.setPullState(state);
    }

    public void setStreamDelay(String streamId, long ms) {
        // Delays over 20000 ms are dropped, leaving the previous value (or -1) in place.
        if (ms > 20000L) return;

        PullStreamState streamState = getStreamState(streamId);
        if (streamState == null) return;

        streamState.setRemoteDelay(ms);
    }

    public void markStuckStart(String streamId) {
        PullStreamState streamState = getStreamState(streamId);
        if (streamState == null) return;

        streamState.getStuckInfo().markBlocking();
    }

    public void markStuckEnd(String streamId) {
        PullStreamState streamState = getStreamState(streamId);
        if (streamState == null) return;

        streamState.getStuckInfo().markUnblocking();
    }

    public void resetStuck(String streamId) {
        PullStreamState streamState = getStreamState(streamId);
        if (streamState == null) return;

        streamState.getStuckInfo().clearStuck();
    }

    @Override
    protected void reportStuckRecords() {
        for (PullStreamState state : streamStates.values()) {
            int pullState = state.getPullState();

            // Pull state 1 counts as connected, but only while the base class also reports a
            // connection.
            boolean pullConnected = pullState == 1 && isConnected();
            StuckInfo info = state.getStuckInfo();
            // A stall still open at report time is closed now, so its time lands in this window,
            // then reopened from now, so the rest counts in the next one. For example, a stall
            // from 50,000 ms to 65,000 ms with a report at 60,000 ms adds 10,000 ms here and 5,000
            // ms next time, with one count in each window.
            if (info.blocking) {
                info.markUnblocking();
                info.stuckBeginTime = SystemClock.elapsedRealtime();
                info.blocking = true;
            }
            boolean pullStuck = info.stuckCount > 0;

            long remoteDelay = state.getRemoteDelay();

            // The timer starts at 0 and ends with the latest remote delay, which is -1 when none
            // was set this minute.
            APM_MIC_PULL_RATE_ON_MINUTE.startTimeConsuming(0L);
            ApmStatisticsProxy.getInstance().setBooleanData(APM_MIC_PULL_RATE_ON_MINUTE, pullConnected);
            beginApmReport(APM_MIC_PULL_RATE_ON_MINUTE);

            APM_MIC_PULL_RATE_ON_MINUTE.addParams("buf_cnt", String.valueOf(info.stuckCount));
            APM_MIC_PULL_RATE_ON_MINUTE.addParams("buf_time", String.valueOf(info.totalStuckTime));
            APM_MIC_PULL_RATE_ON_MINUTE.addParams("buf_cnt_detect", String.valueOf(info.obviousStuckCount));

            APM_MIC_PULL_RATE_ON_MINUTE.end(remoteDelay);

            Logger.debug("MicPullRecordReporter", "MicPullRecordReporter run" +
                    "   streamId:" + state.streamId +
                    "  isPullConnected:" + pullConnected + "  pullState:" + pullState +
                    "  pullStuck:" + pullStuck +
                    "  mStuckTotalTime:" + info.totalStuckTime +
                    "  mStuckTotalCount:" + info.stuckCount +
                    "  mStuckObviousTotalCount:" + info.obviousStuckCount +
                    "  remoteDelay:" + remoteDelay);

            // Counters and delay are cleared so each report covers one minute only; a stall's open
            // state survives the reset.
            info.totalStuckTime = 0L;
            info.stuckCount = 0L;
            info.obviousStuckCount = 0L;
            state.setRemoteDelay(-1L);
        }
    }

    @Override
    public void resetRecords() {
        super.resetRecords();
        // Every pending timeout is cancelled before the map is cleared, because cleared states
        // could no longer be reached to cancel them.
        for (PullStreamState state : streamStates.values()) {
            cancelPullTimeout(state);
        }
        streamStates.clear();
    }

    public void onPullStart(String streamId) {
        // Adds the stream if it is untracked, so a pull can start before the user-added callback.
        addStream(streamId);

        PullStreamState state = getStreamState(streamId);
        if (state == null) return;

        // A restart replaces the earlier timeout rather than leaving two pending.
        cancelPullTimeout(state);

        state.pullStartTime = SystemClock.elapsedRealtime();
        PullTimeoutTask task = new PullTimeoutTask(state);
        state.timeoutTask = task;
        mMainHandler.postDelayed(task, 30000L);
    }

    public void onPullStop(String streamId) {
        removeStream(streamId);
    }

    /**
     * 上报拉流结果：成功时上报拉流耗时，失败时上报错误码
     */
    public void onPullResult(String streamId, boolean succeed, int errorCode) {
        PullStreamState state = getStreamState(streamId);
        if (state == null) return;

        // Cancelling first keeps the same attempt from also being reported as a timeout.
        cancelPullTimeout(state);

        if (succeed) {
            reportPullSuccess(state);
        } else {
            reportPullError(state, errorCode);
        }
    }

    private class PullTimeoutTask implements Runnable {

        private final PullStreamState streamState;

        public PullTimeoutTask(PullStreamState state) {
            streamState = state;
        }

        @Override
        public void run() {
            if (streamState == null) return;
            // Cleared first so a later cancelPullTimeout does not try to remove a task that has
            // already run.
            streamState.timeoutTask = null;
            reportPullError(streamState, 1000);
        }
    }

    private void cancelPullTimeout(PullStreamState state) {
        Runnable task = state.timeoutTask;
        if (task != null) {
            mMainHandler.removeCallbacks(task);
            state.timeoutTask = null;
        }
    }

    private void reportPullSuccess(PullStreamState state) {
        // A zero start time means no attempt is pending, so a result after an earlier success,
        // error or timeout for the same attempt sends no load time.
        if (state == null || state.pullStartTime <= 0) return;
        // 拉流时长
        long pullStreamTotalTime = SystemClock.elapsedRealtime() - state.pullStartTime;
        state.pullStartTime = 0L;
        Logger.debug("MicPullRecordReporter", "MicPullRecordReporter reportMicPullApmSuccess" +
                " pullStreamTotalTime:" + pullStreamTotalTime);

        // A non-positive elapsed time is not reported.
        if (pullStreamTotalTime <= 0) return;

        APM_MIC_PULL_LOAD_TIME.startTimeConsuming(0L);
        beginApmReport(APM_MIC_PULL_LOAD_TIME);

        APM_MIC_PULL_LOAD_TIME.end(pullStreamTotalTime);
    }

    private void reportPullError(PullStreamState state, int errorCode) {
        if (state == null) return;
        // Clearing the start time stops a later success for this attempt from being timed; the
        // error is still reported when no attempt is pending.
        state.pullStartTime = 0L;

        Logger.debug("MicPullRecordReporter", "MicPullRecordReporter reportMicPullApmError");

        APM_MIC_PULL_RATE.startRate(false);
        beginApmReport(APM_MIC_PULL_RATE);

        APM_MIC_PULL_RATE.addError("E1", "1", errorCode);

        APM_MIC_PULL_RATE.end();
    }

    private static class PullStreamState {
        private String streamId;
        /**
         * Stays -1 until setPullState is called; only 1 counts as connected.
         */
        private int pullState = -1;
        private StuckInfo stuckInfo = new StuckInfo();
        /**
         * -1 means no delay has been set since the last minute report.
         */
        private long remoteDelay = -1L;

        private long pullStartTime;
        private Runnable timeoutTask;

        public PullStreamState(String streamId) {
            this.streamId = streamId;
        }

        public StuckInfo getStuckInfo() {
            return stuckInfo;
        }

        public void setPullState(int pullState) {
            this.pullState = pullState;
        }

        public int getPullState() {
            return this.pullState;
        }

        public void setRemoteDelay(long remoteDelay) {
            this.remoteDelay = remoteDelay;
        }

        public long getRemoteDelay() {
            return remoteDelay;
        }
    }


    private static class StuckInfo {
        /// stuck
        public volatile boolean blocking;
        public volatile long stuckBeginTime = 0L;
        // 卡顿总时长
        public volatile long totalStuckTime;
        // 卡顿次数
        public volatile long stuckCount;
        // 明显卡顿次数
        public volatile long obviousStuckCount;

        /**
         * Marking again while already blocking restarts the stall from now and drops the earlier
         * part.
         */
        public void markBlocking() {
            blocking = true;
            stuckBeginTime = SystemClock.elapsedRealtime();
        }

        public void markUnblocking() {
            blocking = false;
            // Only an open stall is counted. For example, blocking at 1,000 ms and unblocking at
            // 1,350 ms adds 350 ms, one stall and, since 350 ≥ 200, one obvious stall.
            if (stuckBeginTime > 0) {
                long now = SystemClock.elapsedRealtime();
                long stuckDuration = now - stuckBeginTime;
                totalStuckTime += stuckDuration;
                if (stuckDuration >= 200L) {
                    obviousStuckCount++;
                }
                stuckCount++;
                stuckBeginTime = 0;
            }
        }

        /**
         * Drops the open stall without adding its time or count.
         */
        public void clearStuck() {
            stuckBeginTime = 0L;
            blocking = false;
        }

        @Override
        public String toString() {
            return "StuckInfo{" +
                    "mIsBlocking=" + blocking +
                    ", mStuckBeginTime=" + stuckBeginTime +
                    ", mStuckTotalTime=" + totalStuckTime +
                    ", mStuckTotalCount=" + stuckCount +
                    ", mStuckObviousTotalCount=" + obviousStuckCount +
                    '}';
        }
    }
}
