package com.zaltatro.dorvatia.allinone.common.ui;

import android.app.Activity;

/**
 * A list page of a panel or dialog: ListPageBase whose page requests go to requestData, with
 * pull refresh and loading more switched on or off when it is built.
 */
public abstract class DelayedPanelBase extends ListPageBase {

    protected final Activity hostActivity;

    public DelayedPanelBase(Activity activity) {
        this(activity, true, true);
    }

    public DelayedPanelBase(Activity activity, boolean refreshEnabled, boolean loadMoreEnabled) {
        super(activity);
        this.hostActivity = activity;
        setRefreshEnabled(refreshEnabled);
        setLoadMoreEnabled(loadMoreEnabled);
    }

    @Override
    protected void requestPage(PageRequest request) {
        requestData(request.isRefresh());
    }

    /**
     * Requests the data: the first page when {@code refresh}, else the next one. A panel that loads
     * by itself keeps this: the load then ends at once with no page more.
     */
    protected void requestData(boolean refresh) {
        onLoadSuccess(0, isFromCache(), getLastUpdateTime());
    }

    /** The whole list was loaded; no page follows. */
    public void onLoadSuccess(boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(0, isFromCache, lastUpdateTime);
    }

    public void onLoadFinished(boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(isFromCache, lastUpdateTime);
    }

    public void notifyLoadSuccess(boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(isFromCache, lastUpdateTime);
    }

    public void onNetworkFail() {
        onLoadNetworkError();
    }

    @Override
    protected void showLoading() {
        showLoadingView();
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
    }

    protected void showLoadingView() {
        super.showLoading();
    }

    public Activity getAttachedActivity() {
        return activity;
    }
}
