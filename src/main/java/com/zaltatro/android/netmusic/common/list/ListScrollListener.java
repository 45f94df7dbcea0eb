package com.zaltatro.android.netmusic.common.list;

import android.widget.AbsListView;

/**
 * List scroll listener that hands subclasses the bare scroll state; onScroll may be overridden.
 */
public abstract class ListScrollListener implements AbsListView.OnScrollListener {

    public abstract void onScrollStateChange(int scrollState);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onScrollStateChange(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
