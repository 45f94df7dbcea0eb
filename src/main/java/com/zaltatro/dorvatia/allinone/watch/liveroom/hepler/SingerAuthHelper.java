package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * Decides whether a user counts as an authenticated singer and which singer icon shows.
 * Icon methods answer a drawable id, -1 for the default singer badge, or -2 for no icon.
 * A singer level below 0 means the level system does not apply to that singer.
 */
public final class SingerAuthHelper {

    public static final int ICON_DEFAULT = -1;
    public static final int ICON_NONE = -2;

    private SingerAuthHelper() {
    }

    /** The level system applies to this level (the server sends a negative level otherwise). */
    public static boolean isLevelValid(int level) {
        return level >= 0;
    }

    public static boolean isLevelLimited(int level) {
        return isLevelValid(level);
    }

    public static boolean isLevelVisible(int level) {
        return isLevelValid(level);
    }

    /** A level that the level system has authorized (above 0). */
    public static boolean isAuthLevel(int level) {
        return isLevelValid(level) && level > 0;
    }

    /**
     * A singer flag counts when the level system does not apply to the singer, or when it does
     * and the level is above 0.
     */
    public static boolean isSinger(boolean isSinger, SingerExtEntity singerExt) {
        if (!isSinger) {
            return false;
        }
        if (singerExt == null || !singerExt.isSinger()) {
            return true;
        }
        return !isLevelValid(singerExt.getLevel()) || singerExt.getLevel() > 0;
    }

    public static boolean isAuthenticated(boolean isSinger, SingerExtEntity singerExt) {
        return isSinger(isSinger, singerExt);
    }

    public static boolean isShowSingerIcon(boolean isSinger, SingerExtEntity singerExt) {
        return isSinger(isSinger, singerExt);
    }

    public static boolean isSingerTagVisible(boolean isSinger, SingerExtEntity singerExt) {
        return isSinger(isSinger, singerExt);
    }

    public static boolean shouldShowSingerBadge(boolean isSinger, SingerExtEntity singerExt) {
        return isSinger(isSinger, singerExt);
    }

    /** The level icon of a singer: -2 none, -1 the default badge, else a drawable id. */
    public static int getLevelIcon(boolean isSinger, int level) {
        if (!isSinger) {
            return ICON_NONE;
        }
        if (!isLevelValid(level)) {
            return ICON_DEFAULT;
        }
        return level > 0 ? R.drawable.singerLevelIcon : ICON_NONE;
    }

    public static int getSingerLevelIcon(boolean isSinger, int level) {
        return getLevelIcon(isSinger, level);
    }

    /** With useLevel the level icon, otherwise the default badge (-1); -2 when not a singer. */
    public static int getSingerIcon(boolean isSinger, int level, boolean useLevel) {
        if (!isSinger) {
            return ICON_NONE;
        }
        return useLevel ? getLevelIcon(true, level) : ICON_DEFAULT;
    }

    public static int getSingerIconRes(boolean isSinger, int level, boolean useLevel) {
        return getSingerIcon(isSinger, level, useLevel);
    }

    public static void bindSingerIcon(ImageView icon, boolean isSinger, SingerExtEntity singerExt) {
        bindSingerIcon(icon, isSinger, singerExt, true, R.drawable.singer_auth_icon, true);
    }

    public static void bindSingerIcon(ImageView icon, boolean isSinger, SingerExtEntity singerExt,
                                      boolean useLevel, int defaultRes) {
        bindSingerIcon(icon, isSinger, singerExt, useLevel, defaultRes, true);
    }

    /**
     * Shows the singer icon of the user on icon: the level icon when useLevel and the level has
     * one, else defaultRes. A user who is no authenticated singer gets the icon hidden (GONE when
     * goneWhenHidden, else INVISIBLE).
     */
    public static void bindSingerIcon(ImageView icon, boolean isSinger, SingerExtEntity singerExt,
                                      boolean useLevel, int defaultRes, boolean goneWhenHidden) {
        if (icon == null) {
            return;
        }
        int hidden = goneWhenHidden ? View.GONE : View.INVISIBLE;
        if (!isSinger(isSinger, singerExt)) {
            icon.setVisibility(hidden);
            return;
        }
        int level = singerExt != null && singerExt.isSinger() ? singerExt.getLevel() : -1;
        int res = getSingerIcon(true, level, useLevel);
        if (res == ICON_NONE) {
            icon.setVisibility(hidden);
            return;
        }
        icon.setImageResource(res == ICON_DEFAULT ? defaultRes : res);
        icon.setVisibility(View.VISIBLE);
    }

    public static void showSingerAuthIcon(ImageView icon, boolean isSinger, SingerExtEntity singerExt,
                                          boolean useLevel, int defaultRes, boolean goneWhenHidden) {
        bindSingerIcon(icon, isSinger, singerExt, useLevel, defaultRes, goneWhenHidden);
    }
}
