package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi;

/**
 * Holds the source of an entry into the app from outside (a deep link, a push, another app), so the
 * room BI events that follow can report it. Empty when the app was not entered from outside.
 */
public class OutsideEntrySourceHelper {

    private static volatile String source = "";

    private OutsideEntrySourceHelper() {
    }

    public static String getSource() {
        return source;
    }

    public static void setSource(String outsideSource) {
        source = outsideSource == null ? "" : outsideSource;
    }

    public static void clear() {
        source = "";
    }
}
