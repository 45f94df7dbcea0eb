/*
 * Adds a fixed bottom gap, in pixels as passed in, under every RecyclerView item, the last one
 * included, and leaves the other sides unchanged.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item Decoration
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpace;

    public SpaceItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
    }
}
