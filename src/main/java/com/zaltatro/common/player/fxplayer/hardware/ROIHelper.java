package com.zaltatro.common.player.fxplayer.hardware;

import com.zaltatro.common.utils.NavigationBarUtils;

/**
 * Whether the device's hardware encoder may be asked for region-of-interest encoding (sharper
 * faces at the same bit rate): the Huawei (Honor) and Oppo (realme) encoders offer it. The
 * server's push parameters decide whether it is used at all.
 */
public final class ROIHelper {

    private ROIHelper() {
    }

    public static boolean canHuaweiUseRoi() {
        return NavigationBarUtils.isHuawei();
    }

    public static boolean canOppoUseRoi() {
        return NavigationBarUtils.isOppo();
    }
}
