package com.zaltatro.android.kuqun.common.config;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;

/**
 * Room feature switches read from the server config: the freshman (newcomer) guide of the room and
 * the medals shown in the room's system messages. Both are off unless the config turns them on.
 */
public final class KuQunConfig {

    private KuQunConfig() {
    }

    /** Whether the room runs its freshman guide (the newcomer items, gifts and tips). */
    public static boolean isFreshmanMode() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.freshmanSwitch, 0) == 1;
    }

    /** Whether system messages show the sender's medal image. */
    public static boolean isMedalEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.medalSwitch, 0) == 1;
    }
}
