package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

import android.util.Log;

/**
 * Debug log of the beauty effects, with printf-style formatting.
 */
public class DLog {
    private static final String TAG = "FABeautyEffect";

    public static void d(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
