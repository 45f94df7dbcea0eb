package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * Checks on the stage and kind of the art PK that the PK views share. Methods taking a boolean
 * read the PK of the star side (true) or of the watched room (false).
 */
public final class PkScoreHelper {

    /** matchType of a clan PK. */
    private static final int MATCH_TYPE_CLAN = 4;

    private PkScoreHelper() {
    }

    /** The vote round, the punishment choice or the punishment runs. */
    public static boolean isInPk(String stage) {
        return isValidStage(stage);
    }

    public static boolean isValidStage(String stage) {
        return ArtPkInfo.STAGE_PK.equals(stage) || ArtPkInfo.STAGE_CHOOSE.equals(stage)
                || ArtPkInfo.STAGE_PUNISH.equals(stage);
    }

    /** The vote round. */
    public static boolean isPkStage(String stage) {
        return ArtPkInfo.STAGE_PK.equals(stage);
    }

    /** After the vote round: the punishment choice or the punishment. */
    public static boolean isPkEndStage(String stage) {
        return ArtPkInfo.STAGE_CHOOSE.equals(stage) || ArtPkInfo.STAGE_PUNISH.equals(stage);
    }

    /** The PK has a result and is past its vote round, so the result is on screen. */
    public static boolean isResultShowing(boolean isMobile) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isMobile);
        return info != null && info.isValidResult() && isPkEndStage(info.stage);
    }

    public static boolean isClanPk(boolean isMobile) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isMobile);
        return info != null && info.matchType == MATCH_TYPE_CLAN;
    }

    /** The clan PK feature is switched on and the PK is a clan PK. */
    public static boolean isClanPkEnabled(boolean isMobile) {
        return FAConstant.isClanPkOpen() && isClanPk(isMobile);
    }

    /** The id the clan PK is known by: its center PK id, else its own id; "" without a PK. */
    public static String getClanPkId(boolean isMobile) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isMobile);
        if (info == null) {
            return "";
        }
        if (info.ext != null && !TextUtils.isEmpty(info.ext.centerPkId)) {
            return info.ext.centerPkId;
        }
        return info.id > 0 ? String.valueOf(info.id) : "";
    }

    /** The ticket count an add-ticket description names (the first number in it), else 0. */
    public static int getTicketScore(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return 0;
        }
        int start = -1;
        int end = desc.length();
        for (int i = 0; i < desc.length(); i++) {
            boolean digit = Character.isDigit(desc.charAt(i));
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                end = i;
                break;
            }
        }
        if (start < 0) {
            return 0;
        }
        try {
            return Integer.parseInt(desc.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The height the stage title row adds to the blood bar area: after the vote round, when the
     * stage details are used, the bar shows the stage's name in a row of its own (20dp).
     */
    public static int getStageExtraHeight(android.app.Activity activity, String stage) {
        if (isPkEndStage(stage) && isStageConfigEnabled(false)) {
            return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(activity, 20.0F);
        }
        return 0;
    }

    /** The height the blood bar area moves down by in a forced-portrait PK scene (see PkFeatureFlags). */
    public static int getExtraHeight(android.app.Activity activity, boolean isMobile) {
        return com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags.hasBarOffset(isMobile)
                ? com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags.getBarOffset() : 0;
    }

    /** Reports that the room entered a PK, with the star and the room. */
    public static void recordPkEnter(android.app.Activity activity, long starKugouId, int roomId) {
        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(activity, "fx_liveroom_pk_enter",
                String.valueOf(starKugouId), String.valueOf(roomId));
    }

    private static final FAConstantKey STAGE_CONFIG = new FAConstantKey("fx_art_pk_stage_config_enable", 1);
    private static final FAConstantKey MOBILE_STAGE_CONFIG = new FAConstantKey("fx_mobile_art_pk_stage_config_enable", 1);
    /** The votes a real-singing level is worth, comma separated and indexed by level ("0,10,20"). */
    private static final FAConstantKey TRUE_SING_VOTES = new FAConstantKey("fx_art_pk_true_sing_votes", "");

    /**
     * Whether the PK's stage details (the names of its choose and punish stages) are used once the
     * vote round is over; on unless the server turns it off (value 0).
     */
    public static boolean isStageConfigEnabled(boolean isMobile) {
        return FAConstant.getIntConfig(isMobile ? MOBILE_STAGE_CONFIG : STAGE_CONFIG) != 0;
    }

    /** The votes a real-singing vote of this level adds, from the server's list; 0 for a level it does not name. */
    public static long getTrueSingVotes(int trueSingLevel) {
        String config = FAConstant.getStringConfig(TRUE_SING_VOTES);
        if (TextUtils.isEmpty(config) || trueSingLevel < 0) {
            return 0;
        }
        String[] values = config.split(",");
        if (trueSingLevel >= values.length) {
            return 0;
        }
        try {
            return Long.parseLong(values[trueSingLevel].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
