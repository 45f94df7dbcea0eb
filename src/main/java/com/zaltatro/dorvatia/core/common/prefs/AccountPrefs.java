package com.zaltatro.dorvatia.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private "fx_account" preferences that hold the account data of the login (user name,
 * password, third-party open id and partner id).
 */
public class AccountPrefs {

    private static final String NAME = "fx_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when the key was never stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
