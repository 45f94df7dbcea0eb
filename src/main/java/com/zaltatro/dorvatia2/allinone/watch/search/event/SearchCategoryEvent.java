package com.zaltatro.dorvatia2.allinone.watch.search.event;

/**
 * Asks the search page to switch to the category with this id.
 */
public class SearchCategoryEvent {
    public final int cateId;

    public SearchCategoryEvent(int cateId) {
        this.cateId = cateId;
    }
}
