package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Server switches of the art PK parts of the room. Each part has one switch for PC rooms and one
 * for mobile live rooms; a part is on unless the server turns it off (value 0).
 */
public class ArtPkHelper {
    private static final FAConstantKey OPPONENT_PANEL = new FAConstantKey("fx_art_pk_opponent_panel_enable", 1);
    private static final FAConstantKey MOBILE_OPPONENT_PANEL = new FAConstantKey("fx_mobile_art_pk_opponent_panel_enable", 1);
    private static final FAConstantKey RESULT = new FAConstantKey("fx_art_pk_result_enable", 1);
    private static final FAConstantKey MOBILE_RESULT = new FAConstantKey("fx_mobile_art_pk_result_enable", 1);
    private static final FAConstantKey STATE_CHANGE = new FAConstantKey("fx_art_pk_state_change_enable", 1);
    private static final FAConstantKey MOBILE_STATE_CHANGE = new FAConstantKey("fx_mobile_art_pk_state_change_enable", 1);
    private static final FAConstantKey BLOOD_BAR = new FAConstantKey("fx_art_pk_blood_bar_enable", 1);
    private static final FAConstantKey MOBILE_BLOOD_BAR = new FAConstantKey("fx_mobile_art_pk_blood_bar_enable", 1);
    private static final FAConstantKey BLOOD_BAR_TOGGLE = new FAConstantKey("fx_art_pk_blood_bar_toggle_enable", 0);
    private static final FAConstantKey MOBILE_BLOOD_BAR_TOGGLE = new FAConstantKey("fx_mobile_art_pk_blood_bar_toggle_enable", 0);

    /** Whether the panel of the PK opponent is shown. */
    public static boolean isOpponentPanelEnabled(boolean isMobileLive) {
        return isOn(isMobileLive ? MOBILE_OPPONENT_PANEL : OPPONENT_PANEL);
    }

    /** Whether the PK result (win/draw badges and the end animation) is shown. */
    public static boolean isArtPkResultEnabled(boolean isMobileLive) {
        return isOn(isMobileLive ? MOBILE_RESULT : RESULT);
    }

    /** Whether the art PK views follow the room's state changes (e.g. a link mic starting). */
    public static boolean isArtPkStateEnabled(boolean isMobileLive) {
        return isOn(isMobileLive ? MOBILE_STATE_CHANGE : STATE_CHANGE);
    }

    /** Another name of isArtPkStateEnabled. */
    public static boolean isStateChangeHandled(boolean isMobileLive) {
        return isArtPkStateEnabled(isMobileLive);
    }

    /** Whether the PK blood bar is shown. */
    public static boolean isBloodBarEnabled(boolean isMobileLive) {
        return isOn(isMobileLive ? MOBILE_BLOOD_BAR : BLOOD_BAR);
    }

    /**
     * Whether the blood bar gives way to the views it covers: hidden while they show, shown again
     * when they hide. Off unless the server turns it on.
     */
    public static boolean isBloodBarToggleEnabled(boolean isMobileLive) {
        return isOn(isMobileLive ? MOBILE_BLOOD_BAR_TOGGLE : BLOOD_BAR_TOGGLE);
    }

    /** Whether a landscape room shows its own PK blood bar, result and notice over the video. */
    public static boolean isHorizontalPkEnabled() {
        return isOn(HORIZONTAL_PK);
    }

    private static final FAConstantKey HORIZONTAL_PK = new FAConstantKey("fx_art_pk_horizontal_enable", 1);

    private static boolean isOn(FAConstantKey key) {
        return FAConstant.getIntConfig(key) != 0;
    }
}
