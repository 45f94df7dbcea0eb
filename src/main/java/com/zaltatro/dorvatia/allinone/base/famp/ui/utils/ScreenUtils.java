package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen shape checks for mini-program and room layouts.
 */
public class ScreenUtils {

    private static final float NORMAL_RATIO = 16.0f / 9.0f;

    /**
     * A long screen is taller, for its width, than a 16:9 one (e.g. 18:9, 19.5:9).
     */
    public static boolean isLongScreen(Context context) {
        if (context == null) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide > NORMAL_RATIO + 0.01f;
    }
}
