package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: setData replaces them, addData appends, clearData empties
 * the list; each change notifies the list view. Subclasses make the item views (getView).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<>();
    /** The same list as items, under the names some adapters use. */
    protected final List<T> dataList = items;
    protected final List<T> list = items;
    protected final List<T> data = items;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = context != null ? LayoutInflater.from(context) : null;
    }

    public BaseListAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setData(List<T> items) {
        if (items == this.items) {
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return items;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
