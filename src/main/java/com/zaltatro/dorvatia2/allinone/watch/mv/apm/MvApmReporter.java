package com.zaltatro.dorvatia2.allinone.watch.mv.apm;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.player.PlayUrlEntity;

public class MvApmReporter {
    /**
     * APM性能监控: 缓存恢复时间
     */
    public static void startCacheRecoveryTiming() {
        ApmDataEnum.APM_CACHE_RECOVERY_OTHER.startTimeConsuming();
    }

    /**
     * Ends the timing begun by startCacheRecoveryTiming. sap is "2" when virtual is true and "1"
     * otherwise.
     */
    public static void reportCacheRecovery(boolean virtual) {
        ApmDataEnum.APM_CACHE_RECOVERY_OTHER.addParams("sap", virtual ? "2" : "1");
        ApmDataEnum.APM_CACHE_RECOVERY_OTHER.addParams("tab", "2");
        ApmDataEnum.APM_CACHE_RECOVERY_OTHER.end();
    }

    /**
     * APM性能监控: 预加载秒起率
     */
    public static void reportSecondCacheRate(int countPerTimeRange) {
        // Only a count of 0 marks the sample as a fast play. Any other value, negatives included,
        // marks it as not fast.
        final boolean fastPlay = countPerTimeRange == 0;
        ApmDataEnum.APM_OFFLINE_SECOND_CACHE_RATE.startRate(fastPlay);
        ApmDataEnum.APM_OFFLINE_SECOND_CACHE_RATE.addParams("buf_cnt", String.valueOf(countPerTimeRange));
        ApmDataEnum.APM_OFFLINE_SECOND_CACHE_RATE.addParams("tab", "2");
        ApmDataEnum.APM_OFFLINE_SECOND_CACHE_RATE.end();
    }

    /**
     * APM性能监控: 离线视频播放错误码统计
     */
    public static void startPlayFailRate() {
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.startRate(true);
    }

    /**
     * Marks the running fail-rate sample as failed and attaches details, but never ends it.
     * endPlayFailRate is what sends it.
     */
    public static void reportPlayFailure(int errorCode, int extra, PlayUrlEntity playUrlEntity) {
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.startRate(false);
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addError("E2", "01", mapErrorCode(errorCode));
        if (playUrlEntity != null) {
            // Empty or null paths are skipped, so those params stay unset rather than blank.
            if (!TextUtils.isEmpty(playUrlEntity.getSourcePath())) {
                ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("interfaceurl", playUrlEntity.getSourcePath());
            }
            if (!TextUtils.isEmpty(playUrlEntity.getFinalPath())) {
                ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("offline1", playUrlEntity.getFinalPath());
            }
        }
        // The raw code and extra go out unmapped here, next to the mapped code above.
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("offline2", String.valueOf(errorCode));
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("offline3", String.valueOf(extra));
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("tab", "2");
    }

    public static void restartPlayFailRate() {
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("tab", "2");
    }

    public static void endPlayFailRate() {
        // Nothing is sent when no sample is running.
        if (ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.isRunning()) {
            ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("tab", "2");
            ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.end();
        }
    }

    /** Stalls counted during the running play; sent with its end as buf_cnt. */
    private static int bufferCount;

    public static void setBufferCount(int count) {
        bufferCount = count;
    }

    /** The MV is prepared and starts: a new fail-rate sample begins, counted as a success. */
    public static void reportPrepared() {
        restartPlayFailRate();
    }

    /** A stall begins: the time until playback recovers is measured. */
    public static void reportBufferStart() {
        startCacheRecoveryTiming();
    }

    /** The stall is over; seeking marks a stall caused by a seek. */
    public static void reportBufferEnd(boolean seeking) {
        reportCacheRecovery(seeking);
    }

    /** Playback failed: the running sample is marked failed and sent. */
    public static void reportError(int errorCode, int extra, PlayUrlEntity playUrlEntity) {
        reportPlayFailure(errorCode, extra, playUrlEntity);
        endWithBufferCount();
    }

    /** Playback ran to its end: the running sample is sent. */
    public static void reportComplete() {
        endWithBufferCount();
    }

    /** The page is closed while playing: the running sample is sent. */
    public static void reportExit() {
        endWithBufferCount();
    }

    private static void endWithBufferCount() {
        if (ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.isRunning()) {
            ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.addParams("buf_cnt", String.valueOf(bufferCount));
        }
        endPlayFailRate();
    }

    /**
     * Maps a player error code to the reported code. Example: 10 becomes 4004. Unlisted codes,
     * including 0 and negatives, fall back to 1.
     */
    private static int mapErrorCode(int ijkErrorCode) {
        if (ijkErrorCode == 3) return 4001;
        if (ijkErrorCode == 4) return 4003;
        if (ijkErrorCode == 7) return 4006;
        if (ijkErrorCode == 8) return 4005;
        if (ijkErrorCode == 10) return 4004;
        if (ijkErrorCode == 11) return 4007;
        return 1;
    }
}
