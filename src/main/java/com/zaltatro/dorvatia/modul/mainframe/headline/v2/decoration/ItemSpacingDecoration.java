/*
 * Sets RecyclerView item offsets from each item's adapter position and the LinearLayoutManager
 * orientation, so items get a fixed gap at the list ends and on the cross axis and half the item
 * gap on each side between neighbours. Any other layout manager, or an exception while computing,
 * falls back to the base ItemDecoration offsets.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int innerSpacing;//rv内部间距
    private int edgeSpacing;//rv边缘间距
    private int sideSpacing;//rv左右定死间距

    public ItemSpacingDecoration(int horizontalSpacing, int verticalPadding, int decoration) {
        sideSpacing = horizontalSpacing;
        edgeSpacing = verticalPadding;
        // Each neighbour contributes half, so two adjacent items are separated by the full value:
        // decoration 20 gives 10 + 10, while an odd 21 also gives 10 + 10 = 20 because of integer
        // division.
        innerSpacing = decoration / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent == null || outRect == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        try {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                // Vertical lists get sideSpacing on left and right and edgeSpacing above the first
                // and below the last item; horizontal lists swap the roles, with sideSpacing
                // before the first and after the last item and edgeSpacing on top and bottom.
                if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    //竖向
                    outRect.left = sideSpacing;
                    // A single-item list is both first and last, so it gets edgeSpacing on both
                    // ends; a position of -1, reported for a view no longer bound to an adapter
                    // item, takes the inner spacing on both sides.
                    if (parent.getChildAdapterPosition(view) == 0) {//第一个
                        outRect.top = edgeSpacing;
                    } else {
                        outRect.top = innerSpacing;
                    }
                    outRect.right = sideSpacing;
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//最后一个
                        outRect.bottom = edgeSpacing;
                    } else {
                        outRect.bottom = innerSpacing;
                    }
                } else {
                    //横向
                    if (parent.getChildAdapterPosition(view) == 0) {//第一个
                        outRect.left = sideSpacing;
                    } else {
                        outRect.left = innerSpacing;
                    }
                    outRect.top = edgeSpacing;
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//最后一个
                        outRect.right = sideSpacing;
                    } else {
                        outRect.right = innerSpacing;
                    }
                    outRect.bottom = edgeSpacing;
                }
                return;
            }
        } catch (Exception e) {

        }
        // Reached for layout managers that are not LinearLayoutManager or after an exception,
        // leaving the offsets to the base ItemDecoration.
        super.getItemOffsets(outRect, view, parent, state);
    }


}
