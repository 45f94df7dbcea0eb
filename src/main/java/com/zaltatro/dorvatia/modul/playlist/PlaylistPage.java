package com.zaltatro.dorvatia.modul.playlist;

/**
 * A page (fragment) whose list the play controller plays previews in.
 */
public interface PlaylistPage {
}
