package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the song choosing lists of the given song square tab to reload.
 */
public class ChooseSongRefreshEvent implements BaseMarker {
    public final int tabId;

    public ChooseSongRefreshEvent(int tabId) {
        this.tabId = tabId;
    }
}
