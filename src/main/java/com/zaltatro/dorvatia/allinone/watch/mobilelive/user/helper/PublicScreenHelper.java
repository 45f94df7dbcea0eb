package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;

/**
 * The public screen entry in the star's settings panel: shown while the star public screen is
 * switched on, with a red dot until the star has opened it once (kept in the app prefs).
 */
public final class PublicScreenHelper {

    private static final String PREF_ENTRANCE_CLICKED = "star_public_screen_entrance_clicked";

    private PublicScreenHelper() {
    }

    public static boolean isEnabled() {
        return FAConstant.isStarPublicScreenEnabled();
    }

    public static boolean isEntranceClicked() {
        return AppPrefs.getBoolean(PREF_ENTRANCE_CLICKED, false);
    }

    public static void markEntranceClicked() {
        AppPrefs.putBoolean(PREF_ENTRANCE_CLICKED, true);
    }
}
