package com.zaltatro.dorvatia.modul.absdressup.core;

import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.common.player.DeviceLevel;

/**
 * Device level for the dress-up features: the player's level check (0 to 4) with the default
 * thresholds, worked out once and kept for the process.
 */
public class DressUpDeviceChecker {
    // -1 until the level has been worked out
    private static volatile int deviceLevel = -1;

    public static int getDeviceLevel() {
        if (deviceLevel < 0) {
            deviceLevel = DeviceLevel.getDeviceLevel(AppContextProvider.getContext(), new DeviceLevel.DeviceLevelThresholds());
        }
        return deviceLevel;
    }
}
