/*
 * Turns one short-video player's callbacks into APM metrics: first-frame time, play count, stall
 * rate and duration, and play failures. setPlayerSource starts first-frame timing and, when armed,
 * a load timeout. onRendered ends the timing and cancels the timeout, and onInfo marks stalls.
 * onError stores a code that finishPlayer turns into a failure report when the page is hidden or
 * destroyed. The rendering, loading, errorCode and timedOut flags carry state between these calls.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmErrorCodes;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils;

/**
 * 短视频播放器APM追踪器
 */
public class PlayerApmTracker {

    private static final String TAG = PlayerApmTracker.class.getName();
    /**
     * Set when the timeout has already reported a failure, so finishPlayer does not report the
     * same load again.
     */
    private boolean timedOut;
    /**
     * Saved by setPlayerSourceWithOffline together with offlineParam1 and offlineParam2, then
     * added to failure reports.
     */
    private String offlineTag;

    // 状态标志位
    private boolean loadInOneReported = false;
    /**
     * True from the first frame until the next source is set. While false, stall events are
     * ignored and finishPlayer treats the play as never started.
     */
    private boolean rendering = false;
    private String playUrl = "";
    /**
     * False when a retry switches to a different URL, so that load is left out of first-frame
     * timing.
     */
    private boolean trackFirstFrame = true;
    private boolean loading = false;
    /**
     * -1 means no error has been stored since the last finish.
     */
    private int errorCode = -1;

    // 配置参数
    private long timeoutMs = 2000L;
    private Handler handler = new Handler(Looper.getMainLooper());

    // 超时逻辑
    private boolean initTimeout = true;

    // 离线上报参数
    private int offlineParam1 = -1;
    private int offlineParam2 = -1;

    public PlayerApmTracker() {
        // Replaces the 2000 ms default with the configured loading timeout.
        this.timeoutMs = FAConstant.getSvVideoLoadingTimeout();
    }

    /**
     * 首帧播放开始计时
     */
    public void startFirstFrameTiming(boolean hasErrorQuality) {
        // setPlayerSource passes isLocalSource here, so para1 is "1" for a local source.
        if (trackFirstFrame) {
            // 首帧耗时埋点
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.startTimeConsuming();
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("para1", hasErrorQuality ? "1" : "0");
        }
    }

