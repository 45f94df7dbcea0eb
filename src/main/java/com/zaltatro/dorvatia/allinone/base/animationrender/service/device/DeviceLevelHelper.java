/*
 * Rates the device as low, middle or high for animation playback. It passes the gift download
 * config's memory, CPU frequency, core count and screen thresholds to MemoryUtils.getProfiles and
 * maps element 5 of the result to a level. The level is cached after the first call that has a
 * context. A null context returns LEVEL_LOW without caching, so a later call with a context still
 * computes it.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.device;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.gift.GiftDownloadConfig;

/**
 * 动画播放的机型等级：按礼物下载配置的低端/高端阈值（内存、CPU频率、核数、屏幕）给设备分级
 */
public class DeviceLevelHelper {

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    /**
     * Null until computed. Volatile, so a level cached on one thread is seen by the others.
     */
    private static volatile Integer sLevel;

    /** LEVEL_LOW, LEVEL_MIDDLE or LEVEL_HIGH; worked out once and kept. LEVEL_LOW without a context. */
    public static int getDeviceLevel(Context context) {
        Integer level = sLevel;
        if (level != null) {
            return level;
        }
        if (context == null) {
            return LEVEL_LOW;
        }
        int[] profiles = MemoryUtils.getProfiles(context,
                GiftDownloadConfig.sProfileLowMem, GiftDownloadConfig.sProfileAdvMem,
                GiftDownloadConfig.sProfileLowHz, GiftDownloadConfig.sProfileAdvHz,
                GiftDownloadConfig.sProfileLowCore, GiftDownloadConfig.sProfileAdvCore,
                GiftDownloadConfig.sProfileLowWidth, GiftDownloadConfig.sProfileLowHeight,
                GiftDownloadConfig.sProfileMidWidth, GiftDownloadConfig.sProfileMidHeight,
                GiftDownloadConfig.sProfileAdvWidth, GiftDownloadConfig.sProfileAdvHeight);
        // profile 1 reaches the advanced thresholds, 2 the low ones, 3 is below them
        switch (profiles[5]) {
            case 1:
                level = LEVEL_HIGH;
                break;
            case 2:
                level = LEVEL_MIDDLE;
                break;
            // Any other profile value, including 3, gives LEVEL_LOW.
            default:
                level = LEVEL_LOW;
                break;
        }
        // Thresholds are read only once, so later changes to GiftDownloadConfig do not change the
        // cached level.
        sLevel = level;
        return level;
    }
}
