package com.zaltatro.common.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The project's linear layout manager for its recycler lists (horizontal or vertical, optionally
 * reversed).
 */
public class KGLinearLayoutManager extends LinearLayoutManager {

    public KGLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
