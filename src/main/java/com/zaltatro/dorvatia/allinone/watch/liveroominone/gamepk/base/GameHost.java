package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GameCommonEntity;

/**
 * What the common-game controllers report to the room that hosts them.
 */
public interface GameHost {
    /** The viewer left the game. */
    void onGameClosed();

    /** The game with this id can not be shown (switched off, denied or failed to load). */
    void onGameInfoFailed(long gameId);

    /** The game info is loaded; force is true when the check was asked for explicitly. */
    void onGameInfoReady(GameCommonEntity entity, boolean force);
}
