package com.zaltatro.dorvatia.allinone.common.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrInterceptor;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

/**
 * Base of the paged lists: keeps the page counter and the loading state, starts the first page,
 * the pull refresh and the next page when the list is scrolled to its end, and switches the
 * loading / empty / error / content views. Subclasses run the request in {@link #requestPage}
 * and report its end with {@link #onLoadSuccess}, {@link #onLoadFail} or {@link #onLoadNetworkError}.
 * The refresh view may be a {@link PullToRefreshBase} or a {@link PtrFrameLayout}; a refresh can also
 * come by itself every {@link #setAutoRefreshInterval auto-refresh interval} while the page is visible.
 */
public abstract class ListPageBase {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_FIRST_PAGE = 1;

    /** States of the load-more footer. */
    private static final int FOOTER_IDLE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    /** One page to load: which page, how large, and whether it starts the list anew. */
    public static class PageRequest {
        private final boolean refresh;
        private final int page;
        private final int pageSize;
        private int firstPage = DEFAULT_FIRST_PAGE;
        private boolean pullRefresh;
        private boolean hasCache;

        public PageRequest(boolean isRefresh, int page, int pageSize) {
            this.refresh = isRefresh;
            this.page = page;
            this.pageSize = pageSize;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public int getPage() {
            return page;
        }

        public int getPageIndex() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public boolean isFirstPage() {
            return page == firstPage;
        }

        public boolean isPullRefresh() {
            return pullRefresh;
        }

        public int getPageNo() {
            return page;
        }

        /** Whether this page may first be served from the local cache. */
        public boolean hasCache() {
            return hasCache;
        }

        public void setHasCache(boolean hasCache) {
            this.hasCache = hasCache;
        }

        /** Whether the request loads the list from its top (its first page). */
        public boolean isFromTop() {
            return isFirstPage();
        }

        private boolean canceled;

        /** Whether the list dropped this request (a newer load, a reset or release replaced it). */
        public boolean isCanceled() {
            return canceled;
        }

        /** The cache option the protocols take: whether this page may be served from the cache. */
        public boolean getRequestOption() {
            return hasCache;
        }
    }

    protected final Activity activity;
    protected int pageSize;
    protected final int firstPage;

    private int currentPage;
    private int lastCount;
    /** Whether updatePaging said a next page follows the last one loaded. */
    private boolean pagingHasMore;
    private boolean loading;
    private boolean fromCache;
    private long lastUpdateTime;
    /** How long a first page loaded from the server stays fresh; 0 keeps no cache. */
    private long cacheDuration;
    /** When the first page was last loaded from the server. */
    private long lastServerLoadTime;
    private boolean released;
    private PageRequest pendingRequest;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    /** Whether the page is shown now; the auto refresh runs only then. */
    protected boolean pageVisible = true;
    /** Whether the page load running was asked for by a call rather than by the scroll at the list's end. */
    protected boolean manualLoadMore;

    private int pageId;
    private boolean refreshing;
    private boolean showLoadingEnabled = true;
    private boolean showEmptyEnabled = true;
    private int footerState = FOOTER_IDLE;
    private View loadMoreFooter;
    private boolean footerEnabled = true;
    private PtrInterceptor touchInterceptor;
    private final EmptyHelper emptyHelper = new EmptyHelper();
    private final RefreshController refreshController = new RefreshController();

    private int listViewId;
    private int refreshViewId;
    private int emptyViewId;
    private int errorViewId;
    private int loadingViewId;
    private int contentViewId;
    private int statusRootId;

    /** The loading / empty / error layout under the status root, once attached. */
    private LoadingStatusHelper statusHelper;
    private boolean statusAttached;
    private boolean statusShowsError;
    private String statusErrorMessage;
    /** The request whose load failed last; retryLoad loads it again. */
    private PageRequest failedRequest;

