/*
 * Polls the live-state loader on a dedicated HandlerThread until it finds a live stream, then
 * stops polling and hands the stream to the player. There are two modes that share one handler and
 * the same room, channel and player fields. Message-triggered polling runs a short burst at fixed
 * 4-second gaps, while UI-triggered polling repeats at a configured interval. Each result callback
 * either plays the stream, stops all polling when the room reports no live state, or leaves the
 * schedule running. stopPoll clears both active flags under the instance lock, and the handler
 * reads them under the same lock before it reschedules.
 */
package com.zaltatro.android.kuqun.player.fxlinksdk.poll;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.player.KuqunPlayer2;
import com.zaltatro.android.kuqun.player.bean.PlayerLinkState;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.helper.LiveStateLoader;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.LogUtil;

public class PollStreamHelper {

    /**
     * Created lazily by ensurePollThread and kept for the helper's lifetime; stopPoll only removes
     * pending messages and leaves the thread running.
     */
    Handler pollHandler;
    HandlerThread pollThread;

    private static final int MSG_ID_MESSAGE_POLL = 1;
    private static final int MSG_ID_UI_POLL = 2;

    /**
     * Static, so the interval last set by any instance is the one every instance's UI poll
     * reschedules with.
     */
    private static int uiPollIntervalMs = 2 * 60 * 1000;
    /**
     * Counts message-poll requests since the last startMessagePoll; it caps the burst in
     * handleMessage.
     */
    private int retryCount;

    private KuqunPlayer2 player;

    private int roomId;
    private int sourceType;
    private boolean channelFlag;

    private boolean uiPollActive;
    private boolean messagePollActive;

    public PollStreamHelper() {

    }

    /**
     * Synchronized so that concurrent first calls cannot start two threads; later calls reuse the
     * existing handler.
     */
    private synchronized void ensurePollThread() {
        if (pollHandler == null) {
            pollThread = new HandlerThread("PollStreamHelper");
            pollThread.start();
            pollHandler = new PollMessageHandler(pollThread.getLooper());
        }
    }

