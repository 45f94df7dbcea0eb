/*
 * Keeps the last connection state, 1 or 0, for each pulled stream and for the local push.
 * First-frame renders, success callbacks and retry-success events write 1. Failure callbacks and
 * retry or temporary-disconnect events write 0. Because each callback simply overwrites the value,
 * whichever came last decides the state. Every override calls BaseMicMonitor2 first.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.mic.report.MicPullRecordReporter2;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicPushRecordReporter2;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import java.util.HashMap;

/**
 * 推拉流连接状态监控：1 为已连通，0 为断开
 * 拉流：首帧渲染或拉流成功为连通，拉流失败、重试（7）、临时断开（9）为断开，重试成功（8）为连通；
 * 推流：推流成功为连通，推流失败、重试（10）、临时断开（12）为断开，重试成功（11）为连通
 */
public class MakeVideoCoverClipFirstFrameTask extends BaseMicMonitor2 {

    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 0;

    private final MicPullRecordReporter2 pullRecorder;
    private final MicPushRecordReporter2 pushRecorder;

    public MakeVideoCoverClipFirstFrameTask(MicPullRecordReporter2 pullRecorder, MicPushRecordReporter2 pushRecorder) {
        this.pullRecorder = pullRecorder;
        this.pushRecorder = pushRecorder;
    }

    /**
     * A rendered first frame counts as connected even when no play-success callback has come for
     * that stream.
     */
    @Override
    public void onFirstFrameRendered(int micApiType, MicStreamInfo user, int width, int height) {
        super.onFirstFrameRendered(micApiType, user, width, height);
        if (user != null) {
            pullRecorder.setPullState(user.streamID, STATE_CONNECTED);
        }
    }

    @Override
    public void onPlaySuccess(int micApiType, MicStreamInfo user) {
        super.onPlaySuccess(micApiType, user);
        if (user != null) {
            pullRecorder.setPullState(user.streamID, STATE_CONNECTED);
        }
    }

    @Override
    public void onPlayFailed(int micApiType, MicStreamInfo user, int reason, int duration) {
        super.onPlayFailed(micApiType, user, reason, duration);
        if (user != null) {
            pullRecorder.setPullState(user.streamID, STATE_DISCONNECTED);
        }
    }

    @Override
    public void onLocalPushSuccess(int micApiType, MicStreamInfo user) {
        super.onLocalPushSuccess(micApiType, user);
        pushRecorder.setPushLastState(STATE_CONNECTED);
    }

    /**
     * The push state is one value, not one per stream. The stream, reason and duration arguments
     * are not recorded.
     */
    @Override
    public void onLocalPushFailed(int micApiType, int reason, int duration, MicStreamInfo stream) {
        super.onLocalPushFailed(micApiType, reason, duration, stream);
        pushRecorder.setPushLastState(STATE_DISCONNECTED);
    }

    @Override
    public void onLiveEvent(int micApiType, int eventCode, HashMap<String, String> paramList) {
        super.onLiveEvent(micApiType, eventCode, paramList);
        // Push events (10 to 12) need no params, so they are handled before the map is read. Only
        // pull events (7 to 9) look up the stream id, and a null map or an empty id drops them.
        // For example, event 8 with stream "a" writes 1 for "a", and event 9 writes 0.
        if (eventCode == 10 || eventCode == 12) {
            pushRecorder.setPushLastState(STATE_DISCONNECTED);
        } else if (eventCode == 11) {
            pushRecorder.setPushLastState(STATE_CONNECTED);
        } else if (eventCode == 7 || eventCode == 8 || eventCode == 9) {
            String streamId = paramList != null ? paramList.get(LIVE_EVENT_KEY_STREAM_ID) : null;
            if (!TextUtils.isEmpty(streamId)) {
                pullRecorder.setPullState(streamId, eventCode == 8 ? STATE_CONNECTED : STATE_DISCONNECTED);
            }
        }
    }
}
