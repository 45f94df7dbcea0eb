package com.zaltatro.dorvatia.allinone.common.bi;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsFacade;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports BI events (an event id with up to three values p1, p2, p3 and extra params) through
 * StatisticsFacade. p1 goes as the event's tag, p2 and p3 among the params under "p2" and "p3";
 * empty values are left out. The forms without a context use the application's.
 */
public class BiStatistics {

    private static void report(Context context, String eventId, String p1, String p2, String p3,
                               Map<String, String> extra) {
        Context ctx = context != null ? context : AppRuntime.getContext();
        if (ctx == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        if (!TextUtils.isEmpty(p2)) {
            params.put("p2", p2);
        }
        if (!TextUtils.isEmpty(p3)) {
            params.put("p3", p3);
        }
        StatisticsFacade.onBiEvent(ctx, eventId, p1, params);
    }

    public static void onEvent(String eventId) {
        report(null, eventId, null, null, null, null);
    }

    public static void onEvent(String eventId, String p1) {
        report(null, eventId, p1, null, null, null);
    }

    public static void onEvent(String eventId, String p1, String p2) {
        report(null, eventId, p1, p2, null, null);
    }

    public static void onEvent(String eventId, String p1, String p2, String p3) {
        report(null, eventId, p1, p2, p3, null);
    }

    /** A fourth value goes among the params as "p4". */
    public static void onEvent(String eventId, String p1, String p2, String p3, String p4) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(p4)) {
            params.put("p4", p4);
        }
        report(null, eventId, p1, p2, p3, params);
    }

    // Number values are reported as texts in the places they are given.

    public static void onEvent(String eventId, String p1, long p2) {
        onEvent(eventId, p1, String.valueOf(p2));
    }

    public static void onEvent(String eventId, long p1, String p2) {
        onEvent(eventId, String.valueOf(p1), p2);
    }

    public static void onEvent(String eventId, long p1, long p2) {
        onEvent(eventId, String.valueOf(p1), String.valueOf(p2));
    }

    public static void onEvent(String eventId, String p1, long p2, long p3) {
        onEvent(eventId, p1, String.valueOf(p2), String.valueOf(p3));
    }

    public static void onEvent(String eventId, String p1, String p2, long p3, long p4) {
        onEvent(eventId, p1, p2, String.valueOf(p3), String.valueOf(p4));
    }

    /** Room events: the room id and anchor id go among the params as "rid" and "aid". */
    public static void onEvent(String eventId, String p1, String p2, String p3, long roomId, long anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", String.valueOf(roomId));
        params.put("aid", String.valueOf(anchorId));
        report(null, eventId, p1, p2, p3, params);
    }

    public static void onEvent(Context context, String eventId) {
        report(context, eventId, null, null, null, null);
    }

    public static void onEvent(Context context, String eventId, String p1) {
        report(context, eventId, p1, null, null, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        report(context, eventId, null, null, null, params);
    }

    public static void onEvent(Context context, String eventId, String p1, String p2) {
        report(context, eventId, p1, p2, null, null);
    }

    public static void onEvent(Context context, String eventId, String p1, Map<String, String> params) {
        report(context, eventId, p1, null, null, params);
    }

    public static void onEvent(Context context, String eventId, String p1, String p2, String p3) {
        report(context, eventId, p1, p2, p3, null);
    }

    public static void onEvent(Context context, String eventId, String p1, String p2, Map<String, String> params) {
        report(context, eventId, p1, p2, null, params);
    }

    public static void onEvent(Context context, String eventId, String p1, String p2, String p3,
                               Map<String, String> params) {
        report(context, eventId, p1, p2, p3, params);
    }

    public static void reportEvent(Context context, String eventId, String p1, Map<String, String> params) {
        report(context, eventId, p1, null, null, params);
    }

    /** Reported on a background thread, so the caller does not wait for it. */
    public static void reportSimpleEvent(final String eventId, final String p1, final String p2, final String p3) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                report(null, eventId, p1, p2, p3, null);
            }
        });
    }
}
