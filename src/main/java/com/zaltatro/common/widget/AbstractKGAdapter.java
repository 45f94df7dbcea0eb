package com.zaltatro.common.widget;

import java.util.Collections;

/**
 * A list adapter that starts with the items of an array (null: none).
 */
public abstract class AbstractKGAdapter<T> extends BaseItemAdapter<T> {

    public AbstractKGAdapter(T[] items) {
        if (items != null) {
            Collections.addAll(this.items, items);
        }
    }
}
