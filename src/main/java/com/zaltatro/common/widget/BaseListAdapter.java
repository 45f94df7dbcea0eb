package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses only build the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<T>();

    /**
     * Replaces the items and redraws the list; null clears it.
     */
    public void setData(List<? extends T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * The item at position, null outside the list.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
