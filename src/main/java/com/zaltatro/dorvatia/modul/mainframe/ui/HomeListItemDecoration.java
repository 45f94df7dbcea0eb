package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the home room grid: full-row items keep the edge spacing on both sides, grid items
 * share the row so that every column is as wide as the others, with the edge spacing outside the
 * first and last column and the horizontal spacing between columns. The list page tells the
 * column of each item and the space above it.
 */
public class HomeListItemDecoration extends RecyclerView.ItemDecoration {

    public interface Callback {
        int getColumnIndex(int position);

        boolean isNoDecoration(int position);

        boolean isFullSpan(int position);

        int getEdgeSpacing();

        int getHorizontalSpacing();

        int getTopSpacing(int position);
    }

    private final Callback callback;

    public HomeListItemDecoration(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || callback == null || callback.isNoDecoration(position)) {
            return;
        }
        int edge = callback.getEdgeSpacing();
        outRect.top = callback.getTopSpacing(position);
        if (callback.isFullSpan(position)) {
            outRect.left = edge;
            outRect.right = edge;
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int column = Math.max(0, callback.getColumnIndex(position)) % spanCount;
        int spacing = callback.getHorizontalSpacing();
        int perItem = (2 * edge + (spanCount - 1) * spacing) / spanCount;
        outRect.left = edge + column * (spacing - perItem);
        outRect.right = perItem - outRect.left;
    }
}
