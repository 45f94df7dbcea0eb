/*
 * A process-wide singleton that buffers timestamped log lines and flushes them as one report. init
 * sets the runtime that gates everything: until one is set and its enable() returns true, record
 * and upload return at once. record keeps the newest MAX_RECORDS lines; upload snapshots tags,
 * config and lines under the lock, empties the buffer and hands the writing to the runtime's
 * thread.
 */
package com.zaltatro.dorvatia.allinone.base.log.sentry;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records log events (category, tag, message) in a bounded buffer and, on upload(), writes them
 * out together with the tags and the current user. No upload target is configured, so the report
 * goes to the local log.
 */
public class Sentry {
    private static final String TAG = "Sentry";
    /**
     * The oldest line is evicted first, e.g. the 201st recorded line pushes out the first.
     */
    private static final int MAX_RECORDS = 200;

    /**
     * volatile lets the double-checked creation in instance() publish a fully built object to
     * other threads.
     */
    private static volatile Sentry sInstance;

    private SentryRuntime runtime;
    private String config;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final ArrayDeque<String> records = new ArrayDeque<>();

    public static Sentry instance() {
        if (sInstance == null) {
            synchronized (Sentry.class) {
                if (sInstance == null) {
                    sInstance = new Sentry();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(SentryRuntime runtime, String config) {
        this.runtime = runtime;
        this.config = config;
    }

    public synchronized void addTag(String key, String value) {
        tags.put(key, value);
    }

    private synchronized boolean isEnabled() {
        return runtime != null && runtime.enable();
    }

    public void record(String category, String tag, String message) {
        if (!isEnabled()) {
            return;
        }
        // The line is built outside the lock; only the buffer change holds it.
        String line = System.currentTimeMillis() + " [" + category + "] " + tag + ": " + message;
        synchronized (this) {
            if (records.size() >= MAX_RECORDS) {
                records.pollFirst();
            }
            records.addLast(line);
        }
    }

    public void upload() {
        if (!isEnabled()) {
            return;
        }
        final SentryRuntime current;
        final StringBuilder report = new StringBuilder();
        synchronized (this) {
            // Captured under the lock so the posted task uses one runtime even if init replaces it
            // later.
            current = runtime;
            report.append("tags=").append(tags).append(" config=").append(config).append('\n');
            for (String line : records) {
                report.append(line).append('\n');
            }
            // Cleared with the snapshot, so each line goes into one report; lines recorded
            // afterwards wait for the next upload.
            records.clear();
        }
        current.postTaskToThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "report of user " + current.getKugouId() + " (" + current.getIdentifier() + ")\n" + report);
            }
        });
    }
}
