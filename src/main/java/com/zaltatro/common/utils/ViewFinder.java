/*
 * Caches findViewById results per root view in a SparseArray kept as the root's tag, so that tag
 * must hold nothing else, or the cast throws. A null lookup result is cached and then searched
 * again on the next call.
 */
package com.zaltatro.common.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View root, int id) {
        SparseArray<View> cache = (SparseArray<View>) root.getTag();
        if (cache == null) {
            cache = new SparseArray<>();
            root.setTag(cache);
        }
        View v = cache.get(id);
        if (v == null) {
            v = root.findViewById(id);
            cache.put(id, v);
        }
        return (T) v;
    }

}
