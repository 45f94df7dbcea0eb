/*
 * Holds the push reporter it shares with other monitors and overrides the heartbeat callback,
 * which here only calls the base class's empty handler.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.report.MicPushRecordReporter2;

public class MicHeartbeatMonitor extends BaseMicMonitor2{

    private final MicPushRecordReporter2 heartbeatStats;

    public MicHeartbeatMonitor(MicPushRecordReporter2 recorder) {
        heartbeatStats = recorder;
    }

    @Override
    public void onHeartbeatCallback(String streamId, int type, int subType, int timestamp, byte[] data) {
        super.onHeartbeatCallback(streamId, type, subType, timestamp, data);
    }
}
