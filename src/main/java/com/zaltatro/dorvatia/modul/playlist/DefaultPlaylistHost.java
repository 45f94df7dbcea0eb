package com.zaltatro.dorvatia.modul.playlist;

/**
 * The page attached to the play controller while the shown page has no playable list.
 */
public class DefaultPlaylistHost implements PlaylistPage {
}
