package com.zaltatro.dorvatia.allinone.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid: spacing between columns and rows, and around the
 * grid too when includeEdge. A spanCount of 0 or less takes the span count of the list's
 * GridLayoutManager (1 for other layout managers).
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount;
        if (spans <= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        }
        int column = position % spans;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spans;
            outRect.right = (column + 1) * spacing / spans;
            if (position < spans) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spans;
            outRect.right = spacing - (column + 1) * spacing / spans;
            if (position >= spans) {
                outRect.top = spacing;
            }
        }
    }
}
