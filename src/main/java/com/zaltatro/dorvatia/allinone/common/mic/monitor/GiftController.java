/*
 * Turns mic engine callbacks into stuck marks on the two recorders given at construction. Push
 * quality updates feed the push recorder, and live events that carry a stream id feed the pull
 * recorder. Each override calls BaseMicMonitor2 first, so the base's handling always runs before
 * anything is recorded.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.mic.report.MicPullRecordReporter2;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicPushRecordReporter2;
import com.zaltatro.dorvatia.mic.StreamQualityData;

import java.util.HashMap;

/**
 * 连麦卡顿监控
 * 拉流：收到卡顿开始/结束事件才算卡顿（1、4 开始，2、5 结束，3、6 远端停止）；
 * 推流：发送音频码率为 0 即推流卡顿
 */
public class GiftController extends BaseMicMonitor2 {

    private final MicPullRecordReporter2 pullRecorder;
    private final MicPushRecordReporter2 pushRecorder;

    public GiftController(MicPullRecordReporter2 pullRecorder, MicPushRecordReporter2 pushRecorder) {
        this.pullRecorder = pullRecorder;
        this.pushRecorder = pushRecorder;
    }

    @Override
    public void onPublishQualityUpdate(int micApiType, StreamQualityData data) {
        super.onPublishQualityUpdate(micApiType, data);
        if (data == null) {
            return;
        }
        // Only an update that sends no audio (senAudio zero or below) touches the recorder. It
        // sets the push stuck flag to true, and an update that does send audio leaves the flag
        // unchanged.
        if (data.senAudio <= 0) {
            pushRecorder.setPushStuck(true);
        }
    }

    @Override
    public void onLiveEvent(int micApiType, int eventCode, HashMap<String, String> paramList) {
        super.onLiveEvent(micApiType, eventCode, paramList);
        if (paramList == null) {
            return;
        }
        // A pull event is tied to its record by the stream id in the params. Without one the event
        // is dropped, whatever its code.
        String streamId = paramList.get(LIVE_EVENT_KEY_STREAM_ID);
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        if (eventCode == 1 || eventCode == 4) {
            pullRecorder.markStuckStart(streamId);
        } else if (eventCode == 2 || eventCode == 5) {
            pullRecorder.markStuckEnd(streamId);
        } else if (eventCode == 3 || eventCode == 6) {
            pullRecorder.resetStuck(streamId);
        }
    }
}
