package com.zaltatro.ktv.android.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list cell. The ids the adapter names in getViewIds are looked up once when the
 * cell is created and kept; other views are found on each call with findView.
 */
public class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView, int[] viewIds) {
        this.itemView = itemView;
        if (viewIds != null) {
            for (int id : viewIds) {
                views.put(id, itemView.findViewById(id));
            }
        }
    }

    public View getItemView() {
        return itemView;
    }

    /** A kept view; an id that getViewIds did not name is looked up and kept on first use. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }
}
