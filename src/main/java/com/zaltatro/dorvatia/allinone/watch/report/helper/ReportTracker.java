package com.zaltatro.dorvatia.allinone.watch.report.helper;

/**
 * Remembers the page an MV was last opened from ("anchorProfile", "anchorProfileMore"), for the
 * play that follows.
 */
public final class ReportTracker {
    private static String page;

    private ReportTracker() {
    }

    public static synchronized void report(String fromPage) {
        page = fromPage;
    }

    public static synchronized String getPage() {
        return page;
    }
}
