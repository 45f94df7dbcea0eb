package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

/**
 * A play-square page that takes the game code the main frame was opened with.
 */
public interface PlaySquareListener {

    void onGameCodeChanged(String gameCode);
}
