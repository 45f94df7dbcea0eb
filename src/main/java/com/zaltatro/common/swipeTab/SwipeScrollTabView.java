package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * A SwipeTabView in a HorizontalScrollView, so a row of tabs wider than the screen can scroll;
 * scrollToTab brings a tab to the middle of the row.
 */
public class SwipeScrollTabView extends HorizontalScrollView {

    private SwipeTabView tabView;

    public SwipeScrollTabView(Context context) {
        this(context, null);
    }

    public SwipeScrollTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    /** Shows the tab view as the only child, replacing an earlier one. */
    public void setTabView(SwipeTabView tabView) {
        removeAllViews();
        this.tabView = tabView;
        if (tabView != null) {
            addView(tabView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SwipeTabView getTabView() {
        return tabView;
    }

    /** Scrolls so that the tab at index sits in the middle of the visible row, as far as it can. */
    public void scrollToTab(int index) {
        if (tabView == null) {
            return;
        }
        View tab = tabView.getTabView(index);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }
}
