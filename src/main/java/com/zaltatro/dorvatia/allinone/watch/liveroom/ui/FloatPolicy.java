package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

/**
 * Decides whether the live room may show its floating window for a source (2 the phone's home
 * key, 3 leaving the page otherwise, 6 the music-guess game).
 */
public interface FloatPolicy {

    boolean canShowFloat(int source);
}
