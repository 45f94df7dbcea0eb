/*
 * True only when getDeviceType returns 4: a listed model or an x86 ABI.
 */
package com.zaltatro.devicecheck;

public class DeviceSupportChecker {

    public static boolean isSupported() {
        return DeviceAbiChecker.getDeviceType() == 4;
    }

}
