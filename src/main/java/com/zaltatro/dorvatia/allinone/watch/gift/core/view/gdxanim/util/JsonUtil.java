package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * Gson reading and writing for animation configs and socket messages. Text that cannot be
 * parsed gives null.
 */
public class JsonUtil {

    public static <T> T parse(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtils.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }
}
