package com.zaltatro.dorvatia.allinone.base.push.service.switches;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;

/**
 * Switches of the push layer, kept in the app's preferences: the global switch and the Mi push
 * mode switch (mode 1 of the Mi channel needs both). Both are off until set, and off while the
 * push layer has no application.
 */
public class PushSwitches {

    private static final String PREFS = "fa_push_switches";
    private static final String KEY_ENABLED = "push_enabled";
    private static final String KEY_MI_PUSH_MODE = "mi_push_mode_enabled";

    private static SharedPreferences prefs() {
        final Context context = PushManager.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        final SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        final SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    public static boolean isMiPushModeEnabled() {
        final SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_MI_PUSH_MODE, false);
    }

    public static void setMiPushModeEnabled(boolean enabled) {
        final SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_MI_PUSH_MODE, enabled).apply();
        }
    }
}
