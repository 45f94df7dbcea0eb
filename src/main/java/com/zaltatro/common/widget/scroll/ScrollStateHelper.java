/*
 * Decides whether a KGRecyclerView is scrolled to its top, with one rule for LinearLayoutManager
 * and another for StaggeredGridLayoutManager. The staggered rule applies only to lists tagged
 * "kan_video_tab". Any other layout manager, or a null view, gives false.
 */
package com.zaltatro.common.widget.scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.recyclerview.KGRecyclerView;

public class ScrollStateHelper {

    public static boolean isAtTop(KGRecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // The list counts as at its top when the first visible position is 1 and the child at
            // index 1 is absent or sits exactly at the header height. A first visible position of
            // 0 or above 1 gives false.
            if (firstVisibleItemPosition == 1) {
                View childAt = recyclerView.getChildAt(1);
                if (childAt == null || childAt.getY() == recyclerView.getHeaderHeight()) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            Object objTag = recyclerView.getTag(R.id.recycler_tab_tag);
            if (objTag != null && objTag.equals("kan_video_tab")) {
                int span = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                int[] pos = new int[span];
                // Any exception from the position lookup is logged and treated as not being at the
                // top.
                try {
                    ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(pos);
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                    return false;
                }
                // Takes the smallest first-completely-visible position across spans, so {3, 1, 2}
                // gives 1. A span with no such item reports -1 (RecyclerView.NO_POSITION), which
                // then fails the comparison below.
                int min = findMinimum(pos);
                View v = recyclerView.findHeaderView(R.id.recycler_header_view);
                // 头部可见时首项位置为 0，否则为 1
                int top = v != null && v.getVisibility() == View.VISIBLE ? 0 : 1;
                if (min == top) {
                    View childAt = recyclerView.getChildAt(0);
                    if (childAt != null) {
                        int top1 = ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).topMargin;
                        // The first child must not sit above its own top margin. With no child at
                        // all, the list counts as being at its top.
                        if (childAt.getTop() >= top1) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int findMinimum(int[] pz) {
        if (pz == null || pz.length == 0) {
            return 0;
        }
        int mimi = pz[0];
        for (int eachPos : pz) {
            if (mimi > eachPos) {
                mimi = eachPos;
            }
        }
        return mimi;
    }

}
