package com.zaltatro.common.widget;

import java.util.List;

/**
 * A list adapter over its own copy of the items; getData gives the items themselves.
 */
public abstract class CommonListAdapter<T> extends AbsListAdapter<T> {

    public List<T> getData() {
        return items;
    }
}
