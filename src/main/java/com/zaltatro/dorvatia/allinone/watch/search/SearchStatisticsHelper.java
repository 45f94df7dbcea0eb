package com.zaltatro.dorvatia.allinone.watch.search;

/**
 * Labels of the search result statistics: the result page (search type) and where the user came
 * from (the jump source the search page was opened with).
 */
public class SearchStatisticsHelper {

    public static String getPageTag(int searchType) {
        return String.valueOf(searchType);
    }

    public static String getSourceTag(int entryType) {
        return String.valueOf(entryType);
    }
}
