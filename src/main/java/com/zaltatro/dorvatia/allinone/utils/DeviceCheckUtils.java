package com.zaltatro.dorvatia.allinone.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Devices whose crashes are counted apart from the app's crash rate: emulators and devices with
 * a hook framework loaded (see CrashFilter).
 */
public class DeviceCheckUtils {

    public static boolean isSpecialDevice(Context context) {
        if (isEmulator()) {
            return true;
        }
        Context app = context == null ? null : context.getApplicationContext();
        return app instanceof Application && CrashFilter.isSpecialCrash((Application) app);
    }

    public static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }
}
