package com.zaltatro.dorvatia.allinone.utils;

import android.app.Activity;

/**
 * Per-activity work done by the activity base classes.
 */
public class ActivityUtils {

    /**
     * Called from onCreate of every base activity: grays the activity when its class is on the
     * configured gray list.
     */
    public static void onActivityCreated(Activity activity) {
        UiGrayTools.grayActivityIfListed(activity);
    }
}
