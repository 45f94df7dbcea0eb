package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers. Items are compared with equals/hashCode; every method that builds a list returns a
 * new ArrayList and leaves its arguments unchanged. Null lists count as empty.
 */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The items of source that existing does not contain, in source order. */
    public static <T> List<T> excludeExisting(List<T> source, List<T> existing) {
        List<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        Set<T> known = existing == null ? new HashSet<T>() : new HashSet<>(existing);
        for (T item : source) {
            if (!known.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items of candidates that current does not already hold, in candidate order. */
    public static <T> List<T> filterDuplicates(List<T> candidates, List<T> current) {
        return excludeExisting(candidates, current);
    }

    /** The list with later copies of an item dropped, first occurrences in order. */
    public static <T> ArrayList<T> dedupe(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Like dedupe, except that the item at position is the copy kept of its value, so the room
     * being shown stays in the list as that very object; other values keep their first copy.
     */
    public static <T> ArrayList<T> dedupeKeepingPosition(List<T> list, int position) {
        ArrayList<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        T current = getItem(list, position);
        Set<T> seen = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            boolean isCurrentValue = current != null && i != position && current.equals(item);
            if (isCurrentValue) {
                continue;
            }
            if (seen.add(item) || i == position) {
                result.add(item);
            }
        }
        return result;
    }

    /** The list without its null items. */
    public static <T> List<T> removeNulls(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
