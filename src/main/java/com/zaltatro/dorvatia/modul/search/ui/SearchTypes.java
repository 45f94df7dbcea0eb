package com.zaltatro.dorvatia.modul.search.ui;

/**
 * What a picked search keyword asks for (SearchKeywordEvent.searchType, InviteMicSearchEvent.src),
 * beside the search types 0 to 7 that SearchActivity starts a search with: a history entry to be
 * removed, or a hot word. noMoreContent is set once the recommendation list under the history has
 * nothing more to load.
 */
public final class SearchTypes {
    /** Remove the keyword from the search history. */
    public static final int TYPE_DELETE = 8;
    /** The search page's name for TYPE_DELETE. */
    public static final int TYPE_REMOVE_KEYWORD = TYPE_DELETE;
    /** The invite-search panels' name for TYPE_DELETE (InviteMicSearchEvent.src). */
    public static final int SRC_DELETE = TYPE_DELETE;
    /** A hot word was picked. */
    public static final int TYPE_HOT_WORD = 9;

    public static boolean noMoreContent;

    private SearchTypes() {
    }
}
