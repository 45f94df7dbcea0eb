/*
 * Periodically reports the health of the local push stream to APM. A successful local push starts
 * the loop and a failed one stops it; the constructor sets the period to 60 * 1000. Callers feed
 * stuck, push-state and heartbeat-state values through the setters into a lazily created record.
 * Each report() reads that record, clears the stuck flag and sends one trace under key "111441"
 * through zegoStateListener. reset() replaces the record, so values from an earlier session are
 * not carried into later reports.
 */
package com.zaltatro.android.zego.fxmic.reporter;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

public class MicPushRecordReporter extends MicLoopReporter {
    private static final long REPORTER_PUSH_APM_PERIOD = 60 * 1000;
    private static final String TAG = "YS-MicPushRecordReporter";
    private PushStreamRecord pushStreamRecord;

    public MicPushRecordReporter() {
        setLoopPeriod(REPORTER_PUSH_APM_PERIOD);
    }

    @Override
    public void onLocalPushSuccess(int streamType, MicStreamInfo streamInfo) {
        super.onLocalPushSuccess(streamType, streamInfo);
        start();
    }

    @Override
    public void onLocalPushFailed(int streamType, int errorCode, int count, MicStreamInfo streamInfo) {
        super.onLocalPushFailed(streamType, errorCode, count, streamInfo);
        stop();
    }

    /**
     * Creates the record on first use, so the setters work even if reset() has never been called.
     */
    private PushStreamRecord getRecord() {
        if (pushStreamRecord == null) {
            pushStreamRecord = new PushStreamRecord();
        }
        return pushStreamRecord;
    }

    public void setStuck(boolean stuck) {
        getRecord().setStuck(stuck);
    }

    public void setState(int state) {
        getRecord().setState(state);
    }

    public void setHeartbeatState(int state) {
        getRecord().setHeartbeatState(state);
    }

    @Override
    protected void report() {
        PushStreamRecord record = getRecord();
        boolean pushStuck = record.isStuck();
        // The flag is cleared right after it is read, so one stall shows as buf_cnt=1 in a single
        // report only, unless setStuck(true) is called again before the next period.
        record.setStuck(false);
        // Both connection flags also require isConnected(), so while the reporter is not connected
        // it sends 0 for state and state_1 whatever the record holds.
        boolean isPushConnected = record.isPushConnected() && isConnected();
        boolean isHeartbeatConnected = record.isHeartbeatConnected() && isConnected();
        Logger.log(TAG, "MicPushRecordReporter run " + "  isPushConnected:" + isPushConnected
                + "  pushStuck:" + pushStuck + "  lastState:" + record.lastState
                + "  isHeartbeatConnected:" + isHeartbeatConnected + "  heartbeatState:" + record.heartbeatState);
        try {
            String numTypeId = "111441";
            // Every attribute below is added between start and end for the same key, and the
            // exception handler keeps a failure here from leaving report() by an exception.
            zegoStateListener.start(numTypeId);
            zegoStateListener.add(numTypeId, "state", isPushConnected ? "1" : "0");
            setApmBaseParams(numTypeId);
            // When micApiType is 3, buf_cnt is left out, so that trace carries no stuck value at
            // all.
            if (micApiType != 3) {
                zegoStateListener.add(numTypeId, "buf_cnt", pushStuck ? "1" : "0");
            }
            zegoStateListener.add(numTypeId, "state_1", isHeartbeatConnected ? "1" : "0");
            zegoStateListener.add(numTypeId, "para1", String.valueOf(switchSDk));
            zegoStateListener.end(numTypeId);
        } catch (Exception e) {
        }
    }

    @Override
    public void reset() {
        super.reset();
        pushStreamRecord = new PushStreamRecord();
    }

    /**
     * Keeps the latest values between reports; report() clears only isStuck, and the other fields
     * persist until reset() swaps in a new record.
     */
    private static class PushStreamRecord {
        private int lastState;
        private boolean isStuck;
        private int heartbeatState;

        public void setState(int lastState) {
            this.lastState = lastState;
        }

        public boolean isStuck() {
            return isStuck;
        }

        public void setStuck(boolean stuck) {
            isStuck = stuck;
        }

        public void setHeartbeatState(int state) {
            this.heartbeatState = state;
        }

        // states 0 and 4 count as a connected push
        private boolean isPushConnected() {
            return lastState == 0 || lastState == 4;
        }

        /**
         * Ignores the stored heartbeatState and asks MicReportManager instead; heartbeatState is
         * only written to the log line.
         */
        private boolean isHeartbeatConnected(){
            return MicReportManager.getInstance().isHeartbeatConnected();
        }
    }
}
