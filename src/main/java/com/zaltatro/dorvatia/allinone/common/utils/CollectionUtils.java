package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks of collections and maps. */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
