package com.zaltatro.common.network.networkutils;

import android.content.Context;
import android.os.Build;

/**
 * Device details sent with account requests.
 */
public class NetworkInfoUtils {

    private NetworkInfoUtils() {
    }

    /** The device's maker and model, e.g. "Google Pixel 7". */
    public static String getDeviceInfo(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }
}
