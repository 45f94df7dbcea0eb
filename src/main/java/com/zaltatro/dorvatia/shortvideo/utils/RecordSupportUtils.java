package com.zaltatro.dorvatia.shortvideo.utils;

import android.os.Build;

import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;

/**
 * Whether this device can record short videos: Android 4.3 (API 18, the encoder input surface) or
 * newer, with a hardware H.264 encoder.
 */
public class RecordSupportUtils {

    private static final String MIME_AVC = "video/avc";

    private RecordSupportUtils() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && HardwareSupportCheck.isSupport(MIME_AVC, true);
    }
}
