package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;

/**
 * Whether the fast gift button asks for confirmation before it sends. The remote config switches
 * the confirmation off with 0 under "fx_fast_gift_tip_enable"; the user's own "do not remind
 * again" choice is kept by the pendant.
 */
public final class FastGiftTipHelper {
    private static final String KEY_TIP_ENABLE = "fx_fast_gift_tip_enable";

    private FastGiftTipHelper() {
    }

    public static boolean needShowTip() {
        return RemoteConfigStore.getInt(KEY_TIP_ENABLE, 1) == 1;
    }
}
