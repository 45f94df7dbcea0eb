package com.zaltatro.dorvatia.allinone.watch.stardiamond.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.res.R;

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

    /**
     * Left ornament beside the name of a user with a star-diamond birth type (positive type; callers
     * hide the ornaments otherwise). One art set stands for every type.
     */
    public static int getLeftIconRes(int birthType) {
        return R.drawable.featroom_star_birth_left;
    }

    /** Mark shown beside the birthday of a user with a star-diamond birth type (positive type); 0 for none. */
    public static int getBirthMarkRes(int birthType) {
        return birthType > 0 ? getLeftIconRes(birthType) : 0;
    }

    /** Right ornament beside the name, the pair of {@link #getLeftIconRes(int)}. */
    public static int getRightIconRes(int birthType) {
        return R.drawable.featroom_star_birth_right;
    }

    /** The star-diamond icon of the given level: the left ornament. */
    public static int getIconRes(int level) {
        return getLeftIconRes(level);
    }

    /** The star-diamond badge of the given level: the right ornament. */
    public static int getBadgeRes(int level) {
        return getRightIconRes(level);
    }

    /** Colour of the bar behind the name of a user with a star-diamond birth type. */
    public static int getBackgroundColor(Context context, int birthType) {
        return context.getResources().getColor(R.color.featroom_star_birth_bar);
    }

    /** Colour of the avatar border of a user with a star-diamond birth type. */
    public static int getBorderColor(Context context, int birthType) {
        return context.getResources().getColor(R.color.featroom_star_birth_border);
    }
}
