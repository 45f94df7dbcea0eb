package com.zaltatro.dorvatia.modul.mainframe.bigcard.config;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the big cards of the home list, read from the config once (ensureLoaded) and kept
 * for the life of the process: the vertical rank card (config fx_home_vertical_rank_card_enable,
 * 1 = on).
 */
public final class BigCardSwitch {

    private static final FAConstantKey KEY_VERTICAL_RANK = new FAConstantKey("fx_home_vertical_rank_card_enable", 0);

    private static volatile boolean loaded;
    private static boolean verticalRankEnabled;

    private BigCardSwitch() {
    }

    public static void ensureLoaded() {
        if (loaded) {
            return;
        }
        verticalRankEnabled = FAConstant.getIntConfig(KEY_VERTICAL_RANK) == 1;
        loaded = true;
    }

    /** False until ensureLoaded has run. */
    public static boolean isVerticalRankEnabled() {
        return verticalRankEnabled;
    }
}
