package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;

/**
 * The guess (prediction) mini program's entry in the star's interaction tools: shown while the
 * program is switched on and its app id is known (AutoGuessSupport), with a red dot until the
 * star has opened it once (kept in the app prefs).
 */
public final class GuessMpHelper {

    private static final String PREF_RED_POINT_CLEARED = "guess_mp_red_point_cleared";

    private GuessMpHelper() {
    }

    public static boolean isShowable() {
        return AutoGuessSupport.isSupported();
    }

    public static String getAppId() {
        return AutoGuessSupport.getAutoGuessAppId();
    }

    public static boolean isRedPointVisible() {
        return !AppPrefs.getBoolean(PREF_RED_POINT_CLEARED, false);
    }

    public static void clearRedPoint() {
        AppPrefs.putBoolean(PREF_RED_POINT_CLEARED, true);
    }
}
