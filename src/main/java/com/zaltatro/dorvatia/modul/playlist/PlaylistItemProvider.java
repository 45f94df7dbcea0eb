package com.zaltatro.dorvatia.modul.playlist;

import java.util.List;

/**
 * A list that offers its visible playable cards to the list player.
 */
public interface PlaylistItemProvider {

    List<PlaylistItemInfo> getPlayCandidates();
}
