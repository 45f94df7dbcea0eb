/*
 * Process-wide on/off flag in a static field; it reads false until setEnabled is called.
 */
package com.zaltatro.dorvatia.core.common.base.config;

public class ConfigSwitch {

    private static boolean enabled;

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
