package com.zaltatro.dorvatia.allinone.common.widget;

/**
 * One row of a BaseListAdapter: the data object the row shows.
 */
public class AdapterItem<T> {

    private final T data;

    public AdapterItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
