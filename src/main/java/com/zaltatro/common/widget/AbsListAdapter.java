package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own copy of the items; the subclass builds the rows.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected final ArrayList<T> items = new ArrayList<>();

    /** Replaces the items (null empties the list). */
    public void setData(List<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void addData(List<? extends T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clearData() {
        items.clear();
    }

    /** The items themselves (not a copy). */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The item at the position; null outside the list. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
