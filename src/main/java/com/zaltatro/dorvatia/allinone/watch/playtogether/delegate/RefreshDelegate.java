package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

/**
 * The list part of a play square page that shows the page loader's refresh and load-more state.
 */
public interface RefreshDelegate {

    /** A load started. */
    void startLoading();

    /** The load ended without content (error, empty, no network). */
    void stopLoading();

    /** The first page arrived: a pull refresh ends. */
    void onRefreshComplete();

    /** A later page arrived: the load-more footer ends. */
    void onLoadMoreComplete();
}
