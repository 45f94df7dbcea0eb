/*
 * Turns list scroll callbacks into calls to onScrollDown and onScrollUp, which subclasses
 * override; both do nothing here. It tracks the last first-visible index and the top of the first
 * child view. A hook fires on each callback where the first item changes, or where it stays the
 * same and that top moves by more than the touch slop.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 滚动方向监听
 */
public class ScrollDirectionListener implements AbsListView.OnScrollListener {

    private AbsListView listView;
    /**
     * Integer.MIN_VALUE marks the slop as not yet read; the first onScroll reads it from the
     * view's context.
     */
    private int touchSlop = Integer.MIN_VALUE;// listView能够识别出滚动的最小距离
    private int lastFirstItem;
    private int lastChildTop;// 指定位置上view的top值


    protected void onScrollDown() {
    }

    protected void onScrollUp() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 初始化
        if (this.listView == null) {
            this.listView = view;
        }
        // 初始化滚动距离
        if (this.touchSlop == Integer.MIN_VALUE) {
            this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        }

        // With no items, nothing is tracked and no hook fires.
        if (totalItemCount == 0) {
            return;
        }

        if (this.isSameFirstItem(firstVisibleItem)) {
            int currentTop = this.getFirstChildTop();
            // 是否要执行滚动
            boolean need = Math.abs(this.lastChildTop - currentTop) > touchSlop;

            // The slop test applies per callback: lastChildTop is updated below even when the move
            // is too small, so small steps never add up. Example: the top moves from 0 to -30 with
            // a slop of 24; 30 > 24 passes, and since 0 > -30, onScrollDown runs.
            if (need) {
                if (this.lastChildTop > currentTop) {
                    this.onScrollDown();
                } else {
                    this.onScrollUp();
                }
            }
            this.lastChildTop = currentTop;
        } else {
            // A higher first-visible index calls onScrollDown and a lower one calls onScrollUp,
            // with no slop check.
            if (firstVisibleItem > this.lastFirstItem) {
                this.onScrollDown();
            } else {
                this.onScrollUp();
            }
            this.lastChildTop = this.getFirstChildTop();
            this.lastFirstItem = firstVisibleItem;
        }
    }

    /**
     * firstVisibleItem与上次的是否一样
     */
    private boolean isSameFirstItem(int firstVisibleItem) {
        return firstVisibleItem == lastFirstItem ? true : false;
    }

    /**
     * Returns 0 when the list has no child views.
     */
    private int getFirstChildTop() {
        if (this.listView != null && this.listView.getChildAt(0) != null) {
            return this.listView.getChildAt(0).getTop();
        }
        return 0;
    }
}
