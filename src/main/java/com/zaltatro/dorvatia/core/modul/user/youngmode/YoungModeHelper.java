package com.zaltatro.dorvatia.core.modul.user.youngmode;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * Young mode of the signed-in user. The on/off state is kept per user by ParentModeHelper; the
 * young mode home page (route 434749944) is where the user manages it.
 */
public class YoungModeHelper {

    private static final int PAGE_YOUNG_MODE_HOME = 434749944;

    public static boolean isYoungMode() {
        return ParentModeHelper.isYoungModeEnabled();
    }

    /** Turns young mode off for the signed-in user, after the checks that allow it have passed. */
    public static void closeYoungMode(Context context) {
        ParentModeHelper.markYoungModeDisabled(ParentModeHelper.getCurrentUserKey());
    }

    public static void openYoungModePage(Context context) {
        FARouterManager.getInstance().startActivity(context, PAGE_YOUNG_MODE_HOME);
    }
}
