/*
 * Static helpers that turn a statistics event, up to three positional strings and an optional
 * extra map into one call on CachedStatisticsProvider. The short overloads fetch the application
 * context and pass it to the Context overloads, which do nothing when the context is null.
 * Positional values go under the keys p1, p2 and p3. Null values become empty values, so each of
 * those keys is always present. Entries from the extra map are copied in afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Skips a null map, an empty key name or a null value, and otherwise stores the value's
     * toString(). Callers replace null values before calling, so their entries are always written.
     */
    private static void putParam(Map<String, String> map, String key, Object object) {
        if (map == null || TextUtils.isEmpty(key) || object == null) {
            return;
        }
        map.put(key, object.toString());
    }

    public static void onEvent(String event) {
        onEvent(AppContext.getContext(), event);
    }

    public static void onEvent(String event, String key) {
        onEvent(AppContext.getContext(), event, key);
    }

    public static void onEvent(String event, String key, String value) {
        onEvent(AppContext.getContext(), event, key, value);
    }

    public static void onEvent(String event, String key, String value, String attrLabel) {
        onEvent(AppContext.getContext(), event, key, value, attrLabel);
    }

    public static void onEvent(Context context, String event) {
        if (context == null) {
            return;
        }
        // The plain event is sent with no parameter map.
        CachedStatisticsProvider.INSTANCE.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, String key) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        // For example, a null key gives the map {p1=}. The second argument passed to the provider
        // is always null in these overloads.
        putParam(eventMap, "p1", key);
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    public static void onEvent(Context context, String event, String key, String value) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        value = value == null ? "" : value;
        // For example, (ctx, "e", "a", null) sends {p1=a, p2=}.
        putParam(eventMap, "p1", key);
        putParam(eventMap, "p2", value);
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    public static void onEvent(Context context, String event, String key, String value, String attrLabel) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        value = value == null ? "" : value;
        attrLabel = attrLabel == null ? "" : attrLabel;
        putParam(eventMap, "p1", key);
        putParam(eventMap, "p2", value);
        putParam(eventMap, "p3", attrLabel);
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    /**
     * eventData is added after p1, so an eventData entry named p1 replaces the positional one. A
     * null or empty map adds nothing.
     */
    public static void onEvent(Context context, String event, String key, Map<String, String> eventData) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        putParam(eventMap, "p1", key);
        if (eventData != null && !eventData.isEmpty()) {
            eventMap.putAll(eventData);
        }
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    /**
     * Here attrLabel goes to p2, not p3, because this overload has no value argument.
     */
    public static void onEvent(Context context, String event, String key, String attrLabel, Map<String, String> eventData) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        attrLabel = attrLabel == null ? "" : attrLabel;
        putParam(eventMap, "p1", key);
        putParam(eventMap, "p2", attrLabel);
        if (eventData != null && !eventData.isEmpty()) {
            eventMap.putAll(eventData);
        }
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    /**
     * All three positional keys are filled before eventData is merged, so eventData wins whenever
     * a key clashes.
     */
    public static void onEvent(Context context, String event, String key, String value, String attrLabel, Map<String, String> eventData) {
        if (context == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        key = key == null ? "" : key;
        value = value == null ? "" : value;
        attrLabel = attrLabel == null ? "" : attrLabel;
        putParam(eventMap, "p1", key);
        putParam(eventMap, "p2", value);
        putParam(eventMap, "p3", attrLabel);
        if (eventData != null && !eventData.isEmpty()) {
            eventMap.putAll(eventData);
        }
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }

    /**
     * Passes eventMap through unchanged, possibly null, without adding any p keys.
     */
    public static void onEvent(Context context, String event, Map<String, String> eventMap) {
        if (context == null) {
            return;
        }
        CachedStatisticsProvider.INSTANCE.onEvent(context, event, null, eventMap);
    }
}
