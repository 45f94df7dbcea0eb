package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;
import android.os.Build;

/**
 * Decides when the live room must keep its normal layout on a foldable screen.
 */
public class LiveRoomFoldHelper {

    /**
     * True when the activity shares the screen (split screen or picture-in-picture): the screen
     * size then does not describe the window, so the fold layout is not used.
     */
    public static boolean isFoldLayoutDisabled(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return activity.isInMultiWindowMode() || activity.isInPictureInPictureMode();
    }
}
