package com.zaltatro.dorvatia.core.modul.user.youngmode;

import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;

/**
 * Records a young mode status that arrives from outside the app (a push or launch extra) for the
 * signed-in user, in the same per-user store YoungModeHelper reads.
 */
public class YoungModeStatusHelper {

    public static void onYoungModeOpened() {
        ParentModeHelper.markYoungModeEnabled(ParentModeHelper.getCurrentUserKey());
    }

    public static void onYoungModeClosed() {
        ParentModeHelper.markYoungModeDisabled(ParentModeHelper.getCurrentUserKey());
    }
}
