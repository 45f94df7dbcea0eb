package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;

/**
 * Data of the signed-in user kept on the device (preferences file fx_user_data); cleared when
 * the user logs out.
 */
public class UserDataHelper {

    private static final String PREFS_NAME = "fx_user_data";

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
