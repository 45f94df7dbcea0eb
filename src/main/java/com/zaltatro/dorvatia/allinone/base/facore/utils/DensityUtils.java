/*
 * Static helpers that read screen metrics from a Context's resources and report facts about the
 * device and installed packages; getDensityInfo and getDeviceModel use the application held by
 * AppContextHolder instead of a passed context.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Conversions from dp to pixels and facts about the screen and device.
 */
public class DensityUtils {

    /**
     * Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 is 26.25, plus 0.5
     * gives 26.75, cast to 26.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /** Density, density dpi and screen size in pixels, for reports. */
    public static String getDensityInfo() {
        // Returns an empty string before AppContextHolder.init has run, rather than throwing.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density + "," + metrics.densityDpi + "," + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDeviceModel() {
        return AppContextHolder.getDeviceModel();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Null or empty inputs give false without asking the PackageManager; otherwise
     * NameNotFoundException is read as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
