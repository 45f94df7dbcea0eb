/*
 * Everything reduces to two checks: null-or-empty for collections, and non-null-and-non-empty for
 * maps and arrays. The other methods are aliases of isNotEmpty, so hasItems(null) is false and
 * isEmpty(null) is true.
 */
package com.zaltatro.framework.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for collections, maps and arrays.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Only the length is checked, so an array of nulls such as new String[2] counts as not empty.
     */
    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }

    public static boolean hasItems(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isValid(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return isNotEmpty(map);
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return isNotEmpty(map);
    }
}
