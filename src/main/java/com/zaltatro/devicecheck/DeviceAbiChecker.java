/*
 * Maps the device to an integer type: an exact, case-sensitive match on one of the listed model
 * names returns 4 before the ABI is examined, then the lowercased, trimmed primary ABI selects 3,
 * 6, 4 or 5, and anything else gives -1.
 */
package com.zaltatro.devicecheck;

import android.os.Build;

public class DeviceAbiChecker {

    static final String[] supportedModels = {"X80HD(G2N5)", "X80HD(G2N3)", "X80HD(G2N6)", "X16HD 3G(M5J5)"};

    public static int getDeviceType() {
        String deviceAbi = Build.CPU_ABI.toLowerCase().trim();
        for (String model : supportedModels) {
            if (Build.MODEL.equals(model)) {
                return 4;
            }
        }
        if (deviceAbi.equals("armeabi-v7a")) {
            return 3;
        }
        if (deviceAbi.equals("arm64-v8a")) {
            return 6;
        }
        if (deviceAbi.equals("x86")) {
            return 4;
        }
        if (deviceAbi.equals("mips")) {
            return 5;
        }
        return -1;
    }

}
