package com.zaltatro.dorvatia.allinone.watch.stardiamond.helper;

/**
 * Checks on the star-diamond (svip) state that messages, rank lists and cards carry as three
 * numbers: the star vip type, its level and the mystic (stealth) status.
 */
public class StarDiamondHelper {

    /**
     * Whether the user is a star-diamond member: a positive vip type and level. Such users get the
     * star-diamond icon and colours instead of the rich-level ones.
     */
    public static boolean isStarDiamond(int starVipType, int starVipLevel, int mysticStatus) {
        return starVipType > 0 && starVipLevel > 0;
    }

    /**
     * Whether the user is a star-diamond member in mystic (stealth) mode: a positive vip type with
     * mystic status 1. Their identity stays hidden: no card, no badges, a toast instead of a
     * click.
     */
    public static boolean isMysticHidden(int starVipType, int starVipLevel, int mysticStatus) {
        return starVipType > 0 && mysticStatus == 1;
    }
}
