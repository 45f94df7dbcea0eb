package com.zaltatro.dorvatia.core.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings page values, stored as strings by key.
 */
public class SettingPrefs {
    private static final String PREFS_NAME = "fx_setting";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when the setting was never changed
     */
    public static String getValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return prefs(context).getString(key, null);
    }

    /**
     * Stores the value of a setting; a null value forgets it.
     */
    public static void setValue(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
