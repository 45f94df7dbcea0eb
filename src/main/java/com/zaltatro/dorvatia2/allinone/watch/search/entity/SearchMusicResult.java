package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import java.util.List;

/**
 * One page of the music search: the songs found, the total count over all pages, and whether more
 * pages follow.
 */
public class SearchMusicResult extends SearchLiveResult {
    public List<MusicEntity> musicList;
    public int total;
    public boolean hasNext;

    @Override
    public boolean isEmpty() {
        return musicList == null || musicList.isEmpty();
    }
}
