package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;

import com.zaltatro.common.player.EncodeConfig;

/**
 * Whether the device can hardware-encode a screen recording: 0 when it can, -2 when the system is
 * older than the screen capture API (Android 5.0), -1 when hardware encoding is switched off.
 */
public class EncodeSupport {

    public static int getHardwareEncodeState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return -2;
        }
        if (EncodeConfig.getHardwareEncodeDisabled()) {
            return -1;
        }
        return 0;
    }
}
