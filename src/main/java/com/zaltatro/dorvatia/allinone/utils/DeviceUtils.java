package com.zaltatro.dorvatia.allinone.utils;

import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

/**
 * Facts about the device for request parameters and device checks.
 */
public class DeviceUtils {

    /** The model as the host reports it (Build.MODEL unless the host names another). */
    public static String getDeviceModel() {
        return com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils.getDeviceModel();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** Maker and model, such as "vivo V2048A". */
    public static String getDeviceName() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        if (model == null) {
            return manufacturer;
        }
        if (manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** Whether the process runs with a 64-bit ABI. */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_64_BIT_ABIS.length > 0 && android.os.Process.is64Bit();
        }
        return false;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
