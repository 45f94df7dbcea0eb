/*
 * Maps a game type and a 0-based result index to a drawable id or an icon name, using fixed
 * parallel tables. Type 0 reads the six dice tables, type 1 the three rock-paper-scissors tables,
 * and any other type, or an index out of range, gets a sentinel instead.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.res.R;

public class GameIconResolver {
    /**
     * Entries are ordered by index: the dice go 1 to 6 and the hands go scissors, rock, paper. For
     * example, getIconResId(1, 1) gives party_ic_rps_rock and getIconName(1, 1) gives the matching
     * rock name.
     */
    private static final int[] DICE_ICON_RES_IDS = {R.drawable.party_ic_dice_1, R.drawable.party_ic_dice_2, R.drawable.party_ic_dice_3, R.drawable.party_ic_dice_4, R.drawable.party_ic_dice_5, R.drawable.party_ic_dice_6};
    private static final int[] RPS_ICON_RES_IDS = {R.drawable.party_ic_rps_scissors, R.drawable.party_ic_rps_rock, R.drawable.party_ic_rps_paper};

    private static final String[] DICE_ICON_NAMES = {"fa_face_dice_1_high", "fa_face_dice_2_high", "fa_face_dice_3_high", "fa_face_dice_4_high", "fa_face_dice_5_high", "fa_face_dice_6_high"};
    private static final String[] RPS_ICON_NAMES = {"fa_face_rps_scissors_high", "fa_face_rps_rock_high", "fa_face_rps_paper_high"};

    public static int getIconResId(int gameType, int pointOrScore) {
        if (gameType == 0) {
            if (pointOrScore >= 0 && pointOrScore < DICE_ICON_RES_IDS.length) {
                return DICE_ICON_RES_IDS[pointOrScore];
            }
        } else if (gameType == 1) {
            if (pointOrScore >= 0 && pointOrScore < RPS_ICON_RES_IDS.length) {
                return RPS_ICON_RES_IDS[pointOrScore];
            }
        }
        // Returns -1 for an unknown type or index. For example, getIconResId(0, 6) gets -1 because
        // the dice table ends at index 5.
        return -1;
    }

    public static String getIconName(int gameType, int pointOrScore) {
        if (gameType == 0) {
            if (pointOrScore >= 0 && pointOrScore < DICE_ICON_NAMES.length) {
                return DICE_ICON_NAMES[pointOrScore];
            }
        } else if (gameType == 1) {
            if (pointOrScore >= 0 && pointOrScore < RPS_ICON_NAMES.length) {
                return RPS_ICON_NAMES[pointOrScore];
            }
        }
        // Returns an empty string for the same cases that give -1 in getIconResId, so the two
        // methods agree on which inputs are valid.
        return "";
    }
}
