package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.apm.auto.TimingTracerBase;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * @Description: zegoSDK的卡顿率统计（只是一些数据统计计算）
 */
public class LiveBufferStatsHelper {

    private Map<String, StreamStats> streamStats = Collections.synchronizedMap(new HashMap<String, StreamStats>());
    private Map<String, Subscription> streamTimers = Collections.synchronizedMap(new HashMap<String, Subscription>());

    private static class StreamStats {
        private int bufferCount;
        private long bufferTime;
        public boolean isMixStream;
        public boolean stateFlag;
        private long lastCheckTime = System.currentTimeMillis();
        private long lastStartTime;

        public long getBufferTime() {
            if (lastStartTime > 0) {
                bufferTime += System.currentTimeMillis() - lastStartTime;
            }
            return bufferTime;
        }

        public int countBuffer() {
            if (lastStartTime > 0) {
                bufferCount++;
            }
            return bufferCount;
        }

        public void resetCounters() {
            bufferCount = 0;
            bufferTime = 0;
            if (lastStartTime > 0) {
                lastStartTime = System.currentTimeMillis();
            } else {
                lastStartTime = 0;
            }
            lastCheckTime = System.currentTimeMillis();
        }

        public boolean isTimedOut() {
            return System.currentTimeMillis() - lastCheckTime > 10000;
        }
    }

    public void stopAllStreams() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ZegoLiveBufApmHelper", "");
        }

        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(streamTimers.keySet());

        for (String key : keys) {
            stopStream(key);
        }
    }

    public void stopStream(String stream) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ZegoLiveBufApmHelper", "onStreamStop --- 主动结束卡顿率统计:" + stream);
        }
        Subscription timer = streamTimers.remove(stream);
        if (timer != null) {
            timer.unsubscribe();
        }
        sendStats(stream, true);
    }

    public void startStream(final String streamId, final boolean isMixStream, final boolean stateFlag) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ZegoLiveBufApmHelper", "startLive --- streamId:" + streamId + " isMixStream:" + isMixStream);
        }
        Subscription timer = Observable.interval(1 * 60, 1 * 60, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onTimerTick(streamId, aLong);
                    }
                });
        Subscription oldTimer = streamTimers.remove(streamId);
        if (oldTimer != null) {
            oldTimer.unsubscribe();
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("ZegoLiveBufApmHelper", "start --- 已经开始了流的统计？:" + streamId);
            }
        }
        streamTimers.put(streamId, timer);

        StreamStats stats = streamStats.get(streamId);
        if (stats == null) {
            stats = new StreamStats();
            streamStats.put(streamId, stats);
        }
        stats.isMixStream = isMixStream;
        stats.stateFlag = stateFlag;
    }


    private void onTimerTick(String stream, Long aLong) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ZegoLiveBufApmHelper", "realSend ---60s发送:" + stream);
        }
        sendStats(stream, false);
    }

    private void sendStats(String stream, boolean shouldRemove) {
        StreamStats stats;
        if (shouldRemove) {
            stats = streamStats.remove(stream);
        } else {
            stats = streamStats.get(stream);
        }

        if (stats != null) {
            if (stats.isTimedOut()) {
                reportStats(stream, stats.countBuffer(), stats.getBufferTime(), stats.isMixStream, stats.stateFlag);
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("ZegoLiveBufApmHelper", "realSend --- 时间太短无效，不发送:" + stream);
                }
            }

            stats.resetCounters();
        }
    }

    private void reportStats(String stream, int bufferCount, long bufferTime, boolean isMixStream, boolean stateFlag) {

        String traceId = TimingTracerBase.getDefault().startTrace("");

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ZegoLiveBufApmHelper", "realSend ---有效流 :" + stream + " " + traceId + (stateFlag ? "" : "") + "" + bufferTime + "" + bufferCount);
        }

        TimingTracerBase.getDefault().addAttribute(traceId, "buf_cnt", String.valueOf(bufferCount));
        TimingTracerBase.getDefault().addAttribute(traceId, "buf_time", String.valueOf(bufferTime));
        TimingTracerBase.getDefault().addAttribute(traceId, "para1", String.valueOf(isMixStream ? 1 : 2));
        TimingTracerBase.getDefault().addAttribute(traceId, "state_2", stream);
        TimingTracerBase.getDefault().addAttribute(traceId, "state_1", stateFlag ? "1" : "2");

        TimingTracerBase.getDefault().stopTrace(traceId);
    }

};
