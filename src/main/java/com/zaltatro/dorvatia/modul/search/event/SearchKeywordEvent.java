package com.zaltatro.dorvatia.modul.search.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A keyword picked for search (typed, from the history or a hot word). searchType says what to
 * do with it, tabType which result tab to open; a silent event is ignored by the search pages.
 */
public class SearchKeywordEvent implements BaseMarker {

    public String keyword;
    public int searchType;
    public String tabType;
    public boolean silent;

    public SearchKeywordEvent(String keyword, int searchType) {
        this.keyword = keyword;
        this.searchType = searchType;
    }
}
