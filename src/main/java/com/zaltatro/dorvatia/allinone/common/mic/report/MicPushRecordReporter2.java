/*
 * Reports local push health to APM once a minute from one PushState. The report covers whether the
 * last push state was connected, whether a stall was flagged since the previous report, and
 * whether the heartbeat is alive. Setters update that state between reports, and resetRecords
 * replaces it with a fresh one whose last state is -1.
 */
package com.zaltatro.dorvatia.allinone.common.mic.report;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PUSH_RATE_ON_MINUTE;

/**
 * 推流数据分析
 */
public class MicPushRecordReporter2 extends MicMonitorBase {

    private PushState pushState;


    public MicPushRecordReporter2() {
        scheduleReport(1 * 60 * 1000L);
    }

    @Override
    public void onLocalPushSuccess(int pushType, MicStreamInfo info) {
        super.onLocalPushSuccess(pushType, info);
        markPlaySuccess();
    }


    @Override
    public void onLocalPushFailed(int pushType, int errorCode, int errorSubCode, MicStreamInfo info) {
        super.onLocalPushFailed(pushType, errorCode, errorSubCode, info);
        markPlayFailed();
    }

    private PushState getPushState() {
        // Created lazily, so setters called before any reset still have a state to write.
        if (pushState == null) pushState = new PushState();
        return pushState;
    }

    public void setPushStuck(boolean stuck) {
        getPushState().setStuck(stuck);
    }

    public void setPushLastState(int state) {
        getPushState().setLastState(state);
    }

    @Override
    protected void reportStuckRecords() {
        PushState state = getPushState();

        // The stall flag is read and then cleared, so buf_cnt is 1 if any stall was flagged during
        // the minute and 0 otherwise.
        boolean pushStuck = state.stuck;
        state.setStuck(false);
        // Last state 1 counts as connected, but only while the base class also reports a
        // connection.
        boolean pushConnected = state.isLastStateConnected() && isConnected();

        boolean heartBeatConnected = state.isHeartbeatAlive() && isConnected();

        Logger.debug("MicPushRecordReporter", "MicPushRecordReporter run" +
                "   isPushConnected:" + pushConnected + "  pushStuck:" + pushStuck +
                "  lastState:" + state.lastState +
                "  isHeartbeatConnected:" + heartBeatConnected +
                "  heartbeatState:" + state.heartbeatState);

        APM_MIC_PUSH_RATE_ON_MINUTE.startRate(pushConnected);

        beginApmReport(APM_MIC_PUSH_RATE_ON_MINUTE);

        // buf_cnt is left out when micApiType is 3.
        if (micApiType != 3) {
            APM_MIC_PUSH_RATE_ON_MINUTE.addParams("buf_cnt", String.valueOf(pushStuck ? 1 : 0));
        }
        APM_MIC_PUSH_RATE_ON_MINUTE.addParams("state_1", String.valueOf(heartBeatConnected ? 1 : 0));
        APM_MIC_PUSH_RATE_ON_MINUTE.addParams("para1", String.valueOf(switchSDk));

        APM_MIC_PUSH_RATE_ON_MINUTE.end();
    }

    @Override
    public void resetRecords() {
        super.resetRecords();
        pushState = new PushState();
    }

    private static class PushState {
        private boolean stuck;
        private int heartbeatState;
        private int lastState = -1;

        public void setLastState(int lastState) {
            this.lastState = lastState;
        }

        public void setStuck(boolean stuck) {
            this.stuck = stuck;
        }


        private boolean isLastStateConnected() {
            return lastState == 1;
        }

        /**
         * Reads the live connection flag from MicReportManager rather than any stored state.
         */
        private boolean isHeartbeatAlive() {
            return MicReportManager.getInstance().isConnected();
        }
    }
}
