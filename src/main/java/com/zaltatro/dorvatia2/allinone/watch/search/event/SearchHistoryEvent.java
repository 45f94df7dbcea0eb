package com.zaltatro.dorvatia2.allinone.watch.search.event;

/**
 * A keyword was searched, to be kept in the search history.
 */
public class SearchHistoryEvent {
    public final String keyword;

    public SearchHistoryEvent(String keyword) {
        this.keyword = keyword;
    }
}
