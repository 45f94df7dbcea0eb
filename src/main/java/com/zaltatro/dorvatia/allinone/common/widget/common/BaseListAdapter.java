package com.zaltatro.dorvatia.allinone.common.widget.common;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.widget.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over mixed rows: each data object is kept in an AdapterItem, and
 * getItem hands back the object itself. Adding and clearing do not notify the list; the subclass
 * (or notifyChanged) does that once the rows are in place.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<AdapterItem<?>> items = new ArrayList<>();

    /** The data object of the row, or null outside the list. */
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position).getData();
    }

    public void addItem(Object data) {
        items.add(new AdapterItem<>(data));
    }

    /** Adds one row for each object of the list. */
    public void addItems(List<?> list) {
        if (list == null) {
            return;
        }
        for (Object data : list) {
            addItem(data);
        }
    }

    public void add(Object data) {
        addItem(data);
    }

    public void add(List<?> list) {
        addItems(list);
    }

    public void clear() {
        items.clear();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
