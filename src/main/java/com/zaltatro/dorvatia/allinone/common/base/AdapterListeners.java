package com.zaltatro.dorvatia.allinone.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the list adapters of the app share: the item click listener and a view holder that keeps
 * the item it shows.
 */
public class AdapterListeners {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A holder bound to one item; subclasses show the item and call super.bind to keep it. */
    public static class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
        protected T data;

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
