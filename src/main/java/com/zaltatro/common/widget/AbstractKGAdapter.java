package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter that starts with the items of an array (null: none) and takes new items as an
 * array or a list; the subclass builds the rows and may hand its items out as an array of its
 * own type.
 */
public abstract class AbstractKGAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items = new ArrayList<>();

    public AbstractKGAdapter(T[] items) {
        setData(items);
    }

    /** Replaces the items with those of the array (null empties the list). */
    public void setData(T[] data) {
        items.clear();
        if (data != null) {
            Collections.addAll(items, data);
        }
    }

    /** Replaces the items with those of the list (null empties the list). */
    public void setData(List<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clearData() {
        items.clear();
    }

    /** The items themselves (not a copy). */
    public ArrayList<T> getDataList() {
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
