package com.zaltatro.dorvatia.dynamics.widget.recyclerview;

import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;

/**
 * Paging scroll listener of the song lists: the subclass says how the next page loads; it runs
 * when the list comes to rest with its last item visible.
 */
public abstract class OnYsScrollListener extends OnRcvScrollListener {

    @Override
    public abstract void onLoadMore();
}
