package com.zaltatro.dorvatia.shortvideo.player.view;

/**
 * What a part of the short-video player page hears of the player: its events (status: the event
 * code, data: its value) and whether the player page is visible.
 */
public interface PlayerLifecycle {
    void onPlayerEvent(int status, int type, Object data);

    void onVisibleChanged(boolean visible);
}
