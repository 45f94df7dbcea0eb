/*
 * Flags network stalls on the push and pull sides by translating SDK callbacks into calls on the
 * two record reporters passed in. Push stalls are inferred from publish quality samples. Pull
 * stalls are bracketed by begin and end live events per stream.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;
import android.text.TextUtils;

import com.zaltatro.android.zego.fxmic.reporter.MicPullRecordReporter;
import com.zaltatro.android.zego.fxmic.reporter.MicPushRecordReporter;
import com.zaltatro.dorvatia.mic.StreamQualityData;

import java.util.HashMap;

/**
 * 连麦卡顿监控
 * <p>
 * 拉流怎么算卡顿？
 * 1. 收到了卡顿通知才算卡顿，开始也需要结束也需要
 * <p>
 * 推流怎么算卡顿？
 * 1. 发送音频码率为 0 即发送卡顿
 */
public class MicNetStuckMonitor extends BaseMicMonitor2 {
    private static final String TAG = "MicNetStuckMonitor";
    private final MicPullRecordReporter mMicPullRecordReporter;
    private final MicPushRecordReporter mMicPushRecordReporter;

    public MicNetStuckMonitor(MicPullRecordReporter mMicPullRecordReporter, MicPushRecordReporter mMicPushRecordReporter) {
        this.mMicPullRecordReporter = mMicPullRecordReporter;
        this.mMicPushRecordReporter = mMicPushRecordReporter;
    }

    @Override
    public void onPublishQualityUpdate(int monitorId, StreamQualityData quality) {
        super.onPublishQualityUpdate(monitorId, quality);

        if (quality == null) {
            return;
        }

        // Any sample with a sent audio value of zero or less marks the push as stuck. Nothing here
        // clears the flag.
        if (quality.senAudio <= 0) {
            mMicPushRecordReporter.setStuck(true);
        }
    }

    @Override
    public void onLiveEvent(int monitorId, int eventId, HashMap<String, String> params) {
        super.onLiveEvent(monitorId, eventId, params);

        if (params == null) {
            return;
        }

        String streamID = params.get("StreamID");

        // Pull stall tracking is keyed by stream, so events without a "StreamID" entry are
        // ignored.
        if (TextUtils.isEmpty(streamID)) {
            return;
        }

        // Event 9 opens a stall for the stream and event 10 closes it; every other event id is
        // ignored.
        if (eventId == 9) {
            mMicPullRecordReporter.beginStuck(streamID);
        } else if (eventId == 10) {
            mMicPullRecordReporter.endStuck(streamID);
        }
    }
}
