package com.zaltatro.dorvatia.allinone.common.bi.tracker.page.source;

/**
 * Keeps the from-page source ("fo") of the page the user is on, so BI payloads built later (a
 * follow, a room entry) can report where the user came from. Empty until a page sets it.
 */
public class BiSourceTracker {

    private static volatile String fo = "";

    private BiSourceTracker() {
    }

    public static String getFo() {
        return fo;
    }

    public static void setFo(String source) {
        fo = source == null ? "" : source;
    }
}
