package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The wide first card of a home list: whether it is on (config fx_home_first_wide_card_enable,
 * 1 = on) and the category id of the tab it applies to (config fx_home_first_wide_card_cid).
 */
public final class FirstWideCardHelper {

    private static final FAConstantKey KEY_ENABLE = new FAConstantKey("fx_home_first_wide_card_enable", 0);
    private static final FAConstantKey KEY_CID = new FAConstantKey("fx_home_first_wide_card_cid", 0);

    private FirstWideCardHelper() {
    }

    public static boolean isEnabled() {
        return FAConstant.getIntConfig(KEY_ENABLE) == 1;
    }

    public static int getCid() {
        return FAConstant.getIntConfig(KEY_CID);
    }
}
