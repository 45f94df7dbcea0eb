package com.zaltatro.shortvideo.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to px conversion of the short-video module. Every conversion rounds to the
 * nearest pixel.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Height of the status bar from the system dimension, or 0 where the system declares none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Top margin of a panel laid over the page: it starts below the status bar.
     */
    public static int getTopMargin(Context context) {
        return getStatusBarHeight(context);
    }
}
