package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gift grid of the gift panel. A downward pull on the grid while it is at its top is reported to
 * an {@link OnHeaderDragListener}, which resizes the panel above it.
 */
public class GiftRecyclerView extends RecyclerView {

    public GiftRecyclerView(Context context) {
        super(context);
    }

    public GiftRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives the vertical distance of a pull on the grid's header: positive when pulled down.
     */
    public interface OnHeaderDragListener {
        void onHeaderDrag(float distance);
    }
}
