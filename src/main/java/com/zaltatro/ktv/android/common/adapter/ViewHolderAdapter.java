package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose cells keep a ViewHolder in their tag. Subclasses create the cell view, name
 * the ids to keep, and bind an item to the holder.
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final LayoutInflater inflater;
    public List<T> items = new ArrayList<>();

    public ViewHolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the items (a null list empties the adapter) and redraws. */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = createView(inflater, position);
            holder = new ViewHolder(convertView, getViewIds(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, convertView, holder);
        return convertView;
    }

    /** The ids the holder keeps for bindView. */
    public abstract int[] getViewIds(int position);

    public abstract View createView(LayoutInflater inflater, int position);

    public abstract void bindView(int position, View view, ViewHolder holder);
}
