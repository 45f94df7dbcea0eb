package com.zaltatro.common.widget;

import java.util.ArrayList;

/**
 * A list adapter of items; getDataList gives the items themselves.
 */
public abstract class BaseItemAdapter<T> extends AbsListAdapter<T> {

    public ArrayList<T> getDataList() {
        return items;
    }
}
