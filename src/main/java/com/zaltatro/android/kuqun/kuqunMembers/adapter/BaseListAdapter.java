/*
 * Base RecyclerView adapter over an item list that may be preceded by a number of header rows;
 * getItem maps an adapter position to a list index and getCount adds the header rows to the list
 * size.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    private List<T> items;
    private int headerCount;
    private boolean headerEnabled;

    // Positions are shifted by the header count when headers are enabled
    public T getItem(int position) {
        // Example: with headers enabled and headerCount 2, position 3 reads items.get(1); a
        // position at or past the list end returns null.
        int startPosition = headerEnabled ? headerCount : 0;
        return items != null && items.size() > position - startPosition ? items.get(position - startPosition) : null;
    }

    public int getCount() {
        // A null list counts as 0 even when headers are enabled.
        return items != null ? ((headerEnabled ? headerCount : 0) + items.size()) : 0;
    }
}
