package com.zaltatro.shortvideo.utils;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;

/**
 * Display cutouts (notches) for the short-video pages, on the app's screen helper.
 */
public class NotchUtils {

    /** Lets the page use the area beside the notch. */
    public static void adapt(Activity activity) {
        if (activity != null) {
            ScreenSafeHelper.getInstance().apply(activity);
        }
    }

    /** Whether the screen of the page (an activity context) has a notch. */
    public static boolean hasNotch(Context context) {
        return context instanceof Activity && ScreenSafeHelper.getInstance().isCutoutScreen((Activity) context);
    }
}
