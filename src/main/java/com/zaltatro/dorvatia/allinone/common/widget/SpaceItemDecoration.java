package com.zaltatro.dorvatia.allinone.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list: verticalSpace between rows, horizontalSpace between the items of a
 * horizontal list and on both sides of a grid cell. With includeEdge the space also goes before
 * the first and after the last item (and at the sides of a vertical list); setHeadSpace and
 * setTailSpace set the space before the first and after the last item themselves.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;
    private final int horizontalSpace;
    private final boolean includeEdge;
    private int headSpace = -1;
    private int tailSpace = -1;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace, boolean includeEdge) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.includeEdge = includeEdge;
    }

    public void setHeadSpace(int headSpace) {
        this.headSpace = headSpace;
    }

    public void setTailSpace(int tailSpace) {
        this.tailSpace = tailSpace;
    }

    private int edgeSpace(int set, int space) {
        if (set >= 0) {
            return set;
        }
        return includeEdge ? space : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        boolean first = position == 0;
        boolean last = position == count - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
            outRect.top = position < spanCount ? edgeSpace(headSpace, verticalSpace) : 0;
            outRect.bottom = verticalSpace;
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = first ? edgeSpace(headSpace, horizontalSpace) : 0;
            outRect.right = last ? edgeSpace(tailSpace, horizontalSpace) : horizontalSpace;
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            outRect.top = first ? edgeSpace(headSpace, verticalSpace) : 0;
            outRect.bottom = last ? edgeSpace(tailSpace, verticalSpace) : verticalSpace;
            outRect.left = includeEdge ? horizontalSpace : 0;
            outRect.right = includeEdge ? horizontalSpace : 0;
        }
    }
}
