package com.zaltatro.common.widget.listview.extra;

import android.view.View;

/**
 * Lets a pull-to-refresh widget bounce when its view is flung past its start or end: the header
 * or footer shows by the over-scroll and closes again when the fling ends.
 */
public final class OverScrollHelper {

    static final float SCALE = 1.0f;

    private OverScrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<? extends View> view, int deltaX, int scrollX,
                                    int deltaY, int scrollY, boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    /**
     * scrollRange: how far the view itself can scroll (its end); 0 when it cannot.
     */
    public static void overScrollBy(PullToRefreshBase<? extends View> view, int deltaX, int scrollX,
                                    int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
        int deltaValue;
        int scrollValue;
        if (view.getOrientation() == PullToRefreshBase.Orientation.VERTICAL) {
            deltaValue = deltaY;
            scrollValue = scrollY;
        } else {
            deltaValue = deltaX;
            scrollValue = scrollX;
        }
        PullToRefreshBase.Mode mode = view.getMode();
        if (view.isPullToRefreshEnabled() && !isTouchEvent && !view.isRefreshing()) {
            int newScrollValue = deltaValue + scrollValue;
            if (newScrollValue < 0) {
                if (mode.showHeader()) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING, false);
                    view.setHeaderScroll((int) (SCALE * (view.getHeaderScroll() + newScrollValue)));
                }
            } else if (newScrollValue > scrollRange) {
                if (mode.showFooter()) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING, false);
                    view.setHeaderScroll((int) (SCALE * (view.getHeaderScroll() + newScrollValue - scrollRange)));
                }
            } else if (view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
                view.setState(PullToRefreshBase.State.RESET, false);
            }
        } else if (isTouchEvent && view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
            view.setState(PullToRefreshBase.State.RESET, false);
        }
    }
}
