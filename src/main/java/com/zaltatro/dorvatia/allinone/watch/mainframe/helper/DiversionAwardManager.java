package com.zaltatro.dorvatia.allinone.watch.mainframe.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides when the diversion award dialog may ask for and show the prize: only for a page (source)
 * that registered itself, once per run of the app, and not while a prize waits to be shown. With
 * more than one page registered the dialog waits longer before it shows (needLongDelay), so the
 * page in front settles first.
 */
public class DiversionAwardManager {
    public static volatile boolean needLongDelay;

    private static final Set<String> sources = new HashSet<>();
    private static boolean shown;
    private static boolean showPending;

    private DiversionAwardManager() {
    }

    public static synchronized void addSource(String source) {
        sources.add(source);
        needLongDelay = sources.size() > 1;
    }

    public static synchronized void removeSource(String source) {
        sources.remove(source);
        needLongDelay = sources.size() > 1;
    }

    public static synchronized boolean canRequest(String source) {
        return sources.contains(source) && !shown && !showPending;
    }

    public static synchronized void markShown() {
        shown = true;
    }

    public static synchronized void setShowPending(boolean pending) {
        showPending = pending;
    }
}
