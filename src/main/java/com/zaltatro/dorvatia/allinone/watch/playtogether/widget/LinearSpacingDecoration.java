/*
 * Sets RecyclerView item offsets for a LinearLayoutManager. The first and last items get
 * edgeSpacing on their outer side, items in between get the gap spacing, and both cross-axis sides
 * get edgeSpacing in either orientation. Vertical lists use verticalSpacing as the gap and
 * horizontal lists use horizontalSpacing. Any other layout manager, or an exception while offsets
 * are worked out, leaves the offsets to the base class.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used at both ends of the list and on both cross-axis sides of every item.
     */
    private int edgeSpacing;
    private int verticalSpacing;
    private int horizontalSpacing;

    public LinearSpacingDecoration(int edgeSpacing, int verticalSpacing, int horizontalSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Each inner item gets the gap on both its leading and trailing side, so two neighbours end up
     * twice the gap apart. For example, with verticalSpacing 8, item 1's bottom of 8 plus item 2's
     * top of 8 gives 16 pixels between them.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        try {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
                    outRect.left = edgeSpacing;
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = edgeSpacing;
                    } else {
                        outRect.top = verticalSpacing;
                    }
                    outRect.right = edgeSpacing;
                    // The count comes from the layout manager. With 5 items, position 4 is the
                    // last one and gets edgeSpacing at the bottom, while positions 1 to 3 get
                    // verticalSpacing.
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                        outRect.bottom = edgeSpacing;
                    } else {
                        outRect.bottom = verticalSpacing;
                    }
                } else {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = edgeSpacing;
                    } else {
                        outRect.left = horizontalSpacing;
                    }
                    outRect.top = edgeSpacing;
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                        outRect.right = edgeSpacing;
                    } else {
                        outRect.right = horizontalSpacing;
                    }
                    outRect.bottom = edgeSpacing;
                }
                return;
            }
        } catch (Exception ignored) {
        }
        // Reached for layout managers that are not linear, or after a swallowed exception. The
        // base class sets all four offsets to zero.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
