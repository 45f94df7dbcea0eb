package com.zaltatro.dorvatia.allinone.watch.songsquare.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a looping banner gallery: with two or more items the count is endless and gallery
 * positions wrap modulo the item count; a single item does not loop.
 */
public abstract class LoopBannerAdapter<T> extends BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    /** The index in the item list of a gallery position; 0 with no items. */
    public int getRealPosition(int position) {
        if (datas.isEmpty()) {
            return 0;
        }
        return position % datas.size();
    }

    /** The item at a gallery position, or null with no items. */
    public T getDataItem(int position) {
        if (datas.isEmpty()) {
            return null;
        }
        return datas.get(getRealPosition(position));
    }

    @Override
    public int getCount() {
        return datas.size() > 1 ? Integer.MAX_VALUE : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
