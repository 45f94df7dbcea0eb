package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.report;

import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEventReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Reports the room's connect-mic changes while a game PK runs (a game entity is cached): the
 * game's voice channel is locked while the user is on the room's mic.
 */
public final class GamePkReporter {

    private static final String EVENT_MIC_STATE = "fx_game_pk_connect_mic_state";

    private static volatile GamePkReporter instance;

    private GamePkReporter() {
    }

    public static GamePkReporter getInstance() {
        if (instance == null) {
            synchronized (GamePkReporter.class) {
                if (instance == null) {
                    instance = new GamePkReporter();
                }
            }
        }
        return instance;
    }

    public void report(boolean micConnected) {
        if (LiveRoomInOneStaticCache.getBaseEntity() == null) {
            return;
        }
        ConnectMicEventReporter.onEvent(EVENT_MIC_STATE, micConnected ? "1" : "0");
    }
}
