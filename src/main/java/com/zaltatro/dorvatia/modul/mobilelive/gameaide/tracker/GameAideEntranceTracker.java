package com.zaltatro.dorvatia.modul.mobilelive.gameaide.tracker;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager;

/**
 * Statistics of the game aide entrance: a game card shown by the flipper, and the panel folded
 * (state 1) or unfolded (state 2), each with the game it shows.
 */
public class GameAideEntranceTracker {
    private static final String EVENT_CARD_SHOW = "fx_liveroom_game_aide_card_show";
    private static final String EVENT_FOLD_CLICK = "fx_liveroom_game_aide_fold_click";

    public static void reportShow(Context context, GameAideProtocolManager.GameItem item) {
        if (item == null) {
            return;
        }
        StatisticsEvents.onEvent(context, EVENT_CARD_SHOW, String.valueOf(item.getGameId()), item.getName());
    }

    public static void trackFoldState(Context context, int state, GameAideProtocolManager.GameItem currentGame) {
        StatisticsEvents.onEvent(context, EVENT_FOLD_CLICK, String.valueOf(state),
                currentGame != null ? String.valueOf(currentGame.getGameId()) : "");
    }
}
