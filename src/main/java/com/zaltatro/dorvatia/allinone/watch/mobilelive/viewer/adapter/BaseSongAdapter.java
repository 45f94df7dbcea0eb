package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the song list adapters: it keeps the list of songs, one row a song, and hands the
 * creating, binding and typing of rows to the subclass. A subclass that changes the list itself
 * tells the base when the list became empty or filled again. An empty list shows one empty row
 * (onCreateEmptyViewHolder).
 */
public abstract class BaseSongAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<T> dataList = new ArrayList<>();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** The one row shown while the song list is empty; it is bound by onBindItemViewHolder. */
    protected abstract RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent);

    /** View type of the empty row; the subclasses' own types are 0 and up. */
    protected static final int TYPE_EMPTY = -1;

    /** The view type of the row at position; 0 unless the subclass tells rows apart. */
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return onCreateEmptyViewHolder(parent);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return TYPE_EMPTY;
        }
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        // an empty list shows the empty row
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    /** Replaces the songs shown; null shows none. */
    public void setList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The song of the row at position, or null when there is none. */
    public T getItem(int position) {
        int index = getDataPosition(position);
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /** The index in the song list of the row at the given adapter position. */
    public int getDataPosition(int position) {
        return position;
    }

    public int getDataCount() {
        return dataList.size();
    }

    public boolean isDataEmpty() {
        return dataList.isEmpty();
    }

    /** The subclass emptied the list: all rows go and the empty row shows. */
    protected void onDataEmpty() {
        notifyDataSetChanged();
    }

    /** The subclass filled the empty list: its rows are shown. */
    protected void onDataNotEmpty() {
        notifyDataSetChanged();
    }
}
