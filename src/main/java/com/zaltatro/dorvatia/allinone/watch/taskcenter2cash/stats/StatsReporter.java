/*
 * Sends statistics events through StatisticsEvents with the router's context, filling unused
 * arguments with empty strings.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.stats;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import java.util.HashMap;

public class StatsReporter {
    public static void onEvent(String str, HashMap<?, ?> hashMap) {
        String json = "";
        // Map params become JSON with each double quote backslash-escaped, e.g. {"a":"1"} becomes
        // {\"a\":\"1\"}; if serialisation throws, the event is still sent with an empty payload.
        try {
            json = JsonUtils2.toJson(hashMap).replace("\"", "\\\"");
        } catch (Exception unused) {
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), str, json, "", "");
    }

    public static void onEvent(String str, String str2) {
        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), str, str2, "", "");
    }

    public static void onEvent(String str, String str2, String str3, String str4) {
        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), str, str2, str3, str4);
    }
}
