/*
 * Reports the special-gift feature as on when the config value is 1, which is also the default;
 * any other value turns it off.
 */
package com.zaltatro.android.kuqun.ktvgift.config;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;

public class SpecialGiftSwitch {
    public static boolean isSpecialGiftEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.SPECIAL_GIFT_SWITCH, 1) == 1;//默认1,不开启：0
    }
}
