/*
 * Reports whether the current device model is supported; exactly one model string is excluded.
 */
package com.zaltatro.common.skinpro.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isSupportedDevice() {
        if("OPPO R9km".equals(Build.MODEL)){
            return false;
        }
        return true;
    }

}