    /**
     * 开启消息轮询
     *
     * @param roomId
     * @param sourceType
     * @param channelFlag
     */
    public void startMessagePoll(int roomId, int sourceType, boolean channelFlag, KuqunPlayer2 player) {
        ensurePollThread();

        this.roomId = roomId;
        this.sourceType = sourceType;
        this.channelFlag = channelFlag;
        this.player = player;
        retryCount = 0;
        messagePollActive = true;

        // Removing a pending poll first makes a repeated start restart the 4-second wait instead
        // of queueing a second chain.
        pollHandler.removeMessages(MSG_ID_MESSAGE_POLL);
        pollHandler.sendEmptyMessageDelayed(MSG_ID_MESSAGE_POLL, 4000);

        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("PollStreamHelper", "开启消息触发的轮询");
        }
    }

    /**
     * 开启 UI 态触发的轮询
     *
     * @param roomId
     * @param channelFlag
     */
    public void startUiPoll(int roomId, boolean channelFlag, KuqunPlayer2 player) {
        // A repeat call for the room already under UI polling is ignored, which keeps its timer
        // from resetting; a different room replaces the fields and restarts the timer.
        if (uiPollActive && roomId == this.roomId) {
            return;
        }

        ensurePollThread();

        int intervalMs = getUiPollIntervalSec() * 1000;
        // With a config value of 15 seconds, getUiPollIntervalSec returns -1, the product is -1000
        // ms, and no UI poll starts.
        if (intervalMs <= 0) {
            //负值表示不需要轮询
            return;
        }
        uiPollIntervalMs = intervalMs;
        this.roomId = roomId;
        this.channelFlag = channelFlag;
        this.player = player;

        uiPollActive = true;
        pollHandler.removeMessages(MSG_ID_UI_POLL);
        pollHandler.sendEmptyMessageDelayed(MSG_ID_UI_POLL, uiPollIntervalMs);

        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("PollStreamHelper", "开启界面态触发的轮询，间隔" + uiPollIntervalMs);
        }
    }

    private int getUiPollIntervalSec() {
        // The config value is in seconds, with 120 as the default; anything under 20 maps to -1,
        // so 30 gives 30000 ms, while 19 turns polling off.
        int val = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.POLL_INTERVAL_SEC, 120);
        return val < 20 ? -1 : val;
    }

    private void requestLiveStream(int roomId) {
        LiveStateLoader loader = new LiveStateLoader();

        loader.loadInitial(roomId, sourceType, channelFlag, new LiveStateLoader.ResultCallback() {
            @Override
            public void onResult(PlayerLinkState result) {
                // Network or request failure leaves the schedule untouched, so the next queued
                // poll tries again.
                if (result.enabled && result.rtmpInfo != null && result.rtmpInfo.isSuccess()) {
                    RtmpInfo rtmpInfo = result.rtmpInfo;
                    // A live mode of 2 or more plays the stream if it is live; otherwise polling
                    // keeps going until the stream appears.
                    if (rtmpInfo.getLiveMode() >= 2) {
                        if (rtmpInfo.isLive()) {
                            playStream(rtmpInfo);
                        } else {
                            if (LogUtil.isLogEnabled()) {
                                LogUtil.logDebugWithTag("PollStreamHelper", "轮询流地址：有直播界面，无直播流");
                            }
                        }
                    } else {
                        if (LogUtil.isLogEnabled()) {
                            LogUtil.logDebugWithTag("PollStreamHelper", "轮询流地址：拉取到无直播态");
                        }
                        // A live mode below 2 means the room has no live state, so both poll modes
                        // end.
                        stopPoll();
                    }
                } else {
                    if (LogUtil.isLogEnabled()) {
                        LogUtil.logDebugWithTag("PollStreamHelper", "轮询流地址：网络失败");
                    }
                }
            }
        });
    }

    private void playStream(RtmpInfo rtmpInfo) {
        // Stopping first clears the active flags, so a poll message already being handled will not
        // reschedule itself after playback begins.
        stopPoll();
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("PollStreamHelper", "轮询流地址：准备播流");
        }
        player.play(rtmpInfo);//先停止轮询，再播放
    }

    public synchronized void stopPoll() {
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("PollStreamHelper", "轮询流地址：release");
        }
        // The flags are cleared under the lock that handleMessage takes before it reschedules, so
        // a stop cannot race a reschedule.
        uiPollActive = messagePollActive = false;

        if (pollHandler != null) {
            pollHandler.removeMessages(MSG_ID_MESSAGE_POLL);
            pollHandler.removeMessages(MSG_ID_UI_POLL);
        }
    }

    private class PollMessageHandler extends Handler {
        public PollMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_MESSAGE_POLL:
                    if (LogUtil.isLogEnabled()) {
                        LogUtil.logDebugWithTag("PollStreamHelper", "消息轮询" + "第" + retryCount + "次");
                    }
                    // The request is sent before the count is raised and before the reschedule;
                    // its result may arrive later and call stopPoll, which the active check below
                    // then respects.
                    requestLiveStream(roomId);
                    retryCount++;
                    // The first run has retryCount 0, and a reschedule happens while the raised
                    // count is at most 5, so a burst sends six requests about 4 seconds apart and
                    // then ends on its own.
                    if (retryCount <= 5) {
                        synchronized (PollStreamHelper.this) {
                            if (!messagePollActive)//收到结果停止轮询
                                return;
                            removeMessages(MSG_ID_MESSAGE_POLL);
                            sendEmptyMessageDelayed(MSG_ID_MESSAGE_POLL, 4000);
                        }
                    }
                    break;
                case MSG_ID_UI_POLL:
                    if (LogUtil.isLogEnabled()) {
                        LogUtil.logDebugWithTag("PollStreamHelper", "ui轮询");
                    }

                    requestLiveStream(roomId);

                    // UI polling has no cap; it keeps rescheduling at uiPollIntervalMs until
                    // stopPoll or playStream clears uiPollActive.
                    synchronized (PollStreamHelper.this) {
                        if (!uiPollActive)
                            break;

                        removeMessages(MSG_ID_UI_POLL);
                        sendEmptyMessageDelayed(MSG_ID_UI_POLL, uiPollIntervalMs);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
