/*
 * Reads the screen size from the resources' display metrics as a two-element pixel array; the
 * other methods hand straight to DisplayUtils.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size as {width, height}; the rest is DisplayUtils.
 */
public class ScreenUtils {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, e.g. metrics of 1080 by 2340 give {1080,
        // 2340}.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
