package com.zaltatro.dorvatia.allinone.watch.stats;

/**
 * Turns the search page's tab values into the labels of the tab statistics ("label#keyword#count").
 */
public class TabStatHelper {

    /** The label of the page whose result total is logged. */
    public static String totalTransform(int pageType) {
        return String.valueOf(pageType);
    }

    /** The label of the tab that is showing (its index on the search page). */
    public static String currentTabTransform(int tabIndex) {
        return String.valueOf(tabIndex);
    }
}
