package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The play mode the viewer chose for the live room, kept in the common preferences.
 */
public class PlayModeHelper {

    private static final String KEY_PLAY_MODE = "KEY_LIVE_ROOM_PLAY_MODE";

    private PlayModeHelper() {
    }

    /** The stored play mode, or defaultMode when none has been stored. */
    public static int getPlayMode(Context context, int defaultMode) {
        if (context == null) {
            return defaultMode;
        }
        Object mode = SpUtils.get(context, KEY_PLAY_MODE, defaultMode);
        return mode instanceof Number ? ((Number) mode).intValue() : defaultMode;
    }
}
