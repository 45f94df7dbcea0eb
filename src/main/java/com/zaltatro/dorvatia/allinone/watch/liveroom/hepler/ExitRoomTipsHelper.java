package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * Remembers in the preferences whether the exit-room tips bubble has been shown, so it is shown
 * only once.
 */
public class ExitRoomTipsHelper {

    /** Local preference key of this helper's own flag. */
    private static final String KEY_SHOWN = "exit_room_tips_shown";

    public static boolean hasShown(Context context) {
        return context != null && SpUtils.getBoolean(context, KEY_SHOWN, false);
    }

    public static void markShown(Context context) {
        if (context != null) {
            SpUtils.putBoolean(context, KEY_SHOWN, true);
        }
    }
}
