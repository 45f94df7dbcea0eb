package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Whether gift effects play in a room, by the remote config (one key for PC rooms, one for mobile
 * rooms; 1 is on).
 */
public class GiftEffectSwitch {

    private static final GiftEffectSwitch INSTANCE = new GiftEffectSwitch();

    public static GiftEffectSwitch getInstance() {
        return INSTANCE;
    }

    private GiftEffectSwitch() {
    }

    public boolean isEnabled(boolean isPcLive) {
        return FAConstant.getIntConfig(isPcLive ? FAConstantKey.gift_effect_switch_pc : FAConstantKey.gift_effect_switch) == 1;
    }
}
