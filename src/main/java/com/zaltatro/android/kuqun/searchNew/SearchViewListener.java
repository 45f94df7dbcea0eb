/*
 * Callbacks through which the search view model reports list changes, failures, paging and empty
 * states.
 */
package com.zaltatro.android.kuqun.searchNew;

public interface SearchViewListener {
    void onListUpdated(SearchResultStore store, int type);
    void onSearchFailed(int type);
    void onLoadingChanged(boolean hasNext,int type);
    void onSearchEmpty(int type);
}
