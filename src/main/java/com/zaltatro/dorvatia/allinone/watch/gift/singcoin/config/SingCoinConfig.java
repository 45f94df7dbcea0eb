package com.zaltatro.dorvatia.allinone.watch.gift.singcoin.config;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Whether sing coin gifts are open: sending them and showing their guide both follow the sing coin
 * switch of the server config.
 */
public class SingCoinConfig {

    /** Whether this version may send sing coin gifts. */
    public static boolean isSupported() {
        return FAConstant.isSingCoinEnabled();
    }

    /** Whether the gift panel shows the sing coin guide. */
    public static boolean isEnabled() {
        return FAConstant.isSingCoinEnabled();
    }
}
