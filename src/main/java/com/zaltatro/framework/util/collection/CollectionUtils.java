package com.zaltatro.framework.util.collection;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils {

    /** True when the collection exists and has an element. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
