package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import java.util.List;

/**
 * One page of the anchor search: the anchors found, the total count over all pages, whether more
 * pages follow, and the game zone card shown above the list (may be null).
 */
public class SearchStarResult extends SearchLiveResult {
    public List<StarEntity> starList;
    public int total;
    public boolean hasNext;
    public GameItemEntity gameZone;

    @Override
    public boolean isEmpty() {
        return starList == null || starList.isEmpty();
    }
}
