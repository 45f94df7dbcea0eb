package com.zaltatro.dorvatia.allinone.common.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.analytics.AnalyticsListener;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process page and event tracker. BaseActivity reports each resume and pause: the tracker
 * keeps the page now in front and adds up how long each page stayed there. StatisticsEvents
 * reports events here besides BiStatistics: each event id is counted, and the count, page and
 * label go to the log. An installed AnalyticsListener gets the same pages and events.
 */
public class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    private static final Map<String, Long> pageDurations = new HashMap<>();
    private static final Map<String, Integer> eventCounts = new HashMap<>();
    private static String currentPage;
    private static long resumedAt;
    private static AnalyticsListener listener;

    private ActivityTracker() {
    }

    public static synchronized void setListener(AnalyticsListener analyticsListener) {
        listener = analyticsListener;
    }

    public static synchronized void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        currentPage = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
        AppLog.d(TAG, "page start: " + currentPage);
        if (listener != null) {
            listener.onResume(activity);
            listener.onPageStart(currentPage);
        }
    }

    /**
     * Starts the stay of a page that is not an activity of its own (a tab or a fragment); the
     * next onPause of an activity does not end it.
     */
    public static synchronized void onPageStart(String page) {
        if (page == null) {
            return;
        }
        currentPage = page;
        resumedAt = SystemClock.elapsedRealtime();
        AppLog.d(TAG, "page start: " + page);
        if (listener != null) {
            listener.onPageStart(page);
        }
    }

    /**
     * Ends the stay of a page started with onPageStart(String); another page's end is ignored.
     */
    public static synchronized void onPageEnd(String page) {
        if (page == null || !page.equals(currentPage)) {
            return;
        }
        long stay = SystemClock.elapsedRealtime() - resumedAt;
        Long total = pageDurations.get(page);
        long sum = (total == null ? 0L : total) + stay;
        pageDurations.put(page, sum);
        AppLog.d(TAG, "page end: " + page + " stay " + stay + "ms, total " + sum + "ms");
        currentPage = null;
        if (listener != null) {
            listener.onPageEnd(page);
        }
    }

    /**
     * Ends the stay of the activity that was resumed; a pause of another activity is ignored.
     */
    public static synchronized void onPause(Activity activity) {
        if (activity == null || currentPage == null) {
            return;
        }
        String page = activity.getClass().getSimpleName();
        if (!page.equals(currentPage)) {
            return;
        }
        long stay = SystemClock.elapsedRealtime() - resumedAt;
        Long total = pageDurations.get(page);
        long sum = (total == null ? 0L : total) + stay;
        pageDurations.put(page, sum);
        AppLog.d(TAG, "page end: " + page + " stay " + stay + "ms, total " + sum + "ms");
        currentPage = null;
        if (listener != null) {
            listener.onPageEnd(page);
            listener.onPause(activity);
        }
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
        AnalyticsListener l = listener;
        if (l != null && context != null && eventId != null) {
            l.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
        AnalyticsListener l = listener;
        if (l != null && context != null && eventId != null) {
            l.onEvent(context, eventId, label);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record(eventId, params == null ? null : params.toString());
        AnalyticsListener l = listener;
        if (l != null && context != null && eventId != null) {
            l.onEvent(context, eventId, params);
        }
    }

    public static void recordEvent(String eventId) {
        record(eventId, null);
    }

    public static void recordAppEvent(String eventId) {
        record(eventId, "app");
    }

    private static synchronized void record(String eventId, String label) {
        if (eventId == null) {
            return;
        }
        Integer count = eventCounts.get(eventId);
        int next = (count == null ? 0 : count) + 1;
        eventCounts.put(eventId, next);
        AppLog.d(TAG, "event " + eventId + (label == null ? "" : " [" + label + "]") + " #" + next + " on " + currentPage);
    }
}
