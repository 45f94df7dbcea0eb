/*
 * Tracks each pulled stream of the users present and reports per-stream pull quality on a
 * 60-second loop, plus a once-per-attempt pull result. Records keyed by stream id are created when
 * users join or a pull begins, and removed when users leave or a pull is cancelled; callers feed
 * state, remote delay and stall begin/end into them. The periodic report() drains each record's
 * stall counters and delay into one event per stream, so each event covers only the window since
 * the previous round. A pull attempt posts a 30-second timeout that reports an error unless
 * reportPullStreamTimeRecord cancels it first.
 */
package com.zaltatro.android.zego.fxmic.reporter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicPullRecordReporter extends MicLoopReporter {
    private static final String TAG = "YS-MicPullRecordReporter";

    /**
     * A ConcurrentHashMap, so that iterating in report() does not throw while callbacks add or
     * remove records.
     */
    private final Map<String, PullStreamRecord> pullStreamRecordMap = new ConcurrentHashMap<>();

    private static final long REPORTER_PULL_APM_PERIOD = 60 * 1000;

    /**
     * 拉流超时自定义属于Zego域错误码
     */
    private static final int ERROR_CODE_PULL_TIMEOUT = 1000;

    public MicPullRecordReporter() {
        setLoopPeriod(REPORTER_PULL_APM_PERIOD);
    }

    /**
     * 拉流用户在场记录
     */
    @Override
    public void onUserAdded(int sdkType, MicStreamInfo[] micUserList) {
        super.onUserAdded(sdkType, micUserList);
        if (micUserList == null) {
            return;
        }
        for (MicStreamInfo item : micUserList) {
            createRecord(item.streamID);
        }
    }

    /**
     * 拉流用户离场时移除
     */
    @Override
    public void onUserDeleted(int sdkType, MicStreamInfo[] micUserList) {
        super.onUserDeleted(sdkType, micUserList);
        if (micUserList == null) {
            return;
        }
        for (MicStreamInfo item : micUserList) {
            removeRecord(item.streamID);
        }
    }


    @Override
    public void onPlaySuccess(int sdkType, MicStreamInfo sdkPlayInfo) {
        super.onPlaySuccess(sdkType, sdkPlayInfo);
        // Any successful play starts the loop; start() ignores repeat calls while the loop is
        // already running.
        start();
    }

    @Override
    public void onPlayFailed(int sdkType, MicStreamInfo sdkPlayInfo, int errorCode, int subErrorCode) {
        super.onPlayFailed(sdkType, sdkPlayInfo, errorCode, subErrorCode);
        // Stops the loop only when no records remain; a failure while other streams are still
        // tracked keeps reporting.
        if (pullStreamRecordMap.isEmpty()) {
            stop();
        }
    }

    private PullStreamRecord getRecord(String streamID) {
        return pullStreamRecordMap.get(streamID);
    }

    public void createRecord(String streamID) {
        PullStreamRecord record = pullStreamRecordMap.get(streamID);
        // Keeps an existing record, so a repeat call for the same stream does not lose its stall
        // counters or a pending timeout.
        if (record == null) {
            record = new PullStreamRecord(streamID);
            pullStreamRecordMap.put(streamID, record);
        }
    }

    private void removeRecord(String streamId) {
        // Empty ids are ignored. Removing a record also cancels its pending timeout, so it cannot
        // report for a stream that is no longer tracked.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        PullStreamRecord record = pullStreamRecordMap.remove(streamId);
        if (record != null) {
            cancelPullTimeoutCheckTask(record);
        }
    }

    public void setState(String streamId, int pullState) {
        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            record.setState(pullState);
        }
    }

    public void setRemoteDelay(String streamId, long remoteDelay) {
        // Values above 20 000 are dropped and the earlier value stays; a record with no update in
        // a window reports -1.
        if (remoteDelay > 20000) {
            return;
        }
        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            record.setRemoteDelay(remoteDelay);
        }

    }

    public void beginStuck(String streamId) {
        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            record.getStuckInfo().beginStuck();
        }
    }

    public void endStuck(String streamId) {
        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            record.getStuckInfo().endStuck();
        }
    }

    @Override
    protected void report() {
        // One event per tracked stream per round; a map with no records sends nothing.
        for (PullStreamRecord record : pullStreamRecordMap.values()) {
            int pullState = record.getState();

            // States 0 and 2 count as connected only when isConnected() also holds; any other
            // state reports 0.
            boolean isPullConnected = ((pullState == 0 || pullState == 2) && isConnected());

            StuckInfo stuckInfo = record.getStuckInfo();
            long stuckTotalTime;
            long stuckTotalCount;
            long stuckObviousTotalCount;
            synchronized (stuckInfo) {
                // A stall still open at report time is split. The part so far is closed into this
                // window, adding its time and one count, and the stall restarts now so the rest
                // lands in the next window. For example, a stall begun at 1 000 ms with a report
                // at 1 500 ms adds 500 ms, one count and one obvious count here.
                if (stuckInfo.mIsBlocking) {
                    stuckInfo.endStuck();
                    stuckInfo.mStuckBeginTime = SystemClock.elapsedRealtime();
                }
                // Read and zeroed under the same lock as beginStuck and endStuck, so no stall
                // recorded between the read and the reset is lost.
                stuckTotalTime = stuckInfo.mStuckTotalTime;
                stuckTotalCount = stuckInfo.mStuckTotalCount;
                stuckObviousTotalCount = stuckInfo.mStuckObviousTotalCount;
                stuckInfo.mStuckTotalTime = 0L;
                stuckInfo.mStuckTotalCount = 0L;
                stuckInfo.mStuckObviousTotalCount = 0L;
            }

            boolean pullStuck = (stuckTotalCount > 0);

            long remoteDelay = record.getRemoteDelay();

            try {
                zegoStateListener.start2("111440", 0L);
                zegoStateListener.add("111440", "state", isPullConnected ? "1" : "0");
                setApmBaseParams("111440");
                // Stall fields are left out when micApiType is 3; state, base params and remote
                // delay are still sent.
                if (micApiType != 3) {
                    zegoStateListener.add("111440", "buf_cnt", String.valueOf(stuckTotalCount));
                    zegoStateListener.add("111440", "buf_time", String.valueOf(stuckTotalTime));
                    zegoStateListener.add("111440", "buf_cnt_detect", String.valueOf(stuckObviousTotalCount));
                }
                zegoStateListener.end2("111440", remoteDelay);
            } catch (Exception ignored) {
            }

            Logger.debug(TAG, "MicPullRecordReporter run   streamId:" + record.key
                            + "  isPullConnected:" + isPullConnected
                            + "  pullState:" + pullState
                            + "  pullStuck:" + pullStuck
                            + "  mStuckTotalTime:" + stuckTotalTime
                            + "  mStuckTotalCount:" + stuckTotalCount
                            + "  mStuckObviousTotalCount:" + stuckObviousTotalCount
                            + "  remoteDelay:" + remoteDelay
            );

            // Set back to -1 after each report, so a stream with no new delay sample in the next
            // window reports -1 rather than the old value.
            record.setRemoteDelay(PullStreamRecord.DEFAULT_DELAY_TIME);
        }
    }

    @Override
    public void reset() {
        super.reset();
        pullStreamRecordMap.clear();
    }

    /**
     * 开始拉流时长统计
     */
    public void beginPullStreamTimeRecord(String streamId) {
        // Creates the record if needed, then replaces any earlier timeout so only the latest
        // attempt is timed.
        createRecord(streamId);

        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            cancelPullTimeoutCheckTask(record);
            record.pullStreamStartTime = SystemClock.elapsedRealtime();
            MicPullTimeoutCheckRunnable checkRunnable = new MicPullTimeoutCheckRunnable(record);
            record.mMicPullTimeoutCheckRunnable = checkRunnable;
            mMainHandler.postDelayed(checkRunnable, 30000);
        }
    }

    public void cancelPullStreamTimeRecord(String streamId) {
        removeRecord(streamId);
    }

    /**
     * 上报拉流结果，成功时上报拉流时长
     */
    public void reportPullStreamTimeRecord(String streamId, boolean success, int errorCode) {
        // With no record (never begun, cancelled, or user gone), nothing is reported.
        PullStreamRecord record = getRecord(streamId);
        if (record != null) {
            cancelPullTimeoutCheckTask(record);
            if (success) {
                reportMicPullApmSuccess(record);
            } else {
                reportMicPullApmError(record, errorCode);
            }
        }
    }

    private static class PullStreamRecord {
        /**
         * Marks that no delay sample has arrived in the current window.
         */
        private static final long DEFAULT_DELAY_TIME = -1L;
        private int lastState;

        private long remoteDelay;

        private StuckInfo stuckInfo;

        private String key;

        //拉流开始时间
        private long pullStreamStartTime;

        //拉流超时Runnable
        private Runnable mMicPullTimeoutCheckRunnable;

        public PullStreamRecord(String key) {
            this.key = key;
            stuckInfo = new StuckInfo();
            remoteDelay = DEFAULT_DELAY_TIME;
        }

        public StuckInfo getStuckInfo() {
            return stuckInfo;
        }

        public void setState(int state) {
            lastState = state;
        }

        public int getState() {
            return lastState;
        }

        public void setRemoteDelay(long delay) {
            remoteDelay = delay;
        }

        public long getRemoteDelay() {
            return remoteDelay;
        }
    }

    /**
     * Stall accounting for one stream; every update takes the object's lock, which report() also
     * takes to read and reset the totals.
     */
    private static class StuckInfo {

        public volatile boolean mIsBlocking;

        public volatile long mStuckBeginTime;

        public volatile long mStuckTotalTime;
        public volatile long mStuckTotalCount;
        public volatile long mStuckObviousTotalCount;

        public synchronized void beginStuck() {
            mIsBlocking = true;
            mStuckBeginTime = SystemClock.elapsedRealtime();
        }

        public synchronized void endStuck() {
            mIsBlocking = false;
            // An end without a begin (begin time 0) still adds one count but no time. Costs of 200
            // ms or more also count as obvious; for example, 250 ms adds 250 to the total, one
            // count and one obvious count.
            if (mStuckBeginTime > 0) {
                long costTime = SystemClock.elapsedRealtime() - mStuckBeginTime;
                mStuckTotalTime += costTime;
                if (costTime >= 200) {
                    mStuckObviousTotalCount++;
                }
            }
            mStuckTotalCount++;
            // Zeroing the begin time keeps a second endStuck from adding the same interval again.
            mStuckBeginTime = 0L;
        }

        @Override
        public String toString() {
            return "StuckInfo{" +
                    "mIsBlocking=" + mIsBlocking +
                    ", mStuckBeginTime=" + mStuckBeginTime +
                    ", mStuckTotalTime=" + mStuckTotalTime +
                    ", mStuckTotalCount=" + mStuckTotalCount +
                    ", mStuckObviousTotalCount=" + mStuckObviousTotalCount +
                    '}';
        }
    }

    private class MicPullTimeoutCheckRunnable implements Runnable {
        private final PullStreamRecord record;

        public MicPullTimeoutCheckRunnable(PullStreamRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            if (record == null) {
                return;
            }
            // Clears its own handle first, so a later cancel finds nothing to remove.
            record.mMicPullTimeoutCheckRunnable = null;
            reportMicPullApmError(record, ERROR_CODE_PULL_TIMEOUT);
        }
    }

    private void cancelPullTimeoutCheckTask(PullStreamRecord record) {
        Runnable runnable = record.mMicPullTimeoutCheckRunnable;
        if (runnable != null) {
            mMainHandler.removeCallbacks(runnable);
            record.mMicPullTimeoutCheckRunnable = null;
        }
    }

    private void reportMicPullApmSuccess(PullStreamRecord record) {
        // A start time of 0 means no attempt is open, because an earlier success, error or timeout
        // zeroed it; so each attempt reports success at most once.
        if (record == null || record.pullStreamStartTime <= 0) {
            return;
        }
        long pullStreamTotalTime = SystemClock.elapsedRealtime() - record.pullStreamStartTime;
        record.pullStreamStartTime = 0;
        Logger.debug(TAG, "MicPullRecordReporter reportMicPullApmSuccess pullStreamTotalTime:" + pullStreamTotalTime);
        // Durations of zero or less are logged but not sent.
        if (pullStreamTotalTime <= 0) {
            return;
        }
        try {
            zegoStateListener.start2("111435", 0L);
            setApmBaseParams("111435");
            zegoStateListener.end2("111435", pullStreamTotalTime);
        } catch (Exception ignored) {

        }
    }

    private void reportMicPullApmError(PullStreamRecord record, int errorCode) {
        if (record == null) {
            return;
        }
        // Zeroing the start closes the attempt, so a success that arrives after a timeout error is
        // not sent.
        record.pullStreamStartTime = 0;
        Logger.debug(TAG, "MicPullRecordReporter reportMicPullApmError");
        try {
            zegoStateListener.start("111435");
            //获取接口是否成功
            zegoStateListener.add("111435", "state", "0");
            setApmBaseParams("111435");
            //拉流失败类型
            zegoStateListener.add("111435", "te", "E1");
            //拉流失败位置
            zegoStateListener.add("111435", "position", "1");
            //拉流失败code
            zegoStateListener.add("111435", "fs", String.valueOf(errorCode));
            zegoStateListener.end("111435");
        } catch (Exception e) {
        }
    }
}
