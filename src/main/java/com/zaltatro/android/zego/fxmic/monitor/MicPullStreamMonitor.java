/*
 * Times how long each pulled stream takes to start playing. The timer opens on startPlayStream and
 * is then settled by one of three outcomes: cancelled on stopPlayStream, reported as a success
 * with code 0, or reported as a failure with the SDK error code. Every call is keyed by the
 * stream's streamID.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;
import com.zaltatro.android.zego.fxmic.reporter.MicPullRecordReporter;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

public class MicPullStreamMonitor extends BaseMicMonitor2 {
    private static final String TAG = "MicPullAndPushRateMonitor";
    private final MicPullRecordReporter mMicPullRecordReporter;

    public MicPullStreamMonitor(MicPullRecordReporter mMicPullRecordReporter) {
        this.mMicPullRecordReporter = mMicPullRecordReporter;
    }

    @Override
    public void startPlayStream(MicStreamInfo streamInfo) {
        super.startPlayStream(streamInfo);
        // Both checks guard against a null reporter from the constructor and a null stream from
        // the caller.
        if (mMicPullRecordReporter != null && streamInfo != null) {
            mMicPullRecordReporter.beginPullStreamTimeRecord(streamInfo.streamID);
        }
    }

    @Override
    public void stopPlayStream(MicStreamInfo streamInfo) {
        super.stopPlayStream(streamInfo);
        if (mMicPullRecordReporter != null && streamInfo != null) {
            // Cancelling rather than reporting keeps a play that was stopped before it succeeded
            // or failed from being recorded.
            mMicPullRecordReporter.cancelPullStreamTimeRecord(streamInfo.streamID);
        }
    }

    @Override
    public void onPlaySuccess(int monitorId, MicStreamInfo streamInfo) {
        super.onPlaySuccess(monitorId, streamInfo);
        if (mMicPullRecordReporter != null & streamInfo != null) {
            // Success is reported with error code 0.
            mMicPullRecordReporter.reportPullStreamTimeRecord(streamInfo.streamID, true, 0);
        }
    }

    @Override
    public void onPlayFailed(int monitorId, MicStreamInfo streamInfo, int errorCode, int extendedData) {
        super.onPlayFailed(monitorId, streamInfo, errorCode, extendedData);
        if (mMicPullRecordReporter != null & streamInfo != null) {
            // The SDK error code is reported, and extendedData is not passed on.
            mMicPullRecordReporter.reportPullStreamTimeRecord(
                    streamInfo.streamID,
                    false,
                    errorCode
            );
        }
    }
}
