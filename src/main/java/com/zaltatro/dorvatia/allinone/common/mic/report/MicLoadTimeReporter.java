/*
 * Times and rates the setup of a mic session and reports the results to APM: SDK readiness,
 * joining (marked by the first mix-stream success), local push, and the first heartbeat delay.
 * micInit starts the timers, schedules two 30-second timeouts on the main handler and registers a
 * one-shot connect listener; later SDK callbacks then end a timer or report a failure. Join, push
 * and heartbeat are each reported at most once per cycle, guarded by an AtomicBoolean that the
 * first report flips, so a success and its timeout cannot both be sent. release clears those
 * guards, the listener and every pending handler task, so the next micInit starts fresh.
 */
package com.zaltatro.dorvatia.allinone.common.mic.report;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_JOIN_MIC_LOAD_TIME;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_JOIN_MIC_RATE;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_HEARTBEAT_LOAD_TIME;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PUSH_LOAD_TIME;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_PUSH_RATE;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_SDK_LOAD_TIME;
import static com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum.APM_MIC_SDK_RATE;

/**
 * 加入连麦耗时和成功率
 */
public class MicLoadTimeReporter extends MicCallbackBase {

    /**
     * Sent as "state_2" with every failure and timeout report; it starts at 1 and becomes 2 once
     * the first SDK failure has been reported.
     */
    private volatile int phase = 1;

    /**
     * Stage that failed last, sent as "para": 1 is init, 2 is join channel, 3 is local push and 4
     * is mix stream; it stays 0 until a failure happens.
     */
    private volatile int failStage;
    /**
     * Counts mix-stream errors since the last mix success, SDK init success or SDK change; it is
     * compared with mixRetryLimit to decide which mix error gets reported.
     */
    private int mixErrorCount;
    /**
     * Set by startMixStream and cleared by stopMixStream; the join timeout only reports while it
     * is true.
     */
    private boolean mixing;
    private int mixRetryLimit;

    private final AtomicBoolean joinReported = new AtomicBoolean(false);
    private final Runnable joinTimeoutTask = new JoinTimeoutTask();

    private final AtomicBoolean pushReported = new AtomicBoolean(false);
    private final Runnable pushTimeoutTask = new PushTimeoutTask();

    private final AtomicBoolean heartbeatReported = new AtomicBoolean(false);
    /**
     * Kept so that a repeated micInit, or release, can unregister the previous listener.
     */
    private MicReportManager.ConnectStatusListener connectListener;

    @Override
    public void micInit(SdkInitParam initParam) {
        super.micInit(initParam);
        mInitParam = initParam;
        mixRetryLimit = mInitParam.mixRetryCount;

        // 耗时
        APM_JOIN_MIC_LOAD_TIME.startTimeConsuming();
        APM_MIC_SDK_LOAD_TIME.startTimeConsuming();
        APM_MIC_PUSH_LOAD_TIME.startTimeConsuming();

        // Both timeouts fire 30 s after init unless endLoadAndCancel removes them first when push
        // or join succeeds.
        mMainHandler.postDelayed(joinTimeoutTask, 30000L);
        mMainHandler.postDelayed(pushTimeoutTask, 30000L);

        if (connectListener != null) {
            MicReportManager.getInstance().removeConnectListener(connectListener);
        }
        connectListener = new MicReportManager.ConnectStatusListener() {

            // The listener is removed after its first callback whether or not the connection
            // succeeded, so only that first result can produce a heartbeat report.
            boolean reported;

            @Override
            public void onConnectStatus(boolean connectSuccess, long delay) {
                if (connectSuccess) {
                    reportHeartbeatLoad(delay);
                }
                if (!reported) {
                    reported = true;
                    MicReportManager.getInstance().removeConnectListener(this);
                }
            }
        };
        MicReportManager.getInstance().addConnectListener(connectListener);
    }

    @Override
    public void startMixStream(MixUserInfo userInfo, String inChannel) {
        mixing = true;
    }

    @Override
    public void stopMixStream(String inChannel) {
        mixing = false;
    }

    @Override
    public void release() {
        super.release();
        mixErrorCount = 0;
        joinReported.set(false);
        pushReported.set(false);
        heartbeatReported.set(false);
        if (connectListener != null) {
            MicReportManager.getInstance().removeConnectListener(connectListener);
            connectListener = null;
        }
        // A null token removes every pending callback and message on the handler, including both
        // timeout tasks.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onInitError(int errorType, int errorCode, int errorSubCode) {
        super.onInitError(errorType, errorCode, errorSubCode);
        failStage = 1;

        reportSdkFailure(errorCode, errorSubCode);
    }

    @Override
    public void onInitSuccess(int sdkType) {
        super.onInitSuccess(sdkType);
        mixErrorCount = 0;
    }

    @Override
    public void onSdkChanged(int sdkType) {
        super.onSdkChanged(sdkType);
        mixErrorCount = 0;
    }

    @Override
    public void onJoinChannelError(int joinType, String channel, int errorCode, int errorSubCode) {
        super.onJoinChannelError(joinType, channel, errorCode, errorSubCode);

        failStage = 2;

        reportSdkFailure(errorCode, errorSubCode);
    }

    @Override
    public void onLocalPushSuccess(int pushType, MicStreamInfo info) {
        super.onLocalPushSuccess(pushType, info);
        reportPushLoaded();
    }

