package com.zaltatro.dorvatia.allinone.watch.searchhelper;

/**
 * The names the search statistics give a result list and a tab: the list the result was shown in
 * (0 search history, 1 recommendations, 2 search results) and the tab by its index.
 */
public class SearchStatNames {

    public static String getListTypeName(int listType) {
        switch (listType) {
            case 0:
                return "history";
            case 1:
                return "recommend";
            case 2:
                return "result";
            default:
                return "unknown";
        }
    }

    public static String getTabName(int tabIndex) {
        return tabIndex < 0 ? "" : String.valueOf(tabIndex);
    }
}
