package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;

/**
 * Facts of the installed app package.
 */
public class AppInfoUtils {

    /** Version code of the app (DisplayUtils.getVersionCode); 0 when the package cannot be read. */
    public static int getAppVersion(Context context) {
        return context == null ? 0 : DisplayUtils.getVersionCode(context);
    }
}
