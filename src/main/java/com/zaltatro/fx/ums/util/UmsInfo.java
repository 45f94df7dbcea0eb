package com.zaltatro.fx.ums.util;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

/**
 * Device facts the statistics (UMS) side hands to requests that ask for them.
 */
public class UmsInfo {

    private UmsInfo() {
    }

    /** The machine class level: the device's performance level as the app rates it. */
    public static int getMcl() {
        return AppFacade.getDevicePerformanceLevel();
    }
}
