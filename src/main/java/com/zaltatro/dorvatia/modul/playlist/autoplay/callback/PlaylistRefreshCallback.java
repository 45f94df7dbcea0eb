package com.zaltatro.dorvatia.modul.playlist.autoplay.callback;

/**
 * Asked to refresh the list's visible cards after the playlist changed what it plays.
 */
public interface PlaylistRefreshCallback {

    void onPlaylistRefresh();
}
