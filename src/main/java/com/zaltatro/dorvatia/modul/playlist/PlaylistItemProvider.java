package com.zaltatro.dorvatia.modul.playlist;

import java.util.List;

/**
 * A list that offers its visible playable cards to the list player.
 */
public interface PlaylistItemProvider {

    List<PlaylistItemInfo> getPlayCandidates();

    /** Which kind of list offers the cards (the "me" page's follow strip answers 1); 0 for any other list. */
    default int getPlaylistType() {
        return 0;
    }
}
