package com.zaltatro.android.app.mode;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.AppContext;

/**
 * The app's mode: online (network features allowed) or offline (the user keeps the app off the
 * network). The choice is kept in the preferences; until it is set the app is online.
 */
public class AppModeHelper {

    private static final String PREFS = "app_mode";
    private static final String KEY_ONLINE_MODE = "online_mode";

    private AppModeHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isOnlineMode() {
        return prefs().getBoolean(KEY_ONLINE_MODE, true);
    }

    public static void setOnlineMode(boolean online) {
        prefs().edit().putBoolean(KEY_ONLINE_MODE, online).apply();
    }
}
