package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the art PK effects that the player plays itself (instead of the room's own
 * animations).
 */
public class ArtPkEffectHelper {
    private static final FAConstantKey START_EFFECT_ENABLE = new FAConstantKey("fx_pk_start_effect_enable", 0);
    private static final FAConstantKey MOBILE_START_EFFECT_ENABLE = new FAConstantKey("fx_mobile_pk_start_effect_enable", 0);

    /**
     * Whether the PK start is shown as a player effect; the room's own start animation is then
     * skipped. Mobile live rooms have a switch of their own.
     */
    public static boolean isStartEffectEnabled(boolean isMobileLive) {
        return FAConstant.getIntConfig(isMobileLive ? MOBILE_START_EFFECT_ENABLE : START_EFFECT_ENABLE) == 1;
    }
}
