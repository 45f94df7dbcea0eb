package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTabSelectEvent;

/**
 * The extra arguments the play square page is opened with (first or again through a new intent):
 * a game code asks the square to show that game. The code is kept until the tabs are there; apply
 * then hands it to the square config and selects the play tab (id 1001), once.
 */
public class ExtraArgsDelegate {
    private static final String KEY_GAME_CODE = "game_code";
    private static final int PLAY_TAB_ID = 1001;

    private String gameCode;

    /** A bundle without a game code leaves a code not yet applied in place. */
    public void bindArguments(Bundle args) {
        if (args == null) {
            return;
        }
        String code = args.getString(KEY_GAME_CODE);
        if (!TextUtils.isEmpty(code)) {
            gameCode = code;
        }
    }

    public void apply() {
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        String code = gameCode;
        gameCode = null;
        MPSquareConfigManager.getInstance().setGameCode(code);
        EventBus2.getInstance().post(new PlayTabSelectEvent(PLAY_TAB_ID));
    }
}
