package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the song list panel to search a song: keyword is what is searched, extra where the search
 * came from.
 */
public class SearchSongEvent implements BaseMarker {

    public final String keyword;
    public final String extra;

    public SearchSongEvent(String keyword, String extra) {
        this.keyword = keyword;
        this.extra = extra;
    }
}
