package com.zaltatro.dorvatia.allinone.utils;

import java.lang.reflect.Type;

/**
 * Short names for the Gson reading and writing of {@link JsonUtils}; text that cannot be read
 * gives null.
 */
public class JsonHelper {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtils.fromJson(json, type);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }
}
