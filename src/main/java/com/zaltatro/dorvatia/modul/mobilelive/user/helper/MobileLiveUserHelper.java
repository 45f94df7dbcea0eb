package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Start of the main frame: a live session left over while no room is open is cleared, so the
 * next start-live begins from a clean cache.
 */
public class MobileLiveUserHelper {

    public static void init(Activity activity) {
        if (activity == null || SessionState.isInRoom()) {
            return;
        }
        MobileLiveStaticCache.clearAll();
    }
}
