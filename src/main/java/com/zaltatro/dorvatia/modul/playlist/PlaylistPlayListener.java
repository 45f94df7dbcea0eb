package com.zaltatro.dorvatia.modul.playlist;

/**
 * Told when the card an auto-playlist plays changes: the new card, or null when none plays.
 */
public interface PlaylistPlayListener {

    void onPlayChanged(PlaylistItemInfo playing);
}
