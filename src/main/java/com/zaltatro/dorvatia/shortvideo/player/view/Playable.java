package com.zaltatro.dorvatia.shortvideo.player.view;

/**
 * The play controls of a short video player (VideoPlayer joins them with the VideoInfo read side).
 */
public interface Playable {

    void play();

    void pause();

    boolean isPaused();
}
