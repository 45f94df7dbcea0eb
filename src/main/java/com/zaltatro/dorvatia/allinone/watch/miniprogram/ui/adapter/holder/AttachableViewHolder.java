package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list holder that is told when its view is attached to or detached from the window, so it can
 * start and stop what it shows. bind keeps the bound data as the item view's tag.
 */
public abstract class AttachableViewHolder<T> extends RecyclerView.ViewHolder {

    private boolean attached;

    public AttachableViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T data, int position) {
        if (itemView != null) {
            itemView.setTag(data);
        }
    }

    protected View findView(int id) {
        return itemView == null ? null : itemView.findViewById(id);
    }

    public void onAttached() {
        attached = true;
    }

    public void onDetached() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }
}
