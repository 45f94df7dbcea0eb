package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What the game controllers of a room report to the game entrance. Each controller reports once
 * per check: either that it has no game (onGameInfoLoaded) or the PK info of its game
 * (onGamePkInfoLoaded), after saying whether the game needs the video cache.
 */
public interface GameCallback {
    /** A controller finished its check and has no game to show. */
    void onGameInfoLoaded();

    /** A controller found its game; isEnterRoom is true when the check ran on entering the room. */
    void onGamePkInfoLoaded(BaseEntity gamePkInfo, boolean isEnterRoom);

    /** A game was left; the PK state is loaded again. */
    void onForceRefresh();

    void setVideoCacheEnabled(boolean enable);

    /** The cached game entity changed; the controllers load it again. */
    void onGameRefresh();
}
