package com.zaltatro.dorvatia.modul.verticalscreen.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the phone's developer options are on; a USB link to the PC needs them.
 */
public class DevelopModeUtils {

    public static boolean isDevelopModeOpen(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
