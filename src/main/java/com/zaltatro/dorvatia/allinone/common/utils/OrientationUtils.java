package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screen orientation helpers for activities.
 */
public class OrientationUtils {

    /**
     * Android 8.0 throws "Only fullscreen opaque activities can request orientation" when a
     * translucent activity has a fixed orientation. Call before super.onCreate: on 8.0 a
     * translucent activity gets its orientation reset to unspecified.
     */
    public static boolean fixOrientation(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return false;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                return (Boolean) m.invoke(null, ta);
            } finally {
                ta.recycle();
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the activity can't rotate now: it is in multi-window mode, or its orientation is
     * locked to the current one.
     */
    public static boolean isOrientationLocked(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return true;
        }
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED;
    }
}
