package com.zaltatro.dorvatia.allinone.common.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * A list page of a panel or dialog: ListPageBase whose page requests go to requestData, with
 * pull refresh and loading more switched on or off when it is built.
 */
public abstract class DelayedPanelBase extends ListPageBase {

    /** Told when the list's end asks for the next page; the listener decides whether to load it. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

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

    /** Whether the page's views are attached; requests show their result only then. */
    protected boolean viewAttached;

    @Override
    public void attachView(View root) {
        super.attachView(root);
        viewAttached = root != null;
        if (viewAttached) {
            onViewReady();
        }
    }

    @Override
    public void release() {
        viewAttached = false;
        super.release();
    }

    /** Called once the page's views are attached; pages start their first load here. */
    protected void onViewReady() {
    }

    @Override
    protected void showLoading() {
        onShowLoading();
    }

    /** Shows the loading state; pages add what shows with it and call super. */
    protected void onShowLoading() {
        showLoadingView();
    }

    @Override
    protected void showContent() {
        onShowContent();
    }

    /** Shows the list; pages add what shows with it and call super. */
    protected void onShowContent() {
        super.showContent();
    }

    @Override
    protected void showNetworkError(String msg) {
        onShowNetworkError(msg);
    }

    /** Shows the error after the request did not reach the server, with the message if any. */
    protected void onShowNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    /** Shows the network error with no message. */
    protected void onShowNetworkError() {
        onShowNetworkError(null);
    }

    /**
     * The server answered with an error: the load ends and the error shows over an empty list.
     */
    public void onShowError(boolean isFromCache, Integer errorCode, String errorMessage) {
        onLoadFail(isFromCache, errorCode, errorMessage);
    }

    /** Ends the refresh that runs, closing the refresh header, without showing a state. */
    public void resetRefreshState() {
        setRefreshing(false);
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

    /** The id of the view under which the panel's loading, empty and error states show. */
    public void setContainerId(int containerId) {
        setStatusRootId(containerId);
    }

    /** Whether the panel was released or its host is finishing: results are then dropped. */
    public boolean isPanelDestroyed() {
        return !isHostAlive();
    }

    /** Whether a failed load also shows its message as a toast. */
    private boolean showErrorToast;

    public void setShowErrorToast(boolean show) {
        this.showErrorToast = show;
    }

    /** Shows the error state over the list. */
    protected void showErrorView() {
        showError();
    }

    /** Shows the empty state with {@code msg}, or the default empty state when there is none. */
    protected void showEmptyView(String msg) {
        if (msg == null) {
            showEmptyView();
        } else {
            showTip(msg);
        }
    }

    /** Shows the state of a request that did not reach the server. */
    protected void showNoNetworkView() {
        showNetworkError((String) null);
    }

    protected void showContentView() {
        showContent();
    }

    /** Shows the error state with the message, and a toast of it when {@link #setShowErrorToast} is on. */
    protected void showErrorMessage(String msg) {
        showError(msg);
        if (showErrorToast && msg != null && msg.length() > 0 && isHostAlive()) {
            FxToast.showToast(activity, msg, 0);
        }
    }

    protected void hideLoadingView() {
        getStatusHelper().hideLoading();
    }

    /** Shows the state that fits the list now: the list, the loading state or the empty state. */
    protected void refreshStatusView() {
        refreshState();
    }

    /** Whether the page loaded last is the first page. */
    public boolean isFirstPage() {
        return isFirstPage(getCurrentPage());
    }

    /** The request did not reach the server. */
    public void onNetworkError() {
        onLoadNetworkError();
    }
}
