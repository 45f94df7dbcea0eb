package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * Remote switches of the mini-program entries, read through FAConstant; each is off (0) until the
 * remote config turns it on.
 */
public class MPConstant {

    /** The test switch of the play-game icon on the main frame. */
    public static final FAConstantKey fx_mp_show_play_game_icon_test = new FAConstantKey("fx_mp_show_play_game_icon_test", 0);

    public static boolean isShowPlayGameIconTest() {
        return FAConstant.getIntConfig(fx_mp_show_play_game_icon_test) == 1;
    }
}