    @Override
    public void onLocalPushFailed(int pushType, int errorCode, int errorSubCode, MicStreamInfo info) {
        super.onLocalPushFailed(pushType, errorCode, errorSubCode, info);
        failStage = 3;

        reportSdkFailure(errorCode, errorSubCode);
    }

    @Override
    public void onMixStreamError(int mixType, String inChannel, int errorCode, int errorSubCode) {
        super.onMixStreamError(mixType, inChannel, errorCode, errorSubCode);
        failStage = 4;

        // Compares the count before incrementing it, so only the error at which the count equals
        // the limit is reported; with a limit of 2, the first two errors (counts 0 and 1) are
        // silent, the third is reported, and later ones stay silent until the count is reset.
        if (mixErrorCount++ == mixRetryLimit) {
            reportSdkFailure(errorCode, errorSubCode);
        }
    }

    @Override
    public void onMixStreamSuccess(int mixType, String inChannel) {
        super.onMixStreamSuccess(mixType, inChannel);
        onMixReady();
    }

    @Override
    public void onServerMixStreamSuccess(int mixType, long mixTaskId, int code, int subCode) {
        onMixReady();
    }

    /**
     * Resets the mix error count, closes the SDK timer if it is still running, and ends the join
     * timer once.
     */
    private void onMixReady() {
        mixErrorCount = 0;
        endSdkLoadTime();
        reportJoinLoaded();
    }

    @Override
    public void onHeartbeatCallback(String serverIp, int responseTime, int code, int subCode, byte[] content) {
        super.onHeartbeatCallback(serverIp, responseTime, code, subCode, content);
    }

    private void reportPushLoaded() {
        endLoadAndCancel(APM_MIC_PUSH_LOAD_TIME, pushReported, pushTimeoutTask);
    }

    private void reportPushTimeout() {
        reportLoadRate(APM_MIC_PUSH_LOAD_TIME, APM_MIC_PUSH_RATE, pushReported);
    }

    private void endSdkLoadTime() {
        if (APM_MIC_SDK_LOAD_TIME.isRunning()) {
            beginApmReport(APM_MIC_SDK_LOAD_TIME);
            APM_MIC_SDK_LOAD_TIME.end();
        }
    }

    /**
     * Discards any running SDK timer so no duration is sent, and reports a failed SDK rate with
     * phase, stage and error codes. It then sets phase to 2 and restarts the SDK timer, so the
     * next success measures the retry.
     */
    private void reportSdkFailure(int errorCode, int errorSubCode) {
        if (APM_MIC_SDK_LOAD_TIME.isRunning()) {
            APM_MIC_SDK_LOAD_TIME.remove();
        }
        APM_MIC_SDK_RATE.startRate(false);
        beginApmReport(APM_MIC_SDK_RATE);

        APM_MIC_SDK_RATE.addParams("state_2", String.valueOf(phase));
        APM_MIC_SDK_RATE.addParams("para", String.valueOf(failStage));
        APM_MIC_SDK_RATE.addParams("para1", String.valueOf(errorCode));
        APM_MIC_SDK_RATE.addParams("para2", String.valueOf(errorSubCode));

        APM_MIC_SDK_RATE.end();

        phase = 2;
        APM_MIC_SDK_LOAD_TIME.startTimeConsuming();
    }

    private void reportJoinLoaded() {
        endLoadAndCancel(APM_JOIN_MIC_LOAD_TIME, joinReported, joinTimeoutTask);
    }

    private void reportJoinTimeout() {
        // With no mix stream active, the timeout is dropped without setting joinReported, so a
        // later mix success can still report the join time.
        if (!mixing) return;

        reportLoadRate(APM_JOIN_MIC_LOAD_TIME, APM_JOIN_MIC_RATE, joinReported);
    }

    private void reportHeartbeatLoad(long ms) {
        // Only the first successful connection per cycle is reported; the delay is measured
        // elsewhere, so the timer starts at 0 and ends with that value.
        if (!heartbeatReported.compareAndSet(false, true)) return;

        APM_MIC_HEARTBEAT_LOAD_TIME.startTimeConsuming(0L);
        beginApmReport(APM_MIC_HEARTBEAT_LOAD_TIME);
        APM_MIC_HEARTBEAT_LOAD_TIME.end(ms);
    }

    private void reportLoadRate(ApmDataEnum dataLoad, ApmDataEnum dataRate, AtomicBoolean lock) {
        // The guard is claimed before anything is reported, so a later success for the same step
        // is suppressed as well.
        if (!lock.compareAndSet(false, true)) return;

        if (dataLoad.isRunning()) {
            dataLoad.remove();
        }
        dataRate.startRate(false);
        beginApmReport(dataRate);

        dataRate.addParams("state_2", String.valueOf(phase));
        dataRate.addParams("para", String.valueOf(failStage));
        dataRate.end();
    }

    private void endLoadAndCancel(ApmDataEnum data, AtomicBoolean lock, Runnable task) {
        // The guard is claimed even when the timer is not running, so a later timeout for the same
        // step is also suppressed.
        if (!lock.compareAndSet(false, true)) return;

        if (data.isRunning()) {
            beginApmReport(data);
            data.end();
        }
        mMainHandler.removeCallbacks(task);
    }

    private class JoinTimeoutTask implements Runnable {
        @Override
        public void run() {
            reportJoinTimeout();
        }
    }

    private class PushTimeoutTask implements Runnable {
        @Override
        public void run() {
            reportPushTimeout();
        }
    }
}
