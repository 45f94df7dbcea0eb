package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversions by the system display density, for views of the mini-program runtime
 * that have no context at hand. Whole dp give whole pixels, fractional dp give fractional pixels;
 * {@link #dp} always gives fractional pixels.
 */
public class DensityUtils {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp(float dp) {
        return dp * density();
    }

    public static float dp(int dp) {
        return dp * density();
    }

    public static int dp2px(int dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static float dp2px(float dp) {
        return dp * density();
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static float dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(int dp) {
        return dp2px(dp);
    }

    public static float dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPX(int dp) {
        return dp2px(dp);
    }

    public static float dip2px(float dp) {
        return dp2px(dp);
    }
}
