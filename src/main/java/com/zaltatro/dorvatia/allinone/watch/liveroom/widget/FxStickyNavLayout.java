package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * A vertical layout whose first child (the top part) scrolls away before the list below it
 * scrolls, until the nav under it sticks {@code topOffset} px below the top. Scrolling back down
 * brings the top part back once the list is at its start. The listener is told every offset, the
 * share of the top part scrolled away (0..100) and when the top part is fully back.
 */
public class FxStickyNavLayout extends LinearLayout implements NestedScrollingParent {

    public interface OnStickyScrollListener {
        void onScrollTo(int x, int y);

        void onScrollPercent(int percent);

        void onTopSlideDownEnd();
    }

    private int topOffset;
    private OnStickyScrollListener listener;

    public FxStickyNavLayout(Context context) {
        this(context, null);
    }

    public FxStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = Math.max(0, topOffset);
    }

    public void setStickyScrollListener(OnStickyScrollListener listener) {
        this.listener = listener;
    }

    /** How far the layout scrolls: the top part's height less the offset the nav sticks at. */
    private int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getMeasuredHeight() - topOffset);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int maxScroll = getMaxScroll();
        boolean hideTop = dy > 0 && getScrollY() < maxScroll;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollTo(0, before + dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxScroll = getMaxScroll();
        int target = Math.max(0, Math.min(y, maxScroll));
        int before = getScrollY();
        super.scrollTo(x, target);
        if (listener != null && target != before) {
            listener.onScrollTo(x, target);
            listener.onScrollPercent(maxScroll == 0 ? 0 : target * 100 / maxScroll);
            if (target == 0) {
                listener.onTopSlideDownEnd();
            }
        }
    }
}
