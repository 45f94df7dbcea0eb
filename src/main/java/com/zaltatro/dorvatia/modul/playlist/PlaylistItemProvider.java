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

    /**
     * The list position from which an auto-playlist takes its cards (those above it are skipped);
     * -1 when the list sets none.
     */
    default int getPlayPosition() {
        return -1;
    }
}
