/*
 * Static JSON helpers that share one Gson instance. The many aliases all lead to a few core
 * methods: fromJson for objects, parseList for arrays, and toObject with opt* for single fields.
 * Every failure is caught and turned into null, an empty list, 0 or false.
 */
package com.zaltatro.dorvatia.allinone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson and org.json helpers. Text that cannot be parsed gives null (objects), an empty list
 * (lists) or 0/false (single fields); no exception reaches the caller.
 */
public class JsonUtils {
    /**
     * gson is the same instance under a second name, so the two can be used alike.
     */
    public static final Gson GSON = new Gson();
    public static final Gson gson = GSON;

    /** Gson reading with a type that Gson cannot take from a class, such as a TypeToken's type. */
    public static class JsonHelper {
        public static <T> T fromJson(String json, Type type) {
            return JsonUtils.fromJson(json, type);
        }
    }

    /**
     * A parse error or a field of the wrong type is caught and gives null. A null text gives null
     * from Gson itself.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** The object as JSON text; a JsonElement is written as it stands. */
    public static String JsonHelper(Object object) {
        if (object instanceof JsonElement) {
            return GSON.toJson((JsonElement) object);
        }
        return toJson(object);
    }

    public static <T> T JsonHelper(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    /**
     * Text that is not a JSON array, null included, gives an empty list; otherwise the elements
     * are read by the overload below.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return parseList(new JSONArray(json), clazz);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Each element is read as an object of the class; an element that does not fit is skipped. */
    public static <T> List<T> parseList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Example: [{"id":1}, null, 5] read as a class with an id field gives a list of one item.
        // The null is skipped at the check below, and Gson rejects the 5 because it is not an
        // object.
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            try {
                // Each element goes back to JSON text and is read by Gson, so a nested JSONObject
                // is parsed field by field.
                list.add(GSON.fromJson(item.toString(), clazz));
            } catch (Exception e) {
                // skipped
            }
        }
        return list;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    /**
     * Gives null for null text and for text that is not a JSON object.
     */
    private static JSONObject toObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives 0 when the text is not an object, the key is absent, or the value cannot be read as a
     * number. org.json's optInt also reads numeric strings such as "12".
     */
    public static int getInt(String json, String key) {
        JSONObject object = toObject(json);
        return object == null ? 0 : object.optInt(key);
    }

    public static int getIntField(String json, String key) {
        return getInt(json, key);
    }

    public static int optInt(String json, String key) {
        return getInt(json, key);
    }

    /**
     * optBoolean also accepts the string "true" in any letter case; anything else gives false.
     */
    public static boolean getBoolean(String json, String key) {
        JSONObject object = toObject(json);
        return object != null && object.optBoolean(key);
    }

    public static long getLong(JSONObject object, String key) {
        return optLong(object, key, 0L);
    }

    public static long optLong(JSONObject object, String key) {
        return optLong(object, key, 0L);
    }

    /**
     * A null object gives the fallback, and so does an absent or non-numeric value.
     */
    public static long optLong(JSONObject object, String key, long fallback) {
        return object == null ? fallback : object.optLong(key, fallback);
    }
}
