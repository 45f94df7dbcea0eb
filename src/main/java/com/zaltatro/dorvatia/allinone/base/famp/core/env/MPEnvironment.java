package com.zaltatro.dorvatia.allinone.base.famp.core.env;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * How long each program has been in front on a mini-program page, in seconds (its record, reported
 * to the program side when the program exits or the page closes). A program's time runs from
 * onAppEnter until it exits or the page is destroyed.
 */
public class MPEnvironment {

    private static final MPEnvironment INSTANCE = new MPEnvironment();

    private final ConcurrentHashMap<String, Integer> records = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> enterTimes = new ConcurrentHashMap<>();

    private MPEnvironment() {
    }

    public static MPEnvironment getInstance() {
        return INSTANCE;
    }

    public void onAppEnter(String appId) {
        if (appId != null) {
            enterTimes.put(appId, SystemClock.elapsedRealtime());
        }
    }

    /** The program left: its time in front is added to its record. */
    public void onAppExit(String appId) {
        if (appId == null) {
            return;
        }
        Long enteredAt = enterTimes.remove(appId);
        if (enteredAt != null) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - enteredAt) / 1000);
            Integer before = records.get(appId);
            records.put(appId, (before == null ? 0 : before) + seconds);
        }
    }

    /** The page closed: every program still in front stops counting. */
    public void onPageDestroy() {
        for (String appId : enterTimes.keySet()) {
            onAppExit(appId);
        }
    }

    public int getAppRecord(String appId) {
        Integer record = appId == null ? null : records.get(appId);
        return record == null ? 0 : record;
    }

    public void clearAppRecord(String appId) {
        if (appId != null) {
            records.remove(appId);
        }
    }

    public void clearAll() {
        records.clear();
        enterTimes.clear();
    }
}