    /**
     * setUserVisibleHint回调
     *
     * @param isVisibleToUser 是否为可见状态
     */
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        AppLog.debug(TAG, "setUserVisibleHint() isVisibleToUser:" + isVisibleToUser);
        if (!isVisibleToUser) {
            finishPlayer();
        }
    }

    /**
     * 播放开始渲染回调
     */
    public void onRendered(int instanceId) {
        AppLog.debug(TAG, "onRendered()");
        rendering = true;
        loadInOneReported = false;
        loading = false;
        if (trackFirstFrame && ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.isRunning()) {
            // 首帧耗时埋点
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("userdefined", playUrl);
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.end();
        }

        // 短视频播放数埋点
        ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.startRate(true);
        // Each render counts as one play.
        ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.addParams("userdefined", playUrl);
        ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.end();

        // Rendering counts as a successful load, so the pending timeout is cancelled.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 播放信息回调
     */
    public void onInfo(PlayerCallbacks player, int what, int extra, Object obj) {
        AppLog.debug(TAG, "onInfo() what:" + what + " extra:" + extra);
        switch (what) {
            // Treated as a stall start and counted only after rendering begins. The per-play rate
            // is recorded once per render, the overall rate on every stall, and stall-duration
            // timing starts.
            case 0:
                if (!rendering) {
                    return;
                }
                loading = true;
                // 单次播放中首次卡顿
                if (!loadInOneReported) {
                    // 单次播放中加载率埋点
                    ApmDataEnum.APM_SV_PLAYER_LOAD_IN_ONE_PLAY_RATE.startRate(true);
                    ApmDataEnum.APM_SV_PLAYER_LOAD_IN_ONE_PLAY_RATE.addParams("userdefined", playUrl);
                    ApmDataEnum.APM_SV_PLAYER_LOAD_IN_ONE_PLAY_RATE.end();
                    loadInOneReported = true;
                }
                // 加载率埋点
                ApmDataEnum.APM_SV_PLAYER_LOAD_RATE.startRate(true);
                ApmDataEnum.APM_SV_PLAYER_LOAD_RATE.addParams("userdefined", playUrl);
                ApmDataEnum.APM_SV_PLAYER_LOAD_RATE.end();
                // 加载时长埋点
                ApmDataEnum.APM_SV_PLAYER_LOAD_TIME.startTimeConsuming();
                break;
            // Ends the stall-duration timer if a stall start began it.
            case 1:
                if (!rendering) {
                    return;
                }
                loading = false;
                //视频单次播放中加载时长
                if (ApmDataEnum.APM_SV_PLAYER_LOAD_TIME.isRunning()) {
                    ApmDataEnum.APM_SV_PLAYER_LOAD_TIME.addParams("userdefined", playUrl);
                    ApmDataEnum.APM_SV_PLAYER_LOAD_TIME.end();
                }
                break;
        }
    }

    /**
     * 播放错误回调
     */
    public void onError(int what, int extra) {
        AppLog.debug(TAG, "onError() what:" + what + " extra:" + extra);
        // Only the last what is kept; extra is only logged.
        errorCode = what;
    }

    public void onPlaySource(String playUrl, int errorQualityCode) {
        setPlayerSource(playUrl, errorQualityCode, false);
    }

    public void setPlayerSourceWithOffline(String playUrl, int errorQualityCode, boolean isLocalSource, int offlineType, int sourceType, String saveId) {
        setPlayerSource(playUrl, errorQualityCode, isLocalSource);

        // Offline fields go on the first-frame metric only when this load is being timed.
        if (trackFirstFrame) {
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("offline1", QualityUtils.INSTANCE.qualityWayToCode(offlineType));
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("offline2", QualityUtils.INSTANCE.urlSourceToParam(sourceType));
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("offline3", QualityUtils.INSTANCE.urlSourceToCode(sourceType));
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.addParams("offline4", QualityUtils.INSTANCE.nullToEmpty(saveId));
        }
        // 保存离线参数
        this.offlineParam1 = offlineType;
        this.offlineParam2 = sourceType;
        this.offlineTag = saveId;
    }

    /**
     * 设置播放Url
     */
    public void setPlayerSource(String playUrl, int errorQualityCode, boolean isLocalSource) {
        AppLog.debug(TAG, "setPlayerSource() source:" + playUrl);
        // errorQualityCode > 0 时仅在播放地址未变时统计首帧
        if (errorQualityCode > 0) {
            // The old URL must be read before it is replaced below. Example: after URL A, a retry
            // with code 2 and URL A is timed, but one with URL B is not.
            trackFirstFrame = this.playUrl.equals(playUrl);
        } else {
            trackFirstFrame = true;
        }

        this.playUrl = playUrl;
        // A new source is not yet rendering, so stalls are ignored until onRendered.
        rendering = false;

        startFirstFrameTiming(isLocalSource);

        // initTimeout starts true and startTimeout clears it, so only the first source arms the
        // timeout unless setInitTimeout turns it back on.
        if (initTimeout) {
            startTimeout();
        }
    }

    /**
     * 播放器随页面销毁回调
     */
    public void onDestroy(boolean isCurrentPage) {
        AppLog.debug(TAG, "onDestroy() isPageVisible:" + isCurrentPage);
        if (isCurrentPage) {
            finishPlayer();
        }
        // The timeout is cancelled even when the page is not current, so no report fires after
        // destroy.
        handler.removeCallbacks(timeoutRunnable);
    }

    private void finishPlayer() {
        AppLog.debug(TAG, "finishPlayer() mIsRending:" + rendering + " mCurPlayUrl:" + playUrl);

        String errorTag = "E2";
        int errorCode = -1;

        // With no network, any stored error becomes E6 with code 600001; otherwise ApmErrorCodes
        // maps it. The stored code is then cleared so it is reported once.
        if (this.errorCode != -1) {
            if (!ApplicationController.isNetworkAvailable()) {
                errorTag = "E6";
                errorCode = 600001;
            } else {
                errorTag = ApmErrorCodes.getErrorTag(this.errorCode);
                errorCode = ApmErrorCodes.getErrorCode(this.errorCode);
            }
            this.errorCode = -1;
        }

        // When the play never rendered, an error counts as a failure plus a play, and no error
        // means nothing is reported. Example: an error after the timeout already fired skips the
        // failure report but still counts the play.
        if (!rendering) {
            // 未渲染且有错误时上报播放失败
            if (errorCode != -1) {
                // 超时时已上报过，不重复上报
                if (!timedOut) {
                    reportPlayFailure(errorTag, "01", errorCode);
                }
                // 短视频播放数埋点
                ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.startRate(true);
                ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.addParams("userdefined", playUrl);
                ApmDataEnum.APM_SV_PLAYER_PALY_NUM_RARE.end();
            }
        } else {
            // A play that rendered but was stalled when finished counts as a stall failure, with
            // the error attached only if there was one.
            if (loading) {
                // 播放中卡顿失败率
                ApmDataEnum.APM_SV_PLAYER_LOAD_FAILE_RATE.startRate(true);
                if (errorCode != -1) {
                    ApmDataEnum.APM_SV_PLAYER_LOAD_FAILE_RATE.addError(errorTag, "01", errorCode);
                }
                ApmDataEnum.APM_SV_PLAYER_LOAD_FAILE_RATE.addParams("userdefined", playUrl);
                ApmDataEnum.APM_SV_PLAYER_LOAD_FAILE_RATE.end();
            }
        }

        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Fires timeoutMs after startTimeout unless onRendered, finishPlayer or onDestroy removes it
     * first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            reportPlayFailure("E4", "01", 2);
            timedOut = true;
            AppLog.debug(TAG, "TimeOut->加载视频超时按播放失败上报APM");
        }
    };

    /**
     * 开始加载超时计时
     */
    public void startTimeout() {
        timedOut = false;
        initTimeout = false;
        // Removing before posting keeps a single pending timeout.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMs);
        AppLog.debug(TAG, "TimeOut->加载视频超时开始计时");
    }

    public void setInitTimeout(boolean initTimeout) {
        this.initTimeout = initTimeout;
        AppLog.debug(TAG, "TimeOut->加载视频超时初始化值 mInitTimeOut=" + this.initTimeout);
    }

    private void reportPlayFailure(String tag, String param, int errorCode) {
        // Only a load whose first-frame timer is still running is reported. That timer is removed
        // first so the failure does not count as first-frame time.
        if (ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_SV_PLAYER_FIRST_FRAME_TIME.remove();

            // 播放失败率
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.startRate(false);
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addError(tag, param, errorCode);
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addParams("userdefined", playUrl);
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addParams("offline1", QualityUtils.INSTANCE.qualityWayToCode(offlineParam1));
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addParams("offline2", QualityUtils.INSTANCE.urlSourceToParam(offlineParam2));
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addParams("offline3", QualityUtils.INSTANCE.urlSourceToCode(offlineParam2));
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.addParams("offline4", QualityUtils.INSTANCE.nullToEmpty(offlineTag));
            ApmDataEnum.APM_SV_PLAYER_FAILE_RATE.end();
        }
    }
}
