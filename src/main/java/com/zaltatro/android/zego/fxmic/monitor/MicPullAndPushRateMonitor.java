/*
 * Routes selected live events to the pull or push record reporter, which records the stream's
 * media state by event id.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;
import android.text.TextUtils;

import com.zaltatro.android.zego.fxmic.reporter.MicPullRecordReporter;
import com.zaltatro.android.zego.fxmic.reporter.MicPushRecordReporter;

import java.util.HashMap;

/**
 * 媒体是否有帧率监控
 */
public class MicPullAndPushRateMonitor extends BaseMicMonitor2 {
    private static final String TAG = "MicPullAndPushRateMonitor";
    private final MicPullRecordReporter mMicPullRecordReporter;
    private final MicPushRecordReporter mMicPushRecordReporter;

    public MicPullAndPushRateMonitor(MicPullRecordReporter mMicPullRecordReporter, MicPushRecordReporter mMicPushRecordReporter) {
        this.mMicPullRecordReporter = mMicPullRecordReporter;
        this.mMicPushRecordReporter = mMicPushRecordReporter;
    }

    @Override
    public void onLiveEvent(int monitorId, int eventId, HashMap<String, String> params) {
        super.onLiveEvent(monitorId, eventId, params);

        // A null map returns here even for push events, which never read it.
        if (params == null) {
            return;
        }

        // 1、2、5 交给拉流记录，3、4、6 交给推流记录
        if (eventId != 1 && eventId != 2 && eventId != 5) {
            if (eventId == 3 || eventId == 4 || eventId == 6) {
                mMicPushRecordReporter.setState(eventId);
            }
        } else {
            String streamID = params.get("StreamID");

            if (!TextUtils.isEmpty(streamID)) {
                mMicPullRecordReporter.setState(streamID, eventId);
            }
        }
    }

}
