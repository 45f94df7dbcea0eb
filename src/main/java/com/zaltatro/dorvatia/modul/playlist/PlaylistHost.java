package com.zaltatro.dorvatia.modul.playlist;

/**
 * A screen that owns a list play controller and lends it to the lists it shows.
 */
public interface PlaylistHost {

    ListVideoPlayController2 getPlaylistController();
}
