/*
 * Reports one-shot results for getting on mic: micInit starts two 30-second timers, and SDK
 * callbacks then report success or error for each stage through the shared listener. The
 * join-channel-and-mix result and the mic-push result are each sent at most once, guarded by their
 * AtomicBoolean flags. Whichever of success or timeout comes first wins, and a success also
 * cancels its timer. Errors at init, join, push or mix are sent as separate join-SDK events that
 * carry the failing stage in lastError. The first connect-status callback after init sends a
 * single heartbeat delay event.
 */
package com.zaltatro.android.zego.fxmic.reporter;

import android.os.SystemClock;

import com.zaltatro.dorvatia.connection.ConnectStatusManager;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.concurrent.atomic.AtomicBoolean;

public class MicFirstReporter extends BaseMicReporter {
    private static final String TAG = "MicFirstReporter";

    /**
     * Sent as state_2 in error events: it is 1 until the first join-SDK error report and 2 for
     * every later error, so events show whether they are the first failure.
     */
    private volatile int firstFailure = 1;

    private final AtomicBoolean mHasReportJoinChannelAndMixApm = new AtomicBoolean(false);

    private final Runnable mJoinChannelAndMixTimeoutCheckRunnable =
            new JoinChannelAndMixTimeoutCheckRunnable();

    private final AtomicBoolean mHasReportMicPushApm = new AtomicBoolean(false);

    private final Runnable mMicPushTimeoutCheckRunnable = new MicPushTimeoutCheckRunnable();

    private final AtomicBoolean mHasReportHeartbeatTimeApm = new AtomicBoolean(false);

    /**
     * Counts mix errors since the last init, SDK change or mix success; it is compared with
     * maxMixRetryCount to decide when a mix error gets reported.
     */
    private int mCurrentMixRetryCount;

    private int maxMixRetryCount;

    /**
     * Elapsed-realtime stamp taken in micInit; success events report the time from here to the
     * success callback.
     */
    private long mInitTime;

    /**
     * Stage of the most recent error, one of the constants below; it is set before each error
     * report so the para field names the stage that failed.
     */
    private volatile int lastError;

    private static final int INIT_ERROR = 0x01;
    private static final int JOIN_CHANNEL_ERROR = 0x02;
    private static final int PUSH_STREAM_ERROR = 0x03;
    private static final int MIX_STREAM_ERROR = 0x04;

    /**
     * Set by startMixStream and cleared by stopMixStream; the join-channel-and-mix timeout reports
     * an error only while it is true.
     */
    private boolean mHasStartMixStream;

    private ConnectStatusManager.OnConnectStatusListener mConnectStatusListener;

    @Override
    public void micInit(SdkInitParam initParam) {
        super.micInit(initParam);
        mInitParam = initParam;
        maxMixRetryCount = initParam.mixRetryCount;
        mInitTime = SystemClock.elapsedRealtime();
        // Both timers fire 30 s after init unless the matching success path removes them first; a
        // success that arrives after the timeout finds its flag already set and sends nothing.
        mMainHandler.postDelayed(mJoinChannelAndMixTimeoutCheckRunnable, 30000);
        mMainHandler.postDelayed(mMicPushTimeoutCheckRunnable, 30000);
        // Drops the listener from an earlier init, so repeated micInit calls do not leave two
        // listeners registered.
        if (mConnectStatusListener != null) {
            ConnectStatusManager.getInstance().removeListener(mConnectStatusListener);
        }
        mConnectStatusListener = new ConnectStatusManager.OnConnectStatusListener() {
            boolean mHasRemove;

            @Override
            public void onConnectStatus(boolean connected, long delay) {
                if (connected) {
                    reportHeartbeatApmSuccess(delay);
                }
                // Only the first status callback is acted on, because the listener then removes
                // itself; so there is at most one heartbeat event per registration, and only if
                // that callback reported connected.
                if (!mHasRemove) {
                    mHasRemove = true;
                    ConnectStatusManager.getInstance().removeListener(this);
                }

            }
        };
        ConnectStatusManager.getInstance().addListener(mConnectStatusListener);
    }

