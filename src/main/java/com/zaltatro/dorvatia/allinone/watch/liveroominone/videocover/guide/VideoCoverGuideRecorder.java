package com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.guide;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * Remembers, across launches, that the star page has once been opened on its short-video tab as
 * the video cover guide.
 */
public class VideoCoverGuideRecorder {
    private static final String KEY_SHOWN = "fx_video_cover_guide_shown";

    public static void markShown(Context context) {
        if (context == null) {
            return;
        }
        SpUtils.putBoolean(context, KEY_SHOWN, true);
    }

    public static boolean hasShown(Context context) {
        if (context == null) {
            return false;
        }
        Boolean shown = SpUtils.get(context, KEY_SHOWN, Boolean.FALSE);
        return shown != null && shown;
    }
}
