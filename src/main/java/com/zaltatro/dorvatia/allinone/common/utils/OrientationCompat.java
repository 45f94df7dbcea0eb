package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Works around Android 8.0 (API 26), where a translucent or floating activity that requests a
 * fixed orientation throws "Only fullscreen opaque activities can request orientation".
 * On that release only, such activities drop their orientation: beforeCreate clears the one
 * from the manifest and shouldIgnoreOrientation tells setRequestedOrientation to skip.
 */
public class OrientationCompat {

    private OrientationCompat() {
    }

    /**
     * Called before super.onCreate: on API 26 a translucent activity's manifest orientation is
     * reset to unspecified.
     */
    public static void beforeCreate(Activity activity) {
        if (!shouldIgnoreOrientation(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on API 26 for an activity whose window is translucent or floating.
     */
    public static boolean shouldIgnoreOrientation(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        return isTranslucentOrFloating(activity);
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray array = null;
        try {
            array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                    android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss});
            boolean translucent = array.getBoolean(0, false);
            boolean floating = array.getBoolean(1, false);
            boolean swipeToDismiss = !array.hasValue(0) && array.getBoolean(2, false);
            return translucent || floating || swipeToDismiss;
        } catch (Throwable e) {
            return false;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }
}
