/*
 * Times each pull on the pull recorder by stream id. Starting a play opens the record, success or
 * failure gives it a result, and stopping the play closes it. Every override calls BaseMicMonitor2
 * first and skips a null stream.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.report.MicPullRecordReporter2;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

/**
 * 拉流耗时监控：从开始拉流到拉流成功/失败，交给拉流记录上报
 */
public class MakeVideoCoverTask extends BaseMicMonitor2 {

    private final MicPullRecordReporter2 pullRecorder;

    public MakeVideoCoverTask(MicPullRecordReporter2 pullRecorder) {
        this.pullRecorder = pullRecorder;
    }

    @Override
    public void startPlayStream(MicStreamInfo streamInfo) {
        super.startPlayStream(streamInfo);
        if (streamInfo != null) {
            pullRecorder.onPullStart(streamInfo.streamID);
        }
    }

    @Override
    public void stopPlayStream(MicStreamInfo streamInfo) {
        super.stopPlayStream(streamInfo);
        if (streamInfo != null) {
            pullRecorder.onPullStop(streamInfo.streamID);
        }
    }

    @Override
    public void onPlaySuccess(int micApiType, MicStreamInfo streamInfo) {
        super.onPlaySuccess(micApiType, streamInfo);
        if (streamInfo != null) {
            // A success is passed on with code 0.
            pullRecorder.onPullResult(streamInfo.streamID, true, 0);
        }
    }

    @Override
    public void onPlayFailed(int micApiType, MicStreamInfo streamInfo, int reason, int duration) {
        super.onPlayFailed(micApiType, streamInfo, reason, duration);
        if (streamInfo != null) {
            // A failure passes the engine's reason code on, but the duration argument is not
            // passed.
            pullRecorder.onPullResult(streamInfo.streamID, false, reason);
        }
    }
}
