/*
 * Reads and writes strings in a private SharedPreferences file named by PREFS_NAME; writes use
 * apply, so they are visible in memory at once and reach disk asynchronously, and getString
 * returns the default when the key is absent.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences file "kuqun_common_prefs".
 */
public class PrefsUtils {

    static final String PREFS_NAME = "kuqun_common_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
