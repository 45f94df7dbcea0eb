package com.zaltatro.dorvatia.modul.playlist.player.callback;

/**
 * Told by a list's play indicator when it wants to hide, so the player can stop what it shows
 * there instead of only the indicator going away.
 */
public interface PlaybackCallback {

    void onHideRequested();
}
