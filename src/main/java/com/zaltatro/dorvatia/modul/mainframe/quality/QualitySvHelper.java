/*
 * Static helpers for short-video quality: a quality value held in one static field and shared by
 * all callers, a feature check delegated to HotTabConfig, a downgrade check and debug logging.
 */
package com.zaltatro.dorvatia.modul.mainframe.quality;

import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

public class QualitySvHelper {
    private static int quality;

    public static boolean isSvQualityEnabled() {
        return HotTabConfig.isFeatureDisabled();
    }

    public static void setQuality(int quality) {
        QualitySvHelper.quality = quality;
    }

    public static int getQuality() {
        return quality;
    }

    public static boolean isQualityDowngraded(VideoPlayer videoPlayer) {
        return false;
    }

    public static void logQualityMessage(String message) {
        // Null or empty messages are skipped, so no blank log lines are written.
        if (!TextUtils.isEmpty(message)) {
            AppLog.debug("QualitySvHelper", message);
        }
    }
}
