/*
 * Snaps a paged grid so that the first item of a page lines up with the list's start edge.
 * findSnapView picks the target after a drag, and findTargetSnapPosition picks it after a fling.
 * calculateDistanceToFinalSnap gives the scroll that brings either target to the start.
 */
package com.zaltatro.dorvatia.modul.taskcenter.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a PagerGridLayoutManager list stop on whole pages: a fling moves one page in its
 * direction, a drag settles on the page nearest to the start.
 */
public class GridPageSnapHelper extends SnapHelper {

    private static int pageSize(RecyclerView.LayoutManager layoutManager) {
        // Any other layout manager counts as having pages of one item, so every position is a page
        // start.
        return layoutManager instanceof PagerGridLayoutManager ? ((PagerGridLayoutManager) layoutManager).getPageSize() : 1;
    }

    private static OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        OrientationHelper helper = helper(layoutManager);
        // Distance from the view's decorated start to the padded start edge. A positive value
        // scrolls forward.
        int distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.getChildCount() == 0) {
            return null;
        }
        OrientationHelper helper = helper(layoutManager);
        int size = pageSize(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Only the first items of pages are candidates; with a size of 6, these are positions
            // 0, 6 and 12.
            if (layoutManager.getPosition(child) % size != 0) {
                continue;
            }
            // The distance is absolute, so a page start just before the edge can win over one just
            // after it.
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (layoutManager.getChildCount() == 0 || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int size = pageSize(layoutManager);
        // The current page is marked by the smallest adapter position among the attached children,
        // not by the child at index 0.
        int firstPosition = layoutManager.getPosition(layoutManager.getChildAt(0));
        for (int i = 1; i < layoutManager.getChildCount(); i++) {
            firstPosition = Math.min(firstPosition, layoutManager.getPosition(layoutManager.getChildAt(i)));
        }
        int page = firstPosition / size;
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        // With a size of 6 and a first visible position of 8, the page is 1. A forward fling
        // targets 12; a backward one targets 6, the start of the partly shown page.
        int target = forward ? (page + 1) * size : page * size;
        // Clamps the target to the start of the last page: with 14 items and a size of 6, (13 / 6)
        // * 6 = 12.
        int lastPageStart = (layoutManager.getItemCount() - 1) / size * size;
        return Math.min(target, lastPageStart);
    }
}
