package com.zaltatro.dorvatia.modul.playlist;

import java.util.List;

/**
 * A list whose visible video cards the list player (PlaylistHelper) may play.
 */
public interface PlaylistProvider {

    List<PlaylistItemInfo> getPlaylistItems();
}
