package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.UserLevelIcons;

/**
 * Kucy room helpers: the room state comes from LiveRoomInOneStaticCache, the level icons are the
 * skin drawables named by UserLevelIcons.
 */
public class KucyModeHelper {

    /** Vigour level thresholds of the five kucy background tiers (below 1, below 2, ... at or above 4). */
    public static final int BG_LEVEL_1 = 4;
    public static final int BG_LEVEL_2 = 8;
    public static final int BG_LEVEL_3 = 12;
    public static final int BG_LEVEL_4 = 16;

    public static final int thresholdA = BG_LEVEL_1;
    public static final int thresholdB = BG_LEVEL_2;
    public static final int thresholdC = BG_LEVEL_3;
    public static final int thresholdD = BG_LEVEL_4;

    private static final String STAR_TEAM_BORDER_PREFIX = "fa_kucy_star_team_border_";
    private static final String MEMBER_TYPE_PREFIX = "fa_kucy_marines_type_";
    private static final String ACHIEVEMENT_PREFIX = "fa_kucy_achievement_icon_";

    /** Set when a share of the kucy room completed, cleared by resetKucyState. */
    private static boolean shareCompleted;

    public static boolean isKucyMode() {
        return LiveRoomInOneStaticCache.isKucyMode();
    }

    public static boolean isKucyModeOn() {
        return isKucyMode();
    }

    public static boolean isEnabled() {
        return isKucyMode();
    }

    public static boolean isKucyRoom() {
        return LiveRoomInOneStaticCache.isKucyRoom();
    }

    public static boolean isKucyEnabled() {
        return LiveRoomInOneStaticCache.isKucyEnabled();
    }

    /** In kucy mode the guard level itself is shown (plate and level). */
    public static boolean isGuardPlateEnabled() {
        return isKucyMode();
    }

    public static boolean isGuardLevelEnabled() {
        return isKucyMode();
    }

    public static void handleShareCompleted() {
        shareCompleted = true;
    }

    public static void resetKucyState() {
        shareCompleted = false;
    }

    /** Skin drawable name of a kucy (vigour / rich) level icon, "" for a level without icon. */
    public static String getLevelIconName(int level) {
        return UserLevelIcons.getLevelIconName(level);
    }

    public static String getLevelIconKey(int level) {
        return getLevelIconName(level);
    }

    public static String getKucyIconName(int vigourLevel) {
        return getLevelIconName(vigourLevel);
    }

    public static String getVigourIconName(int vigourLevel) {
        return getLevelIconName(vigourLevel);
    }

    public static String getRichLevelIconName(int richLevel) {
        return getLevelIconName(richLevel);
    }

    public static String getRichIcon(int richLevel) {
        return getLevelIconName(richLevel);
    }

    public static String getRichLevelIcon(int richLevel) {
        return getLevelIconName(richLevel);
    }

    public static String getRichLevelSkinKey(int richLevel) {
        return getLevelIconName(richLevel);
    }

    public static String getSkinKey(int level) {
        return getLevelIconName(level);
    }

    public static String getIconUrl(int vigourLevel) {
        return getLevelIconName(vigourLevel);
    }

    public static String getLevelResId(int level) {
        return getLevelIconName(level);
    }

    /** The vigour level a history message carries in its rich level; 0 when it has no icon. */
    public static int getVigourLevel(int richLevel) {
        return TextUtils.isEmpty(getLevelIconName(richLevel)) ? 0 : richLevel;
    }

    /** Title icons are skin drawables named after the title id; null when the skin has none. */
    public static String getTitleIconUrl(Context context, boolean kucyRoom, int titleId) {
        if (context == null || !kucyRoom || titleId <= 0) {
            return null;
        }
        String name = "fa_kucy_title_icon_" + titleId;
        return SkinResourceManager.getInstance(context).hasDrawable(name) ? name : null;
    }

    public static Drawable getStarTeamFrame(Context context, String frame) {
        if (context == null || TextUtils.isEmpty(frame)) {
            return null;
        }
        return SkinResourceManager.getInstance(context).loadDrawable(frame);
    }

    public static Drawable getTeamFrameDrawable(Context context, String frame) {
        return getStarTeamFrame(context, frame);
    }

    public static Drawable getStarTeamBorder(Context context, int borderType) {
        if (context == null || borderType <= 0) {
            return null;
        }
        return SkinResourceManager.getInstance(context).getDrawable(STAR_TEAM_BORDER_PREFIX + borderType);
    }

    public static Drawable getTypeDrawable(Context context, int avatarType) {
        if (context == null || avatarType <= 0) {
            return null;
        }
        return SkinResourceManager.getInstance(context).getDrawable(MEMBER_TYPE_PREFIX + avatarType);
    }

    public static Drawable getAchievementDrawable(Context context, int achievement) {
        if (context == null || achievement <= 0) {
            return null;
        }
        return SkinResourceManager.getInstance(context).getDrawable(ACHIEVEMENT_PREFIX + achievement);
    }
}
