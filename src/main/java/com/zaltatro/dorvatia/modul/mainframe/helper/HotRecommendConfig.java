package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The hot recommendation switch of the home list: whether it is on (config
 * fx_hot_recommend_enable, 1 = on) and the category id of the tab it applies to (config
 * fx_hot_recommend_target_cid).
 */
public final class HotRecommendConfig {

    private static final FAConstantKey KEY_ENABLE = new FAConstantKey("fx_hot_recommend_enable", 0);
    private static final FAConstantKey KEY_TARGET_CID = new FAConstantKey("fx_hot_recommend_target_cid", 0);

    private HotRecommendConfig() {
    }

    public static boolean isEnabled() {
        return FAConstant.getIntConfig(KEY_ENABLE) == 1;
    }

    public static int getTargetCid() {
        return FAConstant.getIntConfig(KEY_TARGET_CID);
    }
}
