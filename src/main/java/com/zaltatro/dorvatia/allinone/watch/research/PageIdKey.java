package com.zaltatro.dorvatia.allinone.watch.research;

/**
 * Page ids handed to ResearchHelper.setCurrentPage. Nothing compares them with server values, so
 * each is only a label (its own name).
 */
public final class PageIdKey {

    public static final String ranking = "ranking";

    public static final String home_recommend = "home_recommend";

    public static final String dynamic = "dynamic";

    private PageIdKey() {
    }
}
