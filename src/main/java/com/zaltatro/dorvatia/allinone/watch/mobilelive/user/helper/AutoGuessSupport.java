package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;

/**
 * Remote config of the auto-started guess (prediction) mini program of the star's room: the
 * switch and the mini program's app id; and whether the star has seen its settings tip.
 */
public class AutoGuessSupport {
    private static final FAConstantKey KEY_AUTO_GUESS_ENABLE = new FAConstantKey("fx_auto_guess_enable", 0);
    private static final FAConstantKey KEY_AUTO_GUESS_APP_ID = new FAConstantKey("fx_auto_guess_app_id", "");
    private static final String PREF_TIP_SHOWN = "auto_guess_tip_shown";

    public static boolean isEnabled() {
        return FAConstant.getIntConfig(KEY_AUTO_GUESS_ENABLE) == 1;
    }

    /** Another name of isEnabled. */
    public static boolean isAutoGuessEnabled() {
        return isEnabled();
    }

    /** On, and the mini program to start is known. */
    public static boolean isSupported() {
        return isEnabled() && !TextUtils.isEmpty(getAutoGuessAppId());
    }

    public static String getAutoGuessAppId() {
        return FAConstant.getStringConfig(KEY_AUTO_GUESS_APP_ID);
    }

    public static void markTipShown() {
        AppPrefs.putBoolean(PREF_TIP_SHOWN, true);
    }
}
