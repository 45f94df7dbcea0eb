package com.zaltatro.dorvatia.allinone.utils;

import org.json.JSONObject;

/**
 * Reads ids and other long values from server JSON, which sends them as numbers or as numeric
 * strings (ids beyond the double range come as strings).
 */
public class JsonValueUtils {

    /** The long under key; 0 when it is absent or not a number. The object must not be null. */
    public static long getLong(JSONObject json, String key) {
        return toLong(json.opt(key), 0L);
    }

    public static long optLong(JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    /** The long under key; def when the object is null, or the value absent or not a number. */
    public static long optLong(JSONObject json, String key, long def) {
        if (json == null) {
            return def;
        }
        return toLong(json.opt(key), def);
    }

    private static long toLong(Object value, long def) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException ignored) {
                    return def;
                }
            }
        }
        return def;
    }
}