    @Override
    public void startMixStream(MixUserInfo param, String channelID) {
        mHasStartMixStream = true;
    }

    @Override
    public void stopMixStream(String channelID) {
        mHasStartMixStream = false;
    }

    @Override
    public void release() {
        super.release();
        mCurrentMixRetryCount = 0;
        // Removing every pending message cancels both timeout checks, so no timeout error event
        // fires after release.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mConnectStatusListener != null) {
            ConnectStatusManager.getInstance().removeListener(mConnectStatusListener);
            mConnectStatusListener = null;
        }
    }


    /**
     * 初始化失败
     */
    @Override
    public void onInitError(int sdkType, int errorCode, int subErrorCode) {
        super.onInitError(sdkType, errorCode, subErrorCode);
        lastError = INIT_ERROR;
        reportJoinSdkApmError(errorCode, subErrorCode);
    }

    @Override
    public void onInitSuccess(int sdkType) {
        super.onInitSuccess(sdkType);
        mCurrentMixRetryCount = 0;
    }

    @Override
    public void onSdkChanged(int sdkType) {
        super.onSdkChanged(sdkType);
        mCurrentMixRetryCount = 0;
    }

    /**
     * 加入 SDK 频道失败
     */
    @Override
    public void onJoinChannelError(int sdkType, String channelID, int errorCode, int subErrorCode) {
        super.onJoinChannelError(sdkType, channelID, errorCode, subErrorCode);
        lastError = JOIN_CHANNEL_ERROR;
        reportJoinSdkApmError(errorCode, subErrorCode);
    }

    /**
     * 上麦流推送成功
     */
    @Override
    public void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo) {
        super.onLocalPushSuccess(sdkType, streamInfo);
        reportMicPushApmSuccess();
    }

    /**
     * 上麦流推送失败
     */
    @Override
    public void onLocalPushFailed(int sdkType, int errorCode, int subErrorCode, MicStreamInfo streamInfo) {
        super.onLocalPushFailed(sdkType, errorCode, subErrorCode, streamInfo);
        lastError = PUSH_STREAM_ERROR;
        reportJoinSdkApmError(errorCode, subErrorCode);
    }

    @Override
    public void onMixStreamError(int sdkType, String channelID, int errorCode, int subErrorCode) {
        super.onMixStreamError(sdkType, channelID, errorCode, subErrorCode);
        lastError = MIX_STREAM_ERROR;
        // The post-increment compares the count from before this error. With maxMixRetryCount 2,
        // the first two errors (counts 0 and 1) are silent and the third (count 2) reports. Later
        // errors are past the limit and stay silent until the count is reset.
        if (mCurrentMixRetryCount++ == maxMixRetryCount) {
            //合流重试次数达到上限
            reportJoinSdkApmError(errorCode, subErrorCode);
        }
    }

    @Override
    public void onMixStreamSuccess(int sdkType, String channelID) {
        super.onMixStreamSuccess(sdkType, channelID);
        onMixStreamSuccess();
    }

    /**
     * 合流成功
     */
    private void onMixStreamSuccess() {
        // Resets the retry count, then sends both the per-attempt join-SDK success and the
        // once-only join-channel-and-mix success.
        mCurrentMixRetryCount = 0;
        reportJoinSdkApmSuccess();
        reportJoinChannelAndMixApmSuccess();
    }

    /**
     * Zego 服务器心跳回调
     */
    @Override
    public void onHeartbeatCallback(String channelID, int event, int type, int requestid, byte[] bytearray) {
        super.onHeartbeatCallback(channelID, event, type, requestid, bytearray);
    }

    /**
     * 上麦流推送成功
     */
    private void reportMicPushApmSuccess() {
        reportSuccessApm("111436", mHasReportMicPushApm, mMicPushTimeoutCheckRunnable);
    }

    /**
     * 上麦流推送失败
     */
    private void reportMicPushApmError() {
        reportErrorApm("111436", mHasReportMicPushApm);
    }

    /**
     * 上麦过程SDK合流成功
     */
    private void reportJoinSdkApmSuccess() {
        try {
            // Time since micInit, passed to end2; for example, init at 10 000 ms and success at 12
            // 500 ms gives 2 500.
            long totalTime = SystemClock.elapsedRealtime() - mInitTime;
            zegoStateListener.start2("111434", 0L);
            setApmBaseParams("111434");
            zegoStateListener.end2("111434", totalTime);
        } catch (Exception ignored) {
        }
    }

    /**
     * 上麦过程中遇到错误
     */
    private void reportJoinSdkApmError(int errorCode, int subErrorCode) {
        // Unlike the once-only reports, this runs on every init, join or push error and on the mix
        // error that reaches the retry limit. It sends state 0, the stage, both codes and
        // firstFailure, then marks later failures as 2.
        try {
            zegoStateListener.start("111434");
            //获取接口是否成功
            zegoStateListener.add("111434", "state", "0");
            setApmBaseParams("111434");
            zegoStateListener.add("111434", "state_2", String.valueOf(firstFailure));
            zegoStateListener.add("111434", "para", String.valueOf(lastError));
            zegoStateListener.add("111434", "para1", String.valueOf(errorCode));
            zegoStateListener.add("111434", "para2", String.valueOf(subErrorCode));
            zegoStateListener.end("111434");

            firstFailure = 2;

            zegoStateListener.start("111434");
        } catch (Exception ex) {
        }
    }

    /**
     * 加入频道过程和混流过程成功
     */
    private void reportJoinChannelAndMixApmSuccess() {
        reportSuccessApm("111433", mHasReportJoinChannelAndMixApm, mJoinChannelAndMixTimeoutCheckRunnable);
    }

    /**
     * 加入频道过程和混流过程失败
     */
    private void reportJoinChannelAndMixApmError() {
        // A timeout before any mix was started sends nothing and leaves the flag unset.
        if (!mHasStartMixStream) {
            return;
        }
        reportErrorApm("111433", mHasReportJoinChannelAndMixApm);
    }

    /**
     * Zego 服务器心跳
     */
    private void reportHeartbeatApmSuccess(long delay) {
        // compareAndSet lets only the first connected heartbeat of this instance through, across
        // all listener registrations.
        if (!mHasReportHeartbeatTimeApm.compareAndSet(false, true)) {
            return;
        }
        try {
            zegoStateListener.start2("111442", 0L);
            setApmBaseParams("111442");
            zegoStateListener.end2("111442", delay);
        } catch (Exception ignored) {

        }
    }

    /**
     * Once-only error path: the flag is shared with the matching success report, so whichever runs
     * first claims it and the other returns.
     */
    private void reportErrorApm(String apmCode, AtomicBoolean hasReport) {
        if (!hasReport.compareAndSet(false, true)) {
            return;
        }
        try {
            zegoStateListener.start(apmCode);
            //获取接口是否成功
            zegoStateListener.add(apmCode, "state", "0");
            setApmBaseParams(apmCode);
            zegoStateListener.add(apmCode, "state_2", String.valueOf(firstFailure));
            zegoStateListener.add(apmCode, "para", String.valueOf(lastError));
            zegoStateListener.end(apmCode);
        } catch (Exception ignored) {
        }
    }

    private void reportSuccessApm(String apmCode, AtomicBoolean hasReport, Runnable timeoutCheckRunnable) {
        if (!hasReport.compareAndSet(false, true)) {
            return;
        }
        try {
            long totalTime = SystemClock.elapsedRealtime() - mInitTime;
            zegoStateListener.start2(apmCode, 0L);
            setApmBaseParams(apmCode);
            zegoStateListener.end2(apmCode, totalTime);
        } catch (Exception ignored) {
        }
        // Runs even when sending threw, so the timeout cannot later report an error for a stage
        // that already succeeded.
        mMainHandler.removeCallbacks(timeoutCheckRunnable);
    }

    /**
     * Posted from micInit; it runs on the main handler after 30 s.
     */
    private class JoinChannelAndMixTimeoutCheckRunnable implements Runnable {
        @Override
        public void run() {
            reportJoinChannelAndMixApmError();
        }
    }

    private class MicPushTimeoutCheckRunnable implements Runnable {
        @Override
        public void run() {
            reportMicPushApmError();
        }
    }
}
