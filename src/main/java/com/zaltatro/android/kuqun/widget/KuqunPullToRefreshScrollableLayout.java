/*
 * A pull-to-refresh wrapper whose refreshable view is a KtvScrollableLayout, pulled only
 * vertically. PullToRefreshBase calls createRefreshableView to build the inner layout. It then
 * asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin at the top or at the
 * bottom. From API level GINGERBREAD, the inner layout is a subclass that reports each over-scroll
 * to OverScrollHelper, together with this outer view and the child's vertical scroll range.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.widget.listview.extra.OverScrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;

public class KuqunPullToRefreshScrollableLayout extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollableLayout(context, attrs);
    }

    public KuqunPullToRefreshScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected KtvScrollableLayout createScrollableLayout(Context context, AttributeSet attrs) {
        KtvScrollableLayout scrollableLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollableLayout = new ScrollableLayoutImpl(context, attrs);
        } else {
            scrollableLayout = new KtvScrollableLayout(context, attrs);
        }
        scrollableLayout.setId(KuqunResources.IdRes.pullRefreshScrollableLayout);
        // Turns off the platform over-scroll effect on the inner layout.
        ViewCompat.setOverScrollMode(scrollableLayout, ViewCompat.OVER_SCROLL_NEVER);
        return scrollableLayout;
    }

    @Override
    protected boolean isReadyForPullStart() {

        // A start pull is allowed only when the layout sits at scrollY 0, and either its
        // OverScrollHelper has no nested scrollable view or that view reports being at its top. A
        // nested list that has been scrolled down therefore blocks the pull.
        return ((KtvScrollableLayout) refreshableView).getScrollY() == 0
                && (!((KtvScrollableLayout) refreshableView).getOverScrollHelper().hasScrollableView()
                || ((KtvScrollableLayout) refreshableView).getOverScrollHelper().isTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The end is reached once the scroll brings the child's bottom to this view's bottom. For
        // example, a 1500 px child in a 1000 px view is ready at scrollY >= 500. With no child, a
        // pull from the end is never allowed.
        View contentView = ((KtvScrollableLayout) refreshableView).getChildAt(0);

        if (null != contentView) {
            return ((KtvScrollableLayout) refreshableView).getScrollY() >= (contentView.getHeight() - getHeight());
        }
        return false;
    }
    final class ScrollableLayoutImpl extends KtvScrollableLayout {
        public ScrollableLayoutImpl(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The normal scroll happens first, and its result is returned unchanged after the
            // helper has been told.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Arguments go to the helper in the order deltaX, scrollX, deltaY, scrollY, followed
            // by the vertical scroll range from the method below.
            OverScrollHelper.overScrollBy(KuqunPullToRefreshScrollableLayout.this, deltaX, scrollX, deltaY, scrollY,
                    resetVelocityTracker(), isTouchEvent);
            return returnValue;
        }

        // Vertical scroll range of the first child, never negative.
        private int resetVelocityTracker() {

            if (getChildCount() > 0) {
                int childHeight = getChildAt(0).getHeight();
                // For example, a 1200 px child in a 900 px layout with 20 px top and 30 px bottom
                // padding leaves 850 px visible, giving a range of 350. A child shorter than the
                // visible area gives 0.
                int listviewHeight = getHeight() - getPaddingBottom() - getPaddingTop();
                return Math.max(0, childHeight - listviewHeight);
            }

            return 0;
        }
    }
}
