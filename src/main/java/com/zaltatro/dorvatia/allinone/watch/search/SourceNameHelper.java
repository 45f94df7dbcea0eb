package com.zaltatro.dorvatia.allinone.watch.search;

/**
 * The names the search page's statistics give its entry (the JUMP_SRC the page was opened with)
 * and its search type (0 to 7, see SearchTypes): the code itself, as the event fields carry it.
 */
public final class SourceNameHelper {

    private SourceNameHelper() {
    }

    /** The entry's name; an entry that was not given (-1) has an empty name. */
    public static String getSourceName(int jumpSource) {
        return jumpSource < 0 ? "" : String.valueOf(jumpSource);
    }

    /** The search type's name; a search without a type (-1) has an empty name. */
    public static String getTypeName(int searchType) {
        return searchType < 0 ? "" : String.valueOf(searchType);
    }
}
