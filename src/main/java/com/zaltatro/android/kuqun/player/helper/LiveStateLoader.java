/*
 * Loads a room's live state on background threads and returns a single PlayerLinkState through a
 * callback. queryLiveState first requests the pull info. On failure, or when the room is closed,
 * it answers at once. Otherwise startLoad runs three parts: the owner live setup request, the
 * link-state mark and the push address request. Each part sets its slot in done and writes into
 * the shared resultInfo, and deliverIfReady calls back only when all three slots are set.
 * loadInitial presets the first two slots, so only its pull request gates the result.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.player.bean.PlayerLinkState;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.protocol.LiveNotifyProtocol;
import com.zaltatro.android.kuqun.player.protocol.RtmpAddrProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;

import java.util.Arrays;

public class LiveStateLoader {

    /**
     * 结果已回来的标志，下标: 0=liveNotify,1=nothing,2=rtmp
     */
    private boolean[] done = new boolean[3];

    /**
     * 最终结果回调
     */
    public interface ResultCallback {
        void onResult(PlayerLinkState state);
    }

    /**
     * 对外传递的结果
     */
    private PlayerLinkState resultInfo = new PlayerLinkState();

    /**
     * 设置开播模式,与rtmp推流地址的请求同时进行
     */
    private void requestOwnerLive(final int roomId, final int liveStyle, final int liveMode, final int manageLiveStatus, final ResultCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("zegostart RtmpInfoHelper", "ownerLiveNotifyResult ---开播接口 liveStyle:" + liveStyle + " manageLiveState:" + manageLiveStatus);
                LiveNotifyProtocol mProtocol = new LiveNotifyProtocol();
                // Bit 0 of manageLiveStatus is passed as a boolean, so 3 gives true and 2 gives
                // false.
                EmotionResult result = mProtocol.startLiveMike(roomId, liveStyle, liveMode, 0, (manageLiveStatus & 1) > 0, 2);

                // Status 1 sets needRetry. Any other outcome fills in an error: the message from
                // the result if it has one, otherwise the default text; the network layer's code
                // if it has one, otherwise the result's errcode, or -1 when the result is null.
                if (result != null && result.status == 1) {
                    resultInfo.needRetry = true;
                } else {
                    resultInfo.needRetry = false;
                    ApmNetResult failInfo = mProtocol.getNetRequest();
                    String errMsg = result != null && !TextUtils.isEmpty(result.errorMsg)
                            ? result.errorMsg : "设置开播模式失败，请退出直播间重试";
                    String errCode = failInfo != null && failInfo.hasErrorCode()
                            ? failInfo.getErrorCode() : String.valueOf(result != null ? result.errcode : -1);
                    resultInfo.init(errMsg, "E2", 3, errCode);
                }
                // The flag is set while holding the loader's monitor, which is the same lock
                // deliverIfReady takes, so the three-flag check sees the writes from the other
                // tasks.
                synchronized (LiveStateLoader.this) {
                    done[0] = true;
                    deliverIfReady(callback);
                }
            }
        });
    }

    /**
     * 同步当前直播状态
     */
    public void queryLiveState(final int roomId, final int liveStyle, final int liveMode, final int manageLiveStatus, final boolean isVertical, final ResultCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //1.同步直播状态
                RtmpAddrProtocol mAddrProtocol = new RtmpAddrProtocol(isVertical);
                long userId = UserInfoHelper.getUserId();
                RtmpInfo rtmpInfo = mAddrProtocol.requestPull(roomId, userId, true);
                int manageLiveState = 0;
                if (rtmpInfo.isSuccess()) {

                    // The value from getBitrate is used as the link-state bit set from here on.
                    manageLiveState = rtmpInfo.getBitrate();

                    int rtmpLiveMode = rtmpInfo.getLiveMode();
                    // Live mode 3 answers at once with closed set and the state bits in errorCode;
                    // no further requests are made.
                    if (rtmpLiveMode == 3) {
                        PlayerLinkState info = new PlayerLinkState();
                        info.rtmpInfo = rtmpInfo;
                        info.closed = true;
                        info.errorCode = manageLiveState;
                        callback.onResult(info);
                    } else {
                        //普通直播,检查有没有打开连麦功能
                        if (rtmpInfo.getLiveMode() == 0) {
                            // In mode 0, bit 0x2 together with the isManageLink preference adds
                            // bit 0x1. For example, 2 becomes 3, while 0 stays 0.
                            if ((manageLiveState & 0x2) > 0 && KuqunPreference.isManageLink()) {
                                manageLiveState = manageLiveState | 0x1;
                            }
                        }
                        LiveStateLoader.this.startLoad(roomId, liveStyle, liveMode, manageLiveStatus, manageLiveState, isVertical, callback);
                    }
                } else {
                    // The error code is taken from the network info when it has one, otherwise
                    // from the protocol's errcode.
                    String errCode = rtmpInfo.getNetInfo() != null && rtmpInfo.getNetInfo().hasErrorCode()
                            ? rtmpInfo.getNetInfo().getErrorCode() : String.valueOf(rtmpInfo.errcode);
                    callback.onResult(PlayerLinkState.create(
                            "获取直播状态失败，请退出重试", "E2", 6, errCode));
                }
            }
        });
    }


    /**
     * 加载这些信息
     */
    private void startLoad(int roomId, int liveStyle, int liveMode, int manageLiveStatus, int manageLinkState, boolean isVertical, final ResultCallback callback) {
        // A fresh result object and cleared flags are needed before the three parts start, so
        // flags left over from an earlier round can't trigger delivery early.
        resultInfo = new PlayerLinkState();
        // errorCode carries the link-state bits into the delivered result.
        resultInfo.errorCode = manageLinkState;

        Arrays.fill(done, false);
        //1.设置开播
        requestOwnerLive(roomId, liveStyle, liveMode, manageLiveStatus, callback);

        //2.标记连麦状态已加载
        markLoaded(liveStyle, liveMode, manageLinkState, callback);

        //3.获取rtmp推流地址
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RtmpAddrProtocol mAddrProtocol = new RtmpAddrProtocol(isVertical);
                RtmpInfo pushInfo = mAddrProtocol.requestPush(roomId);
                // The push info is stored before the flag is set, so it is already in place when
                // the last flag triggers the callback.
                resultInfo.rtmpInfo = pushInfo;
                synchronized (LiveStateLoader.this) {
                    done[2] = true;
                    deliverIfReady(callback);
                }
            }
        });
    }

    /**
     * Sets slot 1 synchronously under the loader's monitor, so delivery in startLoad waits only
     * for the two background requests.
     */
    private void markLoaded(int liveStyle, int liveMode, int manageLiveStatus, final ResultCallback callback) {
        synchronized (this) {
            done[1] = true;
            deliverIfReady(callback);
        }
    }


    /**
     * Every finished part calls this, and the callback fires when all three flags are true at that
     * moment; a null callback delivers nothing. It is synchronized on this, and the synchronized
     * blocks that call it take the same monitor, which Java allows to be re-entered.
     */
    private synchronized void deliverIfReady(ResultCallback callback) {
        if (callback != null) {
            if (done[0] && done[1] && done[2]) {
                callback.onResult(resultInfo);
            }
        }
    }

    /**
     * 初次获取拉流地址
     */
    public void loadInitial(final int roomId, int liveStyle, boolean isVertical, final ResultCallback callback) {
        resultInfo = new PlayerLinkState();

        Arrays.fill(done, false);
        // Slots 0 and 1 are preset, so the single pull request below decides when the result is
        // delivered.
        done[0] = true;//开播设置
        done[1] = true;//空判

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RtmpAddrProtocol mAddrProtocol = new RtmpAddrProtocol(isVertical);
                long userId = UserInfoHelper.getUserId();
                RtmpInfo pullInfo = mAddrProtocol.requestPull(roomId, userId, true);
                resultInfo.rtmpInfo = pullInfo;
                done[2] = true;
                deliverIfReady(callback);
            }
        });
    }
}
