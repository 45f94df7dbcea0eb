package com.zaltatro.dorvatia.allinone.common.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the list adapters of the app share: the item list, the item click listener and a view
 * holder that keeps the item it shows. Subclasses create their holders; the base bind hands the
 * adapter's click listener to holders that have none.
 */
public abstract class AdapterListeners<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A holder bound to one item; subclasses show the item and call super.bind to keep it. */
    public static class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
        protected T data;
        private OnItemClickListener onItemClickListener;

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    protected List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    /** Replaces the items; null leaves the list empty. The caller refreshes the view. */
    public void setDataList(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
    }

    /** Replaces the items and refreshes the list. */
    public void setData(List<T> list) {
        setDataList(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    /** Appends the items and refreshes the list. */
    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /** The item at position, or null when position lies outside the list. */
    public T getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseRecyclerViewHolder) {
            BaseRecyclerViewHolder<?> itemHolder = (BaseRecyclerViewHolder<?>) holder;
            if (itemHolder.getOnItemClickListener() == null) {
                itemHolder.setOnItemClickListener(onItemClickListener);
            }
        }
    }
}
