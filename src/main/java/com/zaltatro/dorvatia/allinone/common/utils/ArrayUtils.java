package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Array checks that accept null arrays.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isIndexValid(T[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    /** Puts value at index when the index is inside the array. */
    public static <T> void setAt(T[] array, int index, T value) {
        if (isIndexValid(array, index)) {
            array[index] = value;
        }
    }
}
