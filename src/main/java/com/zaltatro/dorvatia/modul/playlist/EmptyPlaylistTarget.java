package com.zaltatro.dorvatia.modul.playlist;

import java.util.Collections;
import java.util.List;

/**
 * A play target without candidates: set while no page is shown, so nothing plays.
 */
public class EmptyPlaylistTarget implements PlaylistItemProvider {

    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        return Collections.emptyList();
    }
}
