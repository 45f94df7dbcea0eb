package com.zaltatro.dorvatia.core.common.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;

import java.util.UUID;

/**
 * The device fingerprint id (dfid) that requests carry. It is made once per install and kept in
 * the app's preferences, so every request of this device sends the same id.
 */
public class DeviceFingerprint {
    private static final String PREFS = "device_fingerprint";
    private static final String KEY_DFID = "dfid";

    private static volatile String sDfid;

    /** Reads the stored id, making and storing a new one on the first run. */
    public static synchronized void load() {
        if (!TextUtils.isEmpty(sDfid)) {
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String dfid = sp.getString(KEY_DFID, null);
        if (TextUtils.isEmpty(dfid)) {
            dfid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DFID, dfid).apply();
        }
        sDfid = dfid;
    }

    /** The dfid; "" while no context is there to load it from. */
    public static String getFingerprint() {
        if (TextUtils.isEmpty(sDfid)) {
            load();
        }
        return sDfid == null ? "" : sDfid;
    }

    public static String getDfid() {
        return getFingerprint();
    }

    public static String getFingerprintId() {
        return getFingerprint();
    }

    public static String getDeviceFingerprint() {
        return getFingerprint();
    }
}
