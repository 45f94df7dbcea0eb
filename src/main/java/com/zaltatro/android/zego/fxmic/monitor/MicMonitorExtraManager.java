/*
 * Stores per-stream extra monitoring data, currently a media video type, in a process-wide
 * singleton. Data sits in a two-level map from monitorId to streamId to MicMonitorExtra. Writes go
 * through a synchronized method that creates the missing levels lazily. Reads are unsynchronized
 * and rely on the volatile outer reference and on the ConcurrentHashMap instances.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监控的额外数据管理
 */
public class MicMonitorExtraManager {

    public static MicMonitorExtraManager getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent access.
     */
    private static class SINGLETON {
        private static final MicMonitorExtraManager INSTANCE = new MicMonitorExtraManager();
    }

    public static class MicMonitorExtra {
        /*** 媒体类型：无流 */
        public static final int MIC_VIDEO_TYPE_NO_VIDEO = 1;
        /*** 媒体类型：视频流 */
        public static final int MIC_VIDEO_TYPE_VIDEO = 2;
        /*** 媒体类型：低帧率视频流 */
        public static final int MIC_VIDEO_TYPE_LOW_FPS_VIDEO = 3;

        public int micVideoType = MIC_VIDEO_TYPE_VIDEO;
    }

    /**
     * This map stays null until the first write, so reads and clears before then do nothing or
     * return defaults.
     */
    private volatile Map<Integer, Map<String, MicMonitorExtra>> mExtraMap;

    public void clearExtra(int monitorId) {
        if (mExtraMap == null) {
            return;
        }
        // Removes every stream entry for this monitor at once.
        mExtraMap.remove(monitorId);
    }


    public void setMicVideoType(int monitorId, String streamId, int micVideoType) {
        getExtraWithoutNull(monitorId, streamId).micVideoType = micVideoType;
    }

    public int getMicVideoType(int monitorId, String streamId) {
        MicMonitorExtra extra = getExtra(monitorId, streamId);
        // A missing entry reads as MIC_VIDEO_TYPE_VIDEO (2), the same value a freshly created
        // entry holds.
        return extra == null ? MicMonitorExtra.MIC_VIDEO_TYPE_VIDEO : extra.micVideoType;
    }

    private MicMonitorExtra getExtra(int monitorId, String streamId) {
        if (mExtraMap == null) {
            return null;
        }

        Map<String, MicMonitorExtra> extraMap1 = mExtraMap.get(monitorId);
        if (extraMap1 == null) {
            return null;
        }
        // Once the maps exist, a null streamId makes ConcurrentHashMap throw NullPointerException.
        return extraMap1.get(streamId);
    }

    /**
     * Synchronization keeps two concurrent first writes from creating separate inner maps or
     * entries that would overwrite each other.
     */
    private synchronized MicMonitorExtra getExtraWithoutNull(int monitorId, String streamId) {
        if (mExtraMap == null) {
            mExtraMap = new ConcurrentHashMap<>();
        }
        Map<String, MicMonitorExtra> extraMap = mExtraMap.get(monitorId);
        if (extraMap == null) {
            extraMap = new ConcurrentHashMap<>();
            mExtraMap.put(monitorId, extraMap);
        }

        MicMonitorExtra monitorExtra = extraMap.get(streamId);

        if (monitorExtra == null) {
            monitorExtra = new MicMonitorExtra();
            extraMap.put(streamId, monitorExtra);
        }

        return monitorExtra;
    }
}
