package com.zaltatro.dorvatia.allinone.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers around org.json objects. Reading never throws: what cannot be read gives null,
 * an empty collection or the fallback value.
 */
public class JsonUtils2 {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object, Gson gson) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, GSON);
    }

    public static <T> T fromJson(String json, Class<T> clazz, Gson gson) {
        try {
            return gson.fromJson(json, clazz);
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

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** The Gson that writes saved state: map keys that are objects and NaN values are kept. */
    public static Gson serializeConfig() {
        return new GsonBuilder().enableComplexMapKeySerialization().serializeSpecialFloatingPointValues().create();
    }

    /** The Gson that reads what {@link #serializeConfig()} wrote. */
    public static Gson deserializeConfig() {
        return new GsonBuilder().enableComplexMapKeySerialization().create();
    }

    public static long getLong(JSONObject object, String key) {
        return optLongOrDefault(object, key, 0L);
    }

    public static long optLong(JSONObject object, String key) {
        return optLongOrDefault(object, key, 0L);
    }

    public static long optLongOrDefault(JSONObject object, String key, long fallback) {
        return object == null ? fallback : object.optLong(key, fallback);
    }

    /** An id field, sent by pages as a number or as a numeric string. */
    public static long readId(JSONObject object, String key) {
        Object value = object == null ? null : object.opt(key);
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                // read as below
            }
        }
        return optLong(object, key);
    }

    public static long getValue(JSONObject object, String key) {
        return optLong(object, key);
    }

    public static long optValue(JSONObject object, String key) {
        return optLong(object, key);
    }

    /** Each element is read as an object of the class; an element that does not fit is skipped. */
    public static <T> ArrayList<T> parseList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            try {
                list.add(GSON.fromJson(item.toString(), clazz));
            } catch (Exception e) {
                // skipped
            }
        }
        return list;
    }

    public static <T> ArrayList<T> parseArray(JSONArray array, Class<T> clazz) {
        return parseList(array, clazz);
    }

    public static JSONObject parseObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String json) {
        return parseObject(json);
    }

    /** A flat JSON object as a map of its values' texts; text that is no object gives an empty map. */
    public static Map<String, String> parseStringMap(String json) {
        Map<String, String> map = new HashMap<>();
        JSONObject object = parseObject(json);
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
    // ---- sign text: the fields of a request's JSON as "key=value" pairs in ascending key order,
    // joined with "&", which the protocols hash with their salt ----

    /** The sign text of a JSON object; "" for null. */
    public static String toSignText(JSONObject object) {
        if (object == null) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(object.optString(key));
        }
        return builder.toString();
    }

    /** The sign text of a JSON text; "" when it is no JSON object. */
    public static String normalize(String json) {
        return toSignText(parseObject(json));
    }

    /** The text URL-encoded (UTF-8) when encode is set, else as it is. */
    public static String transform(boolean encode, String text) {
        if (text == null) {
            return "";
        }
        if (!encode) {
            return text;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Another name of transform. */
    public static String wrap(boolean encode, String text) {
        return transform(encode, text);
    }

    /** The sign text of the object, URL-encoded when encode is set. */
    public static String encode(boolean encode, JSONObject object) {
        return transform(encode, toSignText(object));
    }

    /** Another name of encode. */
    public static String toSignString(boolean encode, JSONObject object) {
        return encode(encode, object);
    }
}
