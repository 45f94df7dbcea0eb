package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Light status bar mode (dark icons on a light bar) of an activity's window, API 23 and up.
 * true sets View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false clears it; the other system UI flags are
 * kept. Below API 23, or without a window, nothing changes.
 */
public class SVLightModeHelper {

    private SVLightModeHelper() {
    }

    public static void setLightMode(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        setLightMode(activity.getWindow(), light);
    }

    public static void setLightMode(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void applyLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }
}
