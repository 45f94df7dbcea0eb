/*
 * A pull-to-refresh RecyclerView like KG11KuqunPullToRefreshRecyclerView, but built on the raw
 * PullToRefreshBase, so the inherited refreshView is untyped and every use casts it to
 * RecyclerView. createRefreshView supplies the inner list. isReadyForPullDown and isReadyForPullUp
 * use its first and last visible children to decide whether a pull may start.
 * OverScrollRecyclerView forwards each overScrollBy call to OverScrollHelper with this view as the
 * target. Only a (Context, AttributeSet) constructor is declared.
 */
package com.zaltatro.android.kuqun.voicecard.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.widget.listview.extra.OverScrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class KuqunPullToRefreshRecyclerView extends PullToRefreshBase {

    @Override
    protected View createRefreshView(Context context, AttributeSet attrs) {
        // The list comes from the overridable createRecyclerView.
        return createRecyclerView(context, attrs);
    }

    public KuqunPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getScrollOrientation() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        final RecyclerView recyclerView;
        // API 9 and above gets the forwarding OverScrollRecyclerView, and older versions get a
        // KuqunRecyclerView without forwarding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recyclerView = new OverScrollRecyclerView(context, attrs);
        } else {
            recyclerView = new KuqunRecyclerView(context, attrs);
        }
        // The id is shared by every instance, and OVER_SCROLL_NEVER disables the list's own edge
        // effect.
        recyclerView.setId(KuqunResources.IdRes.kuqun_pull_refresh_recycler_view);
        ViewCompat.setOverScrollMode(recyclerView, ViewCompat.OVER_SCROLL_NEVER);
        return recyclerView;
    }

    /**
     * The class is non-static so it can name KuqunPullToRefreshRecyclerView.this as the target of
     * the helper call.
     */
    final class OverScrollRecyclerView extends KgDataRecylerView {

        public OverScrollRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The helper report is added after super, and super's return value passes through
            // unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(KuqunPullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, getOverscrollExtent(), isTouchEvent);
            return returnValue;
        }

        /**
         * A first child 800 tall in a 600-tall view with no padding gives an extent of 200. A
         * child 500 tall, or no child at all, gives 0.
         */
        private int getOverscrollExtent() {
            int extent = 0;
            if (getChildCount() > 0) {
                final int firstChildHeight = getChildAt(0).getHeight();
                final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
                extent = Math.max(0, firstChildHeight - contentHeight);
            }
            return extent;
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down needs isScrolledToTop and pull-up needs isScrolledToBottom.
        return isScrolledToTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isScrolledToBottom();
    }

    /**
     * A first child at position 0 counts when its top is not above the list's top. At position 1
     * it counts only when lying below that top. A list with no children counts as top.
     */
    private boolean isScrolledToTop() {
        boolean result = false;
        int i = 0;
        // The cast assumes refreshView is the list from createRecyclerView, and a layout manager
        // must be set before this runs.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) refreshView).getLayoutManager();
        if (layoutManager.getChildCount() == 0) {
            return true;
        }
        // i is set within the condition to the adapter position of the first laid-out child.
        if ((i = layoutManager.getPosition(layoutManager.getChildAt(0))) <= 1) {
            View firstVisibleChild = ((RecyclerView) refreshView).getChildAt(0);
            if (null != firstVisibleChild) {
                if (i == 1 && firstVisibleChild.getTop() == ((RecyclerView) refreshView).getTop()) {
                    result = false;
                } else {
                    result = firstVisibleChild.getTop() >= ((RecyclerView) refreshView).getTop();
                }
            }
        }

        return result;
    }

    private boolean isScrolledToBottom() {
        boolean isScroll = false;
        RecyclerView.Adapter adapter = ((RecyclerView) refreshView).getAdapter();
        // A missing adapter or zero items counts as bottom, which allows pull-up.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        } else {
            int index = adapter.getItemCount() - 1;
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) refreshView).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // With 10 items index is 9, so a last visible position of 8 or 9 goes on to the
                // edge check.
                if (lastVisibleItemPosition >= index - 1) {
                    // The difference between the last and first visible positions is the child
                    // index of the last visible item. For example, positions 3 to 7 give child 4.
                    int visibleIndex = lastVisibleItemPosition - linearLayoutManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = ((RecyclerView) refreshView).getChildAt(visibleIndex);
                    if (null != lastVisibleChild) {
                        // The check passes when that child's bottom is not below the list's
                        // bottom, and a null child fails.
                        isScroll = lastVisibleChild.getBottom() <= ((RecyclerView) refreshView).getBottom();
                    } else {
                        isScroll = false;
                    }
                } else {
                    isScroll = false;
                }
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition >= index - 1) {
                    int visibleIndex = lastVisibleItemPosition - gridLayoutManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = ((RecyclerView) refreshView).getChildAt(visibleIndex);
                    if (null != lastVisibleChild) {
                        isScroll = lastVisibleChild.getBottom() <= ((RecyclerView) refreshView).getBottom();
                    } else {
                        isScroll = false;
                    }
                } else {
                    isScroll = false;
                }
            }

            // Any other layout manager type leaves isScroll false.
            return isScroll;
        }
    }

}
