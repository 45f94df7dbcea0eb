/*
 * Puts a RecyclerView inside the KG11 pull-to-refresh base and lets a pull start only at the
 * list's edges. createRefreshView builds the inner list. isReadyForPullDown and isReadyForPullUp
 * answer from that list's layout manager, adapter and child bounds, which they read through the
 * inherited refreshView field. When the inner list is an OverScrollRecyclerView, each overScrollBy
 * call is also passed to OverScrollHelper, together with this outer view and an extent taken from
 * the first child's height. Scrolling is fixed to vertical.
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
import com.zaltatro.ktv.android.common.widget.KG11PullToRefreshBase;

public class KG11KuqunPullToRefreshRecyclerView extends KG11PullToRefreshBase<RecyclerView> {

    @Override
    protected View createRefreshView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    public KG11KuqunPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public KG11KuqunPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KG11KuqunPullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public KG11KuqunPullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final PullToRefreshBase.Orientation getScrollOrientation() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        final RecyclerView recyclerView;
        // On API 9 (GINGERBREAD) and above the list is an OverScrollRecyclerView that forwards
        // over-scroll. Below that it is a KuqunRecyclerView, which forwards nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recyclerView = new OverScrollRecyclerView(context, attrs);
        } else {
            recyclerView = new KuqunRecyclerView(context, attrs);
        }
        // Every list built here shares the kuqun_pull_refresh_recycler_view id. OVER_SCROLL_NEVER
        // turns off the list's own edge effect.
        recyclerView.setId(KuqunResources.IdRes.kuqun_pull_refresh_recycler_view);
        ViewCompat.setOverScrollMode(recyclerView, ViewCompat.OVER_SCROLL_NEVER);
        return recyclerView;
    }

    /**
     * The class is inner rather than static so that overScrollBy can hand the enclosing pull view
     * to OverScrollHelper.
     */
    final class OverScrollRecyclerView extends KgDataRecylerView {

        public OverScrollRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // super runs first and its result is returned unchanged; the helper call only adds the
            // report. Note that the arguments are passed to the helper in the order deltaX,
            // scrollX, deltaY, scrollY.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(KG11KuqunPullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, getOverscrollExtent(), isTouchEvent);
            return returnValue;
        }

        /**
         * The extent is how much taller the first child is than the padded content area. A child
         * 1200 tall in a view 1000 tall with 20 top and 30 bottom padding gives a content area of
         * 950 and an extent of 250. A shorter child gives 0, and so does an empty list.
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
        // Pull-down is offered only while isScrolledToTop holds, and pull-up mirrors this with
        // isScrolledToBottom.
        return isScrolledToTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isScrolledToBottom();
    }

    /**
     * Only adapter positions 0 and 1 can count as top. A position-1 child flush with the list's
     * top means item 0 lies above, so the pull is refused. A list with no children counts as top.
     */
    private boolean isScrolledToTop() {
        boolean result = false;
        int i = 0;
        // A layout manager must already be set. The empty check counts laid-out children, not
        // adapter items.
        RecyclerView.LayoutManager layoutManager = refreshView.getLayoutManager();
        if (layoutManager.getChildCount() == 0) {
            return true;
        }
        // i is assigned inside the test and holds the adapter position of the first laid-out
        // child.
        if ((i = layoutManager.getPosition(layoutManager.getChildAt(0))) <= 1) {
            View firstVisibleChild = refreshView.getChildAt(0);
            if (null != firstVisibleChild) {
                if (i == 1 && firstVisibleChild.getTop() == refreshView.getTop()) {
                    result = false;
                } else {
                    // At position 0 the child passes while its top is at or below the list's top,
                    // and fails once it is scrolled partly off above. A null child leaves result
                    // false.
                    result = firstVisibleChild.getTop() >= refreshView.getTop();
                }
            }
        }

        return result;
    }

    private boolean isScrolledToBottom() {
        boolean isScroll = false;
        RecyclerView.Adapter adapter = refreshView.getAdapter();
        // No adapter, or an adapter with no items, counts as bottom, so pull-up is allowed on an
        // empty list.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        } else {
            int index = adapter.getItemCount() - 1;
            RecyclerView.LayoutManager layoutManager = refreshView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Compares an adapter position with the last item index less one: 5 items give
                // index 4, so position 3 or more passes.
                if (lastVisibleItemPosition >= index - 1) {
                    // visibleIndex turns an adapter position into a child index. With first
                    // visible 10 and last visible 14, it picks child 4.
                    int visibleIndex = lastVisibleItemPosition - linearLayoutManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = refreshView.getChildAt(visibleIndex);
                    if (null != lastVisibleChild) {
                        // The bottom is reached when that child's bottom edge is at or above the
                        // list's bottom. A missing child fails the check.
                        isScroll = lastVisibleChild.getBottom() <= refreshView.getBottom();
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
                    View lastVisibleChild = refreshView.getChildAt(visibleIndex);
                    if (null != lastVisibleChild) {
                        isScroll = lastVisibleChild.getBottom() <= refreshView.getBottom();
                    } else {
                        isScroll = false;
                    }
                } else {
                    isScroll = false;
                }
            }

            // A layout manager of neither type leaves isScroll false, so pull-up is refused.
            return isScroll;
        }
    }

}
