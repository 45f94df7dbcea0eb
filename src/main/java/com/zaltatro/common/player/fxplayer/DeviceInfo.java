package com.zaltatro.common.player.fxplayer;

import android.content.Context;
import android.os.Build;

/**
 * Tells which vendor ear-back service the device may have, from its manufacturer.
 */
public class DeviceInfo {

    /**
     * @return 1 vivo, 2 Huawei/Honor, 3 OPPO/OnePlus/realme, 4 Xiaomi/Redmi, 0 any other maker
     */
    public static int getMobileType(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("vivo")) {
            return 1;
        }
        if (maker.contains("huawei") || maker.contains("honor")) {
            return 2;
        }
        if (maker.contains("oppo") || maker.contains("oneplus") || maker.contains("realme")) {
            return 3;
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return 4;
        }
        return 0;
    }
}
