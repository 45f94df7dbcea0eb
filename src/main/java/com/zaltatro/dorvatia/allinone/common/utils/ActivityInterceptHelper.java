package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.R;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;

/**
 * Holds back the activity pages (banners, event links) while the current user is in parent
 * (young) mode.
 */
public class ActivityInterceptHelper {

    public static boolean shouldIntercept(Activity activity) {
        return ParentModeHelper.isParentModeOn();
    }

    /** Tells the user why the page does not open. */
    public static void intercept(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ParentModeHelper.showTipsDialog(activity, activity.getString(R.string.fx_young_mode_tips), null);
    }
}
