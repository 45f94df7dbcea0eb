package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list adapter over the items of an array (null: none); setItems replaces them.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    private final ArrayList<T> itemList = new ArrayList<>();

    public ItemListAdapter(T[] items) {
        setItems(items);
    }

    /** Replaces the items with those of the array; null leaves the list empty. */
    public void setItems(T[] items) {
        itemList.clear();
        if (items != null) {
            Collections.addAll(itemList, items);
        }
    }

    /** The list the adapter shows (not a copy). */
    public ArrayList<T> getItemList() {
        return itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < itemList.size() ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
