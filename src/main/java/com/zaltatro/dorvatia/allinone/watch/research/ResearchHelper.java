package com.zaltatro.dorvatia.allinone.watch.research;

/**
 * Remembers which page (PageIdKey) the user is on; pages set it when they come to the front.
 */
public class ResearchHelper {

    private static volatile String currentPage;

    public static void setCurrentPage(String pageId) {
        currentPage = pageId;
    }
}
