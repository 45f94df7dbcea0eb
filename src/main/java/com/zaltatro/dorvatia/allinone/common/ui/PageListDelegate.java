package com.zaltatro.dorvatia.allinone.common.ui;

import android.app.Activity;

/**
 * A paged list loader whose page requests (Params) can be cancelled: a request started before a
 * newer one or before cancelRequest is marked cancelled, so its late answer can be dropped.
 */
public abstract class PageListDelegate extends ListPageBase {

    /** One page to load; cancelled once a newer request replaced it or the load was cancelled. */
    public static class Params extends PageRequest {
        private volatile boolean canceled;

        public Params(boolean isRefresh, int page, int pageSize) {
            super(isRefresh, page, pageSize);
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void cancel() {
            canceled = true;
        }
    }

    private Params currentParams;

    public PageListDelegate(Activity activity, int pageSize) {
        super(activity, pageSize);
    }

    /** Runs the request of one page; ends with onLoadSuccess / onLoadFail / onLoadNetworkError. */
    protected abstract void requestPage(Params request);

    @Override
    protected final void requestPage(PageRequest request) {
        setCurrentParams((Params) request);
        requestPage((Params) request);
    }

    @Override
    public PageRequest createPageRequest(boolean isRefresh, int page) {
        return new Params(isRefresh, page, pageSize);
    }

    /** The request now running; the one it replaces is cancelled. */
    public void setCurrentParams(Params params) {
        if (currentParams != null && currentParams != params) {
            currentParams.cancel();
        }
        currentParams = params;
    }

    public Params getCurrentParams() {
        return currentParams;
    }

    /** Cancels the request running, so its answer is dropped. */
    public void cancelRequest() {
        if (currentParams != null) {
            currentParams.cancel();
        }
    }

    /** A request of the page pageId starts: the refresh layout and the statistics take that id. */
    public void onRequestStart(int pageId) {
        setPageId(pageId);
    }

    /** Whether the loading view shows while the list is empty and a load runs. */
    public void setLoadingEnabled(boolean enabled) {
        setShowLoading(enabled);
    }

    /** Whether the loading view shows now. */
    public boolean isShowingLoading() {
        return isLoadingShown();
    }

    /** Closes the refresh header and ends the refresh running. */
    public void stopRefresh() {
        setRefreshing(false);
    }

    /** The user tapped the empty or error view: loads again. */
    protected void onRetryClick() {
        retryLoad();
    }

    @Override
    protected void onRetry() {
        onRetryClick();
    }

    @Override
    protected void onError(String msg) {
        onRetryClick();
    }

    /** Called after the list was shown in place of the empty and error views. */
    protected void onShowContent() {
    }

    /** Called after the empty view was shown. */
    protected void onShowEmpty() {
    }

    @Override
    protected void showContent() {
        super.showContent();
        onShowContent();
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        onShowEmpty();
    }
}
