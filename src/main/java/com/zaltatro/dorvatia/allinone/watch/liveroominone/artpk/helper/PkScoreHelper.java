package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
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
}
