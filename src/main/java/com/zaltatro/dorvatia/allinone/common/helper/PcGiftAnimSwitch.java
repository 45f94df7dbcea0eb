package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Whether gift animations render in PC rooms, by the remote config (1 is on).
 */
public class PcGiftAnimSwitch {

    private static final PcGiftAnimSwitch INSTANCE = new PcGiftAnimSwitch();

    public static PcGiftAnimSwitch getInstance() {
        return INSTANCE;
    }

    private PcGiftAnimSwitch() {
    }

    public boolean isEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.pc_gift_anim_switch) == 1;
    }
}