    private View rootView;
    private View listView;
    private View refreshView;
    private View emptyView;
    private View errorView;
    private View loadingView;
    private View contentView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && isAtEnd(recyclerView)) {
                loadNextPageOnScroll();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtEnd(recyclerView)) {
                if (footerState == FOOTER_NO_MORE && !loading && isHostAlive()) {
                    onPageEnd(isDataEmpty());
                }
                loadNextPageOnScroll();
            }
        }
    };

    public ListPageBase(Activity activity) {
        this(activity, DEFAULT_PAGE_SIZE, DEFAULT_FIRST_PAGE);
    }

    public ListPageBase(Activity activity, int pageSize) {
        this(activity, pageSize, DEFAULT_FIRST_PAGE);
    }

    /** A list whose pull refresh is on or off from the start, as in DelayedPanelBase. */
    public ListPageBase(Activity activity, boolean refreshEnabled, int pageSize, int firstPage) {
        this(activity, pageSize, firstPage);
        this.refreshEnabled = refreshEnabled;
    }

    public ListPageBase(Activity activity, int pageSize, int firstPage) {
        this.activity = activity;
        this.pageSize = pageSize;
        this.firstPage = firstPage;
        this.currentPage = firstPage - 1;
    }

    // ---- hooks ----

    /** Runs the request of one page; ends with onLoadSuccess / onLoadFail / onLoadNetworkError. */
    protected abstract void requestPage(PageRequest request);

    /** Whether the list shows no item, so that the empty and error views take its place. */
    protected abstract boolean isDataEmpty();

    /** Whether a page follows the last one loaded: by default, when that page came full. */
    /** Whether page is this list's first page (the one a refresh loads). */
    public boolean isFirstPage(int page) {
        return page == firstPage;
    }

    public boolean hasMore() {
        return lastCount >= pageSize;
    }

    /** Whether a page has been loaded since the start or the last reset. */
    public boolean isLoaded() {
        return currentPage >= firstPage;
    }

    /** Whether the next page may be asked for: a page follows and the footer does not say all is loaded. */
    public boolean canLoadMore() {
        return footerState != FOOTER_NO_MORE && (pagingHasMore || hasMore() && hasNextPageFlag());
    }

    /** Whether the server said a next page exists; by default what hasMore says. */
    public boolean hasNextPageFlag() {
        return hasMore();
    }

    /** Whether the host can still take the result. */
    public boolean isHostAlive() {
        return activity != null && !activity.isFinishing() && !released;
    }

    /** Called when a refresh (first page or pull refresh) starts. */
    protected void onRefresh() {
    }

    /** Called before the request of any page starts. */
    protected void onLoadStart() {
    }

    /** Called when the request of a next page starts. */
    protected void onLoadMore() {
    }

    protected void showLoading() {
        if (showLoadingEnabled) {
            showOnly(loadingView);
            if (statusAttached) {
                statusShowsError = false;
                statusHelper.showLoadingState();
            }
        }
    }

    protected void showEmptyView() {
        if (showEmptyEnabled) {
            showOnly(emptyView);
            if (statusAttached) {
                statusShowsError = false;
                statusHelper.showEmptyState();
            }
        } else {
            showContent();
        }
    }

    /** Shows the empty view in place of the list. */
    public void showEmptyState() {
        showEmptyView();
    }

    protected void showError() {
        showOnly(errorView);
        if (statusAttached) {
            statusShowsError = true;
            statusErrorMessage = null;
            statusHelper.showErrorState();
        }
    }

    /** Shows the error view with the message, when there is one. */
    protected void showError(String msg) {
        showError();
        if (errorView != null && msg != null) {
            TextView textView = findChild(errorView, TextView.class);
            if (textView != null) {
                textView.setText(msg);
            }
        }
        if (statusAttached && msg != null) {
            statusErrorMessage = msg;
            statusHelper.showErrorWith(msg, statusHelper.getErrorIconRes());
        }
    }

    /** Shows the error view after the request did not reach the server. */
    protected void showNetworkError(String msg) {
        showError(msg);
        if (statusAttached && msg == null) {
            statusHelper.showNetworkErrorState();
        }
    }

    protected void showContent() {
        showOnly(contentView != null ? contentView : listView);
        if (statusAttached) {
            statusShowsError = false;
            statusHelper.hideAll();
            statusHelper.setContentVisible(true);
        }
    }

    /** Shows the empty view with the text as its message, e.g. a hint to log in. */
    public void showTip(String text) {
        showOnly(emptyView);
        if (emptyView != null && text != null) {
            TextView textView = findChild(emptyView, TextView.class);
            if (textView != null) {
                textView.setText(text);
            }
        }
        if (statusAttached) {
            statusShowsError = false;
            statusHelper.showEmptyWith(text, statusHelper.getEmptyIconRes());
        }
    }

    /** The load ended with no item: the empty view shows. */
    public void onLoadEmpty() {
        onLoadSuccess(0, isFromCache(), getLastUpdateTime());
    }

    /** Shows again the view of the present state: loading, empty or the list. */
    public void refreshState() {
        if (!isHostAlive()) {
            return;
        }
        if (!isDataEmpty()) {
            showContent();
        } else if (loading) {
            showLoading();
        } else {
            showEmptyView();
        }
    }

    /** Loads again the page whose load failed: the next page, or the first page anew. */
    public void retryLoad() {
        PageRequest failed = failedRequest;
        failedRequest = null;
        if (failed != null && !failed.refresh) {
            loadNextPage(true);
        } else {
            refresh(true);
        }
    }

    /** The user tapped the status view while it showed the loading or empty state. */
    protected void onRetry() {
        retryLoad();
    }

    /** The user tapped the status view while it showed the error {@code msg} (null: the default text). */
    protected void onError(String msg) {
        retryLoad();
    }

    /** Called by release(): the status view is let go; subclasses free what they hold. */
    protected void onCleanup() {
        if (statusHelper != null) {
            statusHelper.setClickListener(null);
        }
        statusAttached = false;
    }

    /** The id of the view under which the loading / empty / error layout of getStatusHelper lies. */
    public void setStatusRootId(int id) {
        this.statusRootId = id;
    }

    /** The helper that shows the loading, empty and error states in the status layout. */
    public LoadingStatusHelper getStatusHelper() {
        if (statusHelper == null) {
            statusHelper = new LoadingStatusHelper(activity);
        }
        return statusHelper;
    }

    private void attachStatus(View root) {
        View statusRoot = find(root, statusRootId);
        LoadingStatusHelper helper = getStatusHelper();
        if (statusRoot == null || !helper.canAttach(statusRoot)) {
            return;
        }
        helper.attach(statusRoot, contentView != null ? contentView : listView);
        helper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusShowsError) {
                    onError(statusErrorMessage);
                } else {
                    onRetry();
                }
            }
        });
        statusAttached = true;
    }

    /** Shows the footer of the list while the next page loads. */
    protected void showLoadMoreFooter() {
        setFooterState(FOOTER_LOADING);
    }

    /** Called when a load ended, with or without a result: the footer and the refresh header go away. */
    protected void onLoadFinished() {
        showLoadFinished();
        showRefreshComplete();
    }

    /** The load ended: the load-more footer goes away. */
    protected void showLoadFinished() {
        if (footerState == FOOTER_LOADING) {
            setFooterState(FOOTER_IDLE);
        }
    }

    /** The load ended: the refresh header closes. */
    protected void showRefreshComplete() {
        if (refreshView instanceof PullToRefreshBase && ((PullToRefreshBase<?>) refreshView).isRefreshing()) {
            ((PullToRefreshBase<?>) refreshView).onRefreshComplete();
        }
        if (refreshView instanceof PtrFrameLayout && ((PtrFrameLayout) refreshView).isRefreshing()) {
            ((PtrFrameLayout) refreshView).refreshComplete();
        }
    }

    /** All pages are loaded: no next page is asked for until {@link #resetLoadMore}. */
    protected void finishLoadMore() {
        setFooterState(FOOTER_NO_MORE);
    }

    /** Whether a next page follows: false ends the list (no next page is asked for), true lets it load again. */
    public void setHasMoreData(boolean hasMore) {
        if (hasMore) {
            resetLoadMore();
        } else {
            finishLoadMore();
        }
    }

    /**
     * The page ended with {@code count} items and hasMore says whether another follows: the load
     * ends as in onLoadSuccess, and the list's end is set by hasMore.
     */
    public void updatePaging(int count, boolean hasMore, long lastUpdateTime) {
        onLoadSuccess(count, false, lastUpdateTime);
        pagingHasMore = hasMore;
        setHasMoreData(hasMore);
    }

    /** The list was scrolled to its end and no next page follows; isEmptyData when it shows nothing. */
    protected void onPageEnd(boolean isEmptyData) {
    }

    /** The next page failed to load. */
    protected void finishLoadError() {
        setFooterState(FOOTER_ERROR);
    }

    /** Lets the next pages load again. */
    protected void resetLoadMore() {
        setFooterState(FOOTER_IDLE);
    }

    /** The view at the list's end that shows while the next page loads. */
    public void setLoadMoreFooter(View footer) {
        this.loadMoreFooter = footer;
        setFooterState(footerState);
    }

    /** Whether the load-more footer may show at all. */
    public void setShowFooter(boolean show) {
        this.footerEnabled = show;
        setFooterState(footerState);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(footerEnabled && state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        }
    }

    // ---- page flow ----

    public void refresh() {
        refresh(true);
    }

    /** Loads the first page anew; shows the loading view first while the list is empty. */
    public void refresh(boolean showLoading) {
        startRefresh(showLoading, false, false);
    }

    /** Loads the first page anew; with {@code reset} the pages loaded are forgotten first. */
    public void refresh(boolean showLoading, boolean reset) {
        if (reset) {
            reset(false);
        }
        refresh(showLoading);
    }

    /** Loads the first page anew on the user's pull of the refresh view. */
    public void pullRefresh() {
        startRefresh(false, true, false);
    }

    /** Loads the first page anew; the loading view shows first while the list is empty and {@code showLoading}. */
    public void load(boolean showLoading) {
        refresh(showLoading);
    }

    /** Another name of load(boolean). */
    public void loadPage(boolean showLoading) {
        load(showLoading);
    }

    /** Another name of load(boolean). */
    public void startLoad(boolean showLoading) {
        load(showLoading);
    }

    /** Loads the page after the last one loaded. */
    protected void requestData(boolean showLoading) {
        loadNextPage(showLoading);
    }

    private void startRefresh(boolean showLoading, boolean pull, boolean auto) {
        if (!isHostAlive()) {
            return;
        }
        PageRequest request = createPageRequest(true, firstPage);
        request.pullRefresh = pull;
        setRefreshingState(true);
        resetLoadMore();
        if (showLoading && isDataEmpty()) {
            showLoading();
        }
        onRefreshStart(auto);
        onRefresh();
        runRequest(request);
    }

    public void loadMore(boolean showLoading) {
        loadNextPage(showLoading);
    }

    /** Loads the page after the last one loaded, if there is one and no load runs. */
    public void loadNextPage(boolean showLoading) {
        startLoadMore(showLoading, true);
    }

    private void loadNextPageOnScroll() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
            return;
        }
        startLoadMore(true, false);
    }

    private DelayedPanelBase.OnLoadMoreListener onLoadMoreListener;

    /** The list's end then asks this listener instead of loading the next page by itself. */
    public void setOnLoadMoreListener(DelayedPanelBase.OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** The page id the loads of the list are reported under (see setPageId). */
    public void trackPageLoad(int pageId) {
        setPageId(pageId);
    }

    private void startLoadMore(boolean showLoading, boolean manual) {
        if (!isHostAlive() || loading || !loadMoreEnabled || !canLoadMore()) {
            return;
        }
        manualLoadMore = manual;
        if (showLoading && isDataEmpty()) {
            showLoading();
        } else {
            showLoadMoreFooter();
        }
        onLoadMore();
        runRequest(createPageRequest(false, currentPage + 1));
    }

    public PageRequest createPageRequest(boolean isRefresh, int page) {
        PageRequest request = new PageRequest(isRefresh, page, pageSize);
        request.firstPage = firstPage;
        request.hasCache = hasPageCache(page) && isCacheValid();
        return request;
    }

    /** How long (ms) a first page loaded from the server stays fresh, so that it may be read from the cache. */
    public void setCacheDuration(long durationMs) {
        this.cacheDuration = durationMs;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    /** Whether the first page was loaded from the server less than the cache duration ago. */
    public boolean isCacheValid() {
        return cacheDuration > 0 && lastServerLoadTime > 0
                && System.currentTimeMillis() - lastServerLoadTime < cacheDuration;
    }

    /** Forgets the pages loaded: the next load starts at the first page again. */
    public void reset() {
        reset(false);
    }

    /**
     * Forgets the pages loaded and drops the load running; with {@code showLoading} the loading
     * view shows while the list is empty.
     */
    public void reset(boolean showLoading) {
        currentPage = firstPage - 1;
        lastCount = 0;
        pagingHasMore = false;
        loading = false;
        setRefreshingState(false);
        cancelPending();
        manualLoadMore = false;
        resetLoadMore();
        if (showLoading && isDataEmpty()) {
            showLoading();
        }
    }

    /**
     * Runs the request of the page given, posted to the main thread so that it runs after the
     * caller has set up the page (its adapter may not exist yet).
     */
    public void load(final PageRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isHostAlive()) {
                    runRequest(request);
                }
            }
        });
    }

    private void runRequest(PageRequest request) {
        refreshController.stop();
        loading = true;
        if (pendingRequest != request) {
            cancelPending();
        }
        pendingRequest = request;
        onLoadStart();
        requestPage(request);
    }

    /** The request of the page ended with {@code count} items. */
    /** Another name of onLoadSuccess. */
    public void onRequestSuccess(int count, boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(count, isFromCache, lastUpdateTime);
    }

    /** Another name of onLoadSuccess. */
    public void onLoadComplete(int count, boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(count, isFromCache, lastUpdateTime);
    }

    /** Another name of onLoadSuccess. */
    public void onLoadFinished(int count, boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(count, isFromCache, lastUpdateTime);
    }

    public void onLoadSuccess(int count, boolean isFromCache, long lastUpdateTime) {
        PageRequest request = finishLoad();
        if (request != null) {
            currentPage = request.page;
            if (!isFromCache && request.page == firstPage) {
                lastServerLoadTime = System.currentTimeMillis();
            }
        }
        this.lastCount = count;
        this.pagingHasMore = false;
        this.failedRequest = null;
        this.fromCache = isFromCache;
        this.lastUpdateTime = lastUpdateTime;
        if (!isHostAlive()) {
            return;
        }
        if (isDataEmpty()) {
            showEmptyView();
        } else {
            showContent();
        }
        if (request != null && count < pageSize) {
            onNoMoreData(request.refresh);
        }
    }

    /**
     * The page just loaded was the last one (fewer items than a page); isRefresh when it was the
     * first page of a refresh.
     */
    protected void onNoMoreData(boolean isRefresh) {
    }

    /** The server answered the request of the page with an error. */
    public void onLoadFail(boolean isFromCache, Integer errorCode, String errorMessage) {
        failedRequest = pendingRequest;
        if (pendingRequest != null && !pendingRequest.refresh) {
            finishLoadError();
        }
        finishLoad();
        this.fromCache = isFromCache;
        if (isHostAlive() && isDataEmpty()) {
            showError(errorMessage);
        }
    }

    /** The request of the page did not reach the server. */
    public void onLoadNetworkError() {
        failedRequest = pendingRequest;
        if (pendingRequest != null && !pendingRequest.refresh) {
            finishLoadError();
        }
        finishLoad();
        if (isHostAlive() && isDataEmpty()) {
            showNetworkError(null);
        }
    }

    public void showNetworkError() {
        onLoadNetworkError();
    }

    private void cancelPending() {
        if (pendingRequest != null) {
            pendingRequest.canceled = true;
        }
        pendingRequest = null;
    }

    private PageRequest finishLoad() {
        loading = false;
        setRefreshingState(false);
        PageRequest request = pendingRequest;
        pendingRequest = null;
        onLoadFinished();
        refreshController.autoStart();
        return request;
    }

    private void setRefreshingState(boolean value) {
        if (refreshing != value) {
            refreshing = value;
            onRefreshChanged(value);
        }
    }

    /** Called when a refresh of the first page starts (true) or ends (false). */
    protected void onRefreshChanged(boolean refreshing) {
    }

    /** Called when a refresh starts; {@code isAutoRefresh} when the auto-refresh timer started it. */
    protected void onRefreshStart(boolean isAutoRefresh) {
    }

    /** Whether a refresh of the first page runs now. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Marks a refresh as running or ended; ending it also closes the refresh header. */
    public void setRefreshing(boolean refreshing) {
        setRefreshingState(refreshing);
        if (!refreshing) {
            if (refreshView instanceof PullToRefreshBase && ((PullToRefreshBase<?>) refreshView).isRefreshing()) {
                ((PullToRefreshBase<?>) refreshView).onRefreshComplete();
            }
            if (refreshView instanceof PtrFrameLayout && ((PtrFrameLayout) refreshView).isRefreshing()) {
                ((PtrFrameLayout) refreshView).refreshComplete();
            }
        }
    }

    /** Whether a refresh may start now. */
    public boolean isRefreshable() {
        return refreshEnabled && !loading && isHostAlive();
    }

    /** Id of the page this list belongs to; the refresh layout takes it too. */
    public void setPageId(int pageId) {
        this.pageId = pageId;
        if (refreshView instanceof PtrFrameLayout) {
            ((PtrFrameLayout) refreshView).setPageId(pageId);
        }
    }

    public int getPageId() {
        return pageId;
    }

    /** Whether the list keeps {@code page} in the cache, so that it may be read from there: the first page only. */
    public boolean hasPageCache(int page) {
        return page == firstPage;
    }

    public void setPageVisible(boolean visible) {
        this.pageVisible = visible;
        if (visible) {
            refreshController.autoStart();
        } else {
            refreshController.stop();
        }
    }

    /** Refreshes the list by itself every {@code intervalMs} ms while the page is visible; 0 stops that. */
    public void setAutoRefreshInterval(long intervalMs) {
        refreshController.setInterval(intervalMs);
    }

    public RefreshController getRefreshController() {
        return refreshController;
    }

    public RefreshController getRefreshTimer() {
        return refreshController;
    }

    /** Another name of setAutoRefreshInterval. */
    public void setRefreshInterval(long intervalMs) {
        setAutoRefreshInterval(intervalMs);
    }

    /** Whether the loading view shows while the list is empty and a load runs. */
    public void setShowLoading(boolean show) {
        this.showLoadingEnabled = show;
    }

    /** Whether the empty view shows when a load ends with no item. */
    public void setShowEmpty(boolean show) {
        this.showEmptyEnabled = show;
    }

    public boolean isLoadingEnabled() {
        return showLoadingEnabled;
    }

    public boolean isLoadingShown() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE && loadingView.isShown();
    }

    public EmptyHelper getEmptyHelper() {
        return emptyHelper;
    }

    public EmptyHelper getEmptyStateController() {
        return emptyHelper;
    }

    public EmptyHelper getStateView() {
        return emptyHelper;
    }

    public EmptyHelper getEmptyViewHelper() {
        return emptyHelper;
    }

    public EmptyHelper getStatusView() {
        return emptyHelper;
    }

    public EmptyHelper getStatusViewHelper() {
        return emptyHelper;
    }

    public EmptyHelper getEmptyStateView() {
        return emptyHelper;
    }

    public EmptyHelper getEmptyStateHelper() {
        return emptyHelper;
    }

    /** The pull-to-refresh layout, when the refresh view is one. */
    public PtrFrameLayout getPtrLayout() {
        return refreshView instanceof PtrFrameLayout ? (PtrFrameLayout) refreshView : null;
    }

    /** Lets the interceptor keep pulls that start on parts of the page from starting a refresh. */
    public void setTouchInterceptor(PtrInterceptor interceptor) {
        this.touchInterceptor = interceptor;
        if (refreshView instanceof PtrFrameLayout) {
            ((PtrFrameLayout) refreshView).setTouchInterceptor(interceptor);
        }
    }

    // ---- views ----

    public void setListViewId(int id) {
        this.listViewId = id;
    }

    public void setRefreshViewId(int id) {
        this.refreshViewId = id;
    }

    /** Another name of setRefreshViewId: the id of the pull-to-refresh layout. */
    public void setRefreshLayoutId(int id) {
        setRefreshViewId(id);
    }

    public void setEmptyViewId(int id) {
        this.emptyViewId = id;
    }

    /** The view shown in place of the list when it is empty (set after attachView, which finds the one of setEmptyViewId). */
    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setErrorViewId(int id) {
        this.errorViewId = id;
    }

    public void setLoadingViewId(int id) {
        this.loadingViewId = id;
    }

    public void setContentViewId(int id) {
        this.contentViewId = id;
    }

    /** Finds the views under {@code root} (see {@link #attachView(View)}) for the page {@code pageId}. */
    public void attachView(View root, int pageId) {
        setPageId(pageId);
        attachView(root);
    }

    public void init(View root, int pageId) {
        attachView(root, pageId);
    }

    /** Another name of attachView(View, int). */
    public void attachToView(View root, int pageId) {
        attachView(root, pageId);
    }

    /** Another name of attachView(View): the page's views are found under root. */
    public void setContentView(View root) {
        attachView(root);
    }

    /** Hides the empty view; a page that shows more for its empty state hides that here too. */
    protected void onHideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Finds the views by their ids under {@code root} and wires the pull refresh and the scroll end. */
    public void attachView(View root) {
        this.rootView = root;
        if (root == null) {
            return;
        }
        // No list id: the list is the RecyclerView under the root (ChatContractSubView, BlacklistDelegate
        // and PartyInviteFriendDelegate set none and take it from getContentView/getRecyclerView/getListView).
        listView = listViewId != 0 ? find(root, listViewId) : findRecyclerView(root);
        refreshView = find(root, refreshViewId);
        emptyView = find(root, emptyViewId);
        errorView = find(root, errorViewId);
        loadingView = find(root, loadingViewId);
        contentView = find(root, contentViewId);
        if (listView instanceof PullToRefreshBase) {
            if (refreshView == null) {
                refreshView = listView;
            }
            listView = ((PullToRefreshBase<?>) listView).getRefreshableView();
        } else if (listView instanceof PtrFrameLayout) {
            if (refreshView == null) {
                refreshView = listView;
            }
            View content = ((PtrFrameLayout) listView).getContentView();
            View list = findRecyclerView(content);
            listView = list != null ? list : content;
        }
        if (refreshView instanceof PullToRefreshBase) {
            PullToRefreshBase<View> ptr = (PullToRefreshBase<View>) refreshView;
            ptr.setPullEnabled(refreshEnabled);
            ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                    pullRefresh();
                }
            });
        }
        if (refreshView instanceof PtrFrameLayout) {
            PtrFrameLayout ptr = (PtrFrameLayout) refreshView;
            ptr.setEnabled(refreshEnabled);
            ptr.setPageId(pageId);
            ptr.setTouchInterceptor(touchInterceptor);
            ptr.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(PtrFrameLayout frame) {
                    pullRefresh();
                }
            });
        }
        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).removeOnScrollListener(scrollListener);
            ((RecyclerView) listView).addOnScrollListener(scrollListener);
        }
        emptyHelper.apply();
        attachStatus(root);
    }

    private static View findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View root, int id) {
        return id != 0 ? root.findViewById(id) : null;
    }

    private static boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null || lm.getItemCount() == 0) {
            return false;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        return last >= lm.getItemCount() - 1;
    }

    private void showOnly(View shown) {
        if (shown == null) {
            return;
        }
        View[] views = {emptyView, errorView, loadingView, contentView != null ? contentView : listView};
        for (View v : views) {
            if (v != null && v != shown) {
                v.setVisibility(View.GONE);
            }
        }
        shown.setVisibility(View.VISIBLE);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (refreshView instanceof PullToRefreshBase) {
            ((PullToRefreshBase<?>) refreshView).setPullEnabled(enabled);
        }
        if (refreshView instanceof PtrFrameLayout) {
            refreshView.setEnabled(enabled);
        }
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** Another name of setLoadMoreEnabled: the next page loads by itself at the list's end. */
    public void setAutoLoadEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public View getRootView() {
        return rootView;
    }

    public View getListView() {
        if (listView == null && contentView != null) {
            // No list id: the list is the one the content view holds.
            return findRecyclerView(contentView);
        }
        return listView;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public View getContentView() {
        return contentView != null ? contentView : listView;
    }

    /** The empty view, with its text and image. */
    public EmptyHelper getEmptyView() {
        return emptyHelper;
    }

    /** The loading animation: the loading view, or the first one inside it. */
    public FACommonLoadingView getLoadingView() {
        return findChild(loadingView, FACommonLoadingView.class);
    }

    // ---- state ----

    public Activity getActivity() {
        return activity;
    }

    /** The host's own state, not isHostAlive: loaders override isHostAlive as !isHostDestroyed(). */
    public boolean isHostDestroyed() {
        return activity == null || activity.isFinishing() || released;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public boolean isHostInvalid() {
        return isHostDestroyed();
    }

    public boolean isDestroyed() {
        return isHostDestroyed();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** The request of the page loading now; null when no load runs. */
    public PageRequest getLoadingRequest() {
        return pendingRequest;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** The activity the list belongs to. */
    public Activity getOwnerActivity() {
        return activity;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Stops the loads: results that come after this are dropped. */
    public void release() {
        released = true;
        loading = false;
        cancelPending();
        refreshController.stop();
        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).removeOnScrollListener(scrollListener);
        }
        onCleanup();
    }
    // ---- other names the pages call ----

    /** Another name of load(boolean). */
    public void loadData(boolean showLoading) {
        load(showLoading);
    }

    /** Another name of refresh(boolean). */
    public void reload(boolean showLoading) {
        refresh(showLoading);
    }

    /** Another name of onLoadSuccess. */
    public void onDataLoaded(int count, boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(count, isFromCache, lastUpdateTime);
    }

    /** Another name of onLoadSuccess. */
    public void notifyLoadSuccess(int count, boolean isFromCache, long lastUpdateTime) {
        onLoadSuccess(count, isFromCache, lastUpdateTime);
    }

    public boolean hasNextPage() {
        return hasMore();
    }

    public boolean hasMorePages() {
        return hasMore();
    }

    /** Whether the list shows no item. */
    public boolean isEmpty() {
        return isDataEmpty();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setPullToRefreshViewId(int id) {
        setRefreshViewId(id);
    }

    /** Another name of setContentViewId. */
    public void setContentId(int id) {
        setContentViewId(id);
    }

    public void setContentLayoutId(int id) {
        setContentViewId(id);
    }

    /** Another name of getPtrLayout. */
    public PtrFrameLayout getRefreshLayout() {
        return getPtrLayout();
    }

    /** Another name of getPtrLayout. */
    public PtrFrameLayout getPtrFrameLayout() {
        return getPtrLayout();
    }

    /** The list, when it is a RecyclerView. */
    public RecyclerView getRecyclerView() {
        return listView instanceof RecyclerView ? (RecyclerView) listView : null;
    }

    /** Another name of attachView(View). */
    public void setRootView(View root) {
        attachView(root);
    }

    /** Another name of attachView(View). */
    public void bindView(View root) {
        attachView(root);
    }

    /** Another name of attachView(View). */
    public void initView(View root) {
        attachView(root);
    }

    /** Another name of attachView(View, int). */
    public void attach(View root, int pageId) {
        attachView(root, pageId);
    }

    /**
     * The text and the image of the empty view and the image of the error view; they are kept and
     * put on the views when these are found.
     */
    public class EmptyHelper {
        private CharSequence emptyText;
        private CharSequence networkErrorText;
        private int emptyImage = -1;
        private int errorImage = -1;
        private int loadingImage = -1;
        /** Top padding of the empty, error and loading views; -1 leaves them as laid out. */
        private int topOffset = -1;
        /** Bottom, left and right padding of those views; -1 leaves them as laid out. */
        private int bottomOffset = -1;
        private int leftOffset = -1;
        private int rightOffset = -1;
        /** Top margin of those views; -1 leaves them as laid out. */
        private int topMargin = -1;
        /** Background colours of the empty, error and loading views (set when the flag is on). */
        private int emptyBackgroundColor;
        private int errorBackgroundColor;
        private int loadingBackgroundColor;
        private boolean emptyBackgroundColorSet;
        private boolean errorBackgroundColorSet;
        private boolean loadingBackgroundColorSet;
        /** Background drawable of the empty view; 0 clears it, -1 leaves it. */
        private int emptyBackgroundRes = -1;
        /** Colour of the texts of the empty and error views (set when the flag is on). */
        private int textColor;
        private boolean textColorSet;
        private View.OnClickListener retryListener;

        public View getEmptyView() {
            return emptyView;
        }

        public void setEmptyText(CharSequence text) {
            this.emptyText = text;
            apply();
        }

        /** The image of the empty view; 0 hides it. */
        public void setEmptyImage(int resId) {
            this.emptyImage = resId;
            apply();
        }

        public void setEmptyImageResource(int resId) {
            setEmptyImage(resId);
        }

        public void setEmptyIcon(int resId) {
            setEmptyImage(resId);
        }

        /** The text of the error view shown when the list could not be loaded. */
        public void setNetworkErrorText(CharSequence text) {
            this.networkErrorText = text;
            apply();
        }

        /** The image of the error view; 0 hides it. */
        public void setErrorIcon(int resId) {
            this.errorImage = resId;
            apply();
        }

        /** Another name of setErrorIcon: the error view shows when the list could not be loaded. */
        public void setNetworkErrorIcon(int resId) {
            setErrorIcon(resId);
        }

        /** The image of the loading view; 0 hides it. */
        public void setLoadingIcon(int resId) {
            this.loadingImage = resId;
            apply();
        }

        /** Moves the content of the empty, error and loading views down by offset px from their top. */
        public void setTopOffset(int offset) {
            this.topOffset = offset;
            apply();
        }

        /** Another name of setEmptyText. */
        public void setText(String text) {
            setEmptyText(text);
        }

        /** Another name of setEmptyText. */
        public void setMessage(String text) {
            setEmptyText(text);
        }

        /** Another name of setEmptyText. */
        public void setEmptyHint(String text) {
            setEmptyText(text);
        }

        /** Another name of setEmptyImage. */
        public void setIconRes(int resId) {
            setEmptyImage(resId);
        }

        /** Another name of setEmptyImage. */
        public void setEmptyIconRes(int resId) {
            setEmptyImage(resId);
        }

        /** Another name of setEmptyImage. */
        public void setEmptyImageRes(int resId) {
            setEmptyImage(resId);
        }

        /** Another name of setNetworkErrorText. */
        public void setErrorText(String text) {
            setNetworkErrorText(text);
        }

        /** Another name of setErrorIcon. */
        public void setErrorImage(int resId) {
            setErrorIcon(resId);
        }

        /** Another name of setErrorIcon. */
        public void setErrorImageResource(int resId) {
            setErrorIcon(resId);
        }

        /** Another name of setErrorIcon. */
        public void setNoNetworkImage(int resId) {
            setErrorIcon(resId);
        }

        /** Another name of setErrorIcon. */
        public void setNetErrorImageResource(int resId) {
            setErrorIcon(resId);
        }

        public View getErrorView() {
            return errorView;
        }

        /** The pull-to-refresh view of the list, or null when the list has none of that kind. */
        public PullToRefreshBase<?> getRefreshView() {
            return refreshView instanceof PullToRefreshBase ? (PullToRefreshBase<?>) refreshView : null;
        }

        /** Moves the content of the empty, error and loading views up by offset px from their bottom. */
        public void setBottomOffset(int offset) {
            this.bottomOffset = offset;
            apply();
        }

        public void setLeftOffset(int offset) {
            this.leftOffset = offset;
            apply();
        }

        public void setRightOffset(int offset) {
            this.rightOffset = offset;
            apply();
        }

        /** Another name of setTopOffset. */
        public void setTopPadding(int padding) {
            setTopOffset(padding);
        }

        /** Another name of setBottomOffset. */
        public void setBottomPadding(int padding) {
            setBottomOffset(padding);
        }

        /** Another name of setLeftOffset. */
        public void setLeftPadding(int padding) {
            setLeftOffset(padding);
        }

        /** Another name of setRightOffset. */
        public void setRightPadding(int padding) {
            setRightOffset(padding);
        }

        /** The top margin of the empty, error and loading views in their parent. */
        public void setTopMargin(int margin) {
            this.topMargin = margin;
            apply();
        }

        public void setEmptyBackground(int color) {
            this.emptyBackgroundColor = color;
            this.emptyBackgroundColorSet = true;
            apply();
        }

        public void setErrorBackground(int color) {
            this.errorBackgroundColor = color;
            this.errorBackgroundColorSet = true;
            apply();
        }

        public void setLoadingBackground(int color) {
            this.loadingBackgroundColor = color;
            this.loadingBackgroundColorSet = true;
            apply();
        }

        /** The background drawable of the empty view; 0 clears it. */
        public void setEmptyBackgroundRes(int resId) {
            this.emptyBackgroundRes = resId;
            apply();
        }

        /** The colour of the texts of the empty and error views. */
        public void setTextColor(int color) {
            this.textColor = color;
            this.textColorSet = true;
            apply();
        }

        /** A tap on the error view calls the listener (the list then loads again as the listener says). */
        public void setOnRetryClickListener(View.OnClickListener listener) {
            this.retryListener = listener;
            apply();
        }

        /** Hides the empty, error and loading views again. */
        public void reset() {
            View[] views = {emptyView, errorView, loadingView};
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        private void applyPadding(View view) {
            if (view == null) {
                return;
            }
            view.setPadding(leftOffset >= 0 ? leftOffset : view.getPaddingLeft(),
                    view.getPaddingTop(),
                    rightOffset >= 0 ? rightOffset : view.getPaddingRight(),
                    bottomOffset >= 0 ? bottomOffset : view.getPaddingBottom());
            if (topMargin >= 0 && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (lp.topMargin != topMargin) {
                    lp.topMargin = topMargin;
                    view.setLayoutParams(lp);
                }
            }
        }

        private void applyTextColor(View view) {
            if (view != null && textColorSet) {
                TextView textView = findChild(view, TextView.class);
                if (textView != null) {
                    textView.setTextColor(textColor);
                }
            }
        }

        private void applyTopOffset(View view, int offset) {
            if (view != null && offset >= 0) {
                view.setPadding(view.getPaddingLeft(), offset, view.getPaddingRight(), view.getPaddingBottom());
            }
        }

        public void showEmpty() {
            showEmptyView();
        }

        public void showLoading() {
            ListPageBase.this.showLoading();
        }

        public void hide() {
            onHideEmptyView();
        }

        void apply() {
            if (emptyView != null && emptyText != null) {
                TextView textView = findChild(emptyView, TextView.class);
                if (textView != null) {
                    textView.setText(emptyText);
                }
            }
            if (errorView != null && networkErrorText != null) {
                TextView textView = findChild(errorView, TextView.class);
                if (textView != null) {
                    textView.setText(networkErrorText);
                }
            }
            applyImage(emptyView, emptyImage);
            applyImage(errorView, errorImage);
            applyImage(loadingView, loadingImage);
            applyTopOffset(emptyView, topOffset);
            applyTopOffset(errorView, topOffset);
            applyTopOffset(loadingView, topOffset);
            applyPadding(emptyView);
            applyPadding(errorView);
            applyPadding(loadingView);
            applyTextColor(emptyView);
            applyTextColor(errorView);
            if (emptyView != null && emptyBackgroundColorSet) {
                emptyView.setBackgroundColor(emptyBackgroundColor);
            }
            if (emptyView != null && emptyBackgroundRes >= 0) {
                emptyView.setBackgroundResource(emptyBackgroundRes);
            }
            if (errorView != null && errorBackgroundColorSet) {
                errorView.setBackgroundColor(errorBackgroundColor);
            }
            if (loadingView != null && loadingBackgroundColorSet) {
                loadingView.setBackgroundColor(loadingBackgroundColor);
            }
            if (errorView != null && retryListener != null) {
                errorView.setOnClickListener(retryListener);
            }
        }

        private void applyImage(View view, int resId) {
            if (view == null || resId < 0) {
                return;
            }
            ImageView imageView = findChild(view, ImageView.class);
            if (imageView != null) {
                if (resId == 0) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setImageResource(resId);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findChild(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the list every interval while the page is visible and no load runs. When the
     * interval ends while the page is hidden, the timer stays expired until it is started anew.
     */
    public class RefreshController {
        /**
         * Mode 4: the host attaches its own error view and handles its retry tap (the gift store
         * sets it); no other mode value is used in the project.
         */
        public static final int REFRESH_MODE_HOST_RETRY = 4;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private int refreshMode;
        private long interval;
        private boolean autoStart = true;
        private boolean scheduled;
        private long startTime;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                scheduled = false;
                if (pageVisible && isRefreshable()) {
                    startRefresh(false, false, true);
                }
            }
        };

        public void setInterval(long intervalMs) {
            this.interval = intervalMs;
            reset();
        }

        public void setRefreshMode(int refreshMode) {
            this.refreshMode = refreshMode;
        }

        public int getRefreshMode() {
            return refreshMode;
        }

        /** Whether the timer starts anew by itself when a load ends and when the page shows. */
        public void setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
        }

        /** Whether a whole interval has passed since the timer last started. */
        public boolean isExpired() {
            return interval > 0 && startTime > 0 && System.currentTimeMillis() - startTime >= interval;
        }

        void autoStart() {
            if (autoStart) {
                start();
            }
        }

        /** Schedules the next refresh one interval from now, unless one is scheduled already. */
        public void start() {
            if (scheduled || interval <= 0 || !pageVisible || released) {
                return;
            }
            scheduled = true;
            startTime = System.currentTimeMillis();
            handler.postDelayed(tick, interval);
        }

        public void stop() {
            scheduled = false;
            handler.removeCallbacks(tick);
        }

        /** Starts the interval anew from now. */
        public void reset() {
            stop();
            start();
        }

        /** Starts the timer again after it was stopped, e.g. when the panel shows again. */
        public void resumeRefresh() {
            start();
        }

        /** Stops the timer and closes the refresh header of a pull refresh running. */
        public void stopRefresh() {
            stop();
            setRefreshing(false);
        }

        /** Refreshes the list now; the interval starts anew when the load ends. */
        public void refresh() {
            stop();
            startRefresh(false, false, true);
        }
    }
}
