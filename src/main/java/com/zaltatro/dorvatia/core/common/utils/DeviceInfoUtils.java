package com.zaltatro.dorvatia.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The app's own device uuid: made once per install and kept in the app's preferences, so every
 * request of this install sends the same one.
 */
public class DeviceInfoUtils {
    private static final String PREFS = "fx_device_info";
    private static final String KEY_UUID = "uuid";

    /** Null without a context; the caller asks again later. */
    public static synchronized String getDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
