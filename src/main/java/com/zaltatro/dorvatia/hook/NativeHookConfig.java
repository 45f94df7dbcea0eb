package com.zaltatro.dorvatia.hook;

import android.os.Build;

/**
 * Whether the native memory hook can run on this device: the hook library is built for the ARM
 * ABIs only, and it patches the PLT of loaded libraries, which needs Android 5.0 or later.
 */
public class NativeHookConfig {

    private static volatile NativeHookConfig instance;

    private final boolean enabled;

    private NativeHookConfig() {
        enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isArmAbi();
    }

    public static NativeHookConfig getInstance() {
        if (instance == null) {
            synchronized (NativeHookConfig.class) {
                if (instance == null) {
                    instance = new NativeHookConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static boolean isArmAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return false;
        }
        String primary = abis[0];
        return primary != null && primary.startsWith("arm");
    }
}
