package com.zaltatro.dorvatia.modul.information.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * Guide tips shown during this run of the app, by key: a tip shows at most once per run (closing
 * it for good is the page's own setting).
 */
public class GuideTipStore {

    private static final Set<String> shown = new HashSet<>();

    public static synchronized boolean shouldShow(String key) {
        return !shown.contains(key);
    }

    public static synchronized void markShown(String key) {
        shown.add(key);
    }
}
