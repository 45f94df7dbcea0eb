package com.zaltatro.dorvatia.allinone.common.constant;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;

/**
 * The remote config as FAConstant and RemoteConfig read it: the values of the config that
 * ConfigHelper requests from the server and keeps (a value missing there gives the default), and
 * the events posted on the event bus when that config changes.
 */
public class RemoteConfigStore {

    /** Posted when a new config from the server has been applied (the mode may have changed). */
    public static class ModeChangedEvent {
    }

    /** Posted when the config request has finished, whether it succeeded or not. */
    public static class ConfigLoadedEvent {
    }

    /** Posted when the config can be read. */
    public static class ConfigReadyEvent {
    }

    /** Posted when values of the config were updated. */
    public static class ConfigUpdateEvent {
    }

    public static String getString(String key, String defaultValue) {
        return ConfigHelper.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return ConfigHelper.getInt(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        return ConfigHelper.getDouble(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return ConfigHelper.getLong(key, defaultValue);
    }

    /** The value of key as text; "" when the config has none. */
    public static String getValue(Context context, String key) {
        return ConfigHelper.getString(key, "");
    }

    /** True when the config holds a non-empty value for key. */
    public static boolean isValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ConfigHelper.ensureConfigLoaded();
        JSONObject config = ConfigHelper.getConfig();
        return config != null && config.has(key) && !TextUtils.isEmpty(config.optString(key));
    }

    /**
     * Whether this device can record the room's video: -2 below Android 4.3 (API 18, the encoder
     * input surface), -3 without a hardware H.264 encoder, 0 when it can.
     */
    public static int getRecordSupportStatus() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return -2;
        }
        if (!com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck.isSupport("video/avc", true)) {
            return -3;
        }
        return 0;
    }
}
