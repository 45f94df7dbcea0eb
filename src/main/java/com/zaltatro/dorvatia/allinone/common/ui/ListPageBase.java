package com.zaltatro.dorvatia.allinone.common.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * Base of the paged lists: keeps the page counter and the loading state, starts the first page,
 * the pull refresh and the next page when the list is scrolled to its end, and switches the
 * loading / empty / error / content views. Subclasses run the request in {@link #requestPage}
 * and report its end with {@link #onLoadSuccess}, {@link #onLoadFail} or {@link #onLoadNetworkError}.
 */
public abstract class ListPageBase {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_FIRST_PAGE = 1;

    /** One page to load: which page, how large, and whether it starts the list anew. */
    public static class PageRequest {
        private final boolean refresh;
        private final int page;
        private final int pageSize;
        private int firstPage = DEFAULT_FIRST_PAGE;
        private boolean pullRefresh;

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
    }

    protected final Activity activity;
    protected int pageSize;
    protected final int firstPage;

    private int currentPage;
    private int lastCount;
    private boolean loading;
    private boolean fromCache;
    private long lastUpdateTime;
    private boolean released;
    private PageRequest pendingRequest;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private int listViewId;
    private int refreshViewId;
    private int emptyViewId;
    private int errorViewId;
    private int loadingViewId;
    private int contentViewId;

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
                loadMore(true);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtEnd(recyclerView)) {
                loadMore(true);
            }
        }
    };

    public ListPageBase(Activity activity) {
        this(activity, DEFAULT_PAGE_SIZE, DEFAULT_FIRST_PAGE);
    }

    public ListPageBase(Activity activity, int pageSize) {
        this(activity, pageSize, DEFAULT_FIRST_PAGE);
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
    public boolean hasMore() {
        return lastCount >= pageSize;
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

    protected void showLoading() {
        showOnly(loadingView);
    }

    protected void showEmptyView() {
        showOnly(emptyView);
    }

    protected void showError() {
        showOnly(errorView);
    }

    protected void showContent() {
        showOnly(contentView != null ? contentView : listView);
    }

    // ---- page flow ----

    public void refresh() {
        refresh(true);
    }

    /** Loads the first page anew; shows the loading view first while the list is empty. */
    public void refresh(boolean showLoading) {
        startRefresh(showLoading, false);
    }

    /** Loads the first page anew on the user's pull of the refresh view. */
    public void pullRefresh() {
        startRefresh(false, true);
    }

    private void startRefresh(boolean showLoading, boolean pull) {
        if (!isHostAlive()) {
            return;
        }
        PageRequest request = createPageRequest(true, firstPage);
        request.pullRefresh = pull;
        if (showLoading && isDataEmpty()) {
            showLoading();
        }
        onRefresh();
        load(request);
    }

    public void loadMore(boolean showLoading) {
        loadNextPage(showLoading);
    }

    /** Loads the page after the last one loaded, if there is one and no load runs. */
    public void loadNextPage(boolean showLoading) {
        if (!isHostAlive() || loading || !loadMoreEnabled || !hasMore()) {
            return;
        }
        if (showLoading && isDataEmpty()) {
            showLoading();
        }
        load(createPageRequest(false, currentPage + 1));
    }

    public PageRequest createPageRequest(boolean isRefresh, int page) {
        PageRequest request = new PageRequest(isRefresh, page, pageSize);
        request.firstPage = firstPage;
        return request;
    }

    private void load(PageRequest request) {
        loading = true;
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

    public void onLoadSuccess(int count, boolean isFromCache, long lastUpdateTime) {
        PageRequest request = finishLoad();
        if (request != null) {
            currentPage = request.page;
        }
        this.lastCount = count;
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
    }

    /** The server answered the request of the page with an error. */
    public void onLoadFail(boolean isFromCache, Integer errorCode, String errorMessage) {
        finishLoad();
        this.fromCache = isFromCache;
        if (isHostAlive() && isDataEmpty()) {
            showError();
        }
    }

    /** The request of the page did not reach the server. */
    public void onLoadNetworkError() {
        finishLoad();
        if (isHostAlive() && isDataEmpty()) {
            showError();
        }
    }

    public void showNetworkError() {
        onLoadNetworkError();
    }

    private PageRequest finishLoad() {
        loading = false;
        PageRequest request = pendingRequest;
        pendingRequest = null;
        if (refreshView instanceof PullToRefreshBase && ((PullToRefreshBase<?>) refreshView).isRefreshing()) {
            ((PullToRefreshBase<?>) refreshView).onRefreshComplete();
        }
        return request;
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

    public void setErrorViewId(int id) {
        this.errorViewId = id;
    }

    public void setLoadingViewId(int id) {
        this.loadingViewId = id;
    }

    public void setContentViewId(int id) {
        this.contentViewId = id;
    }

    public void attachView(View root, int listViewId) {
        this.listViewId = listViewId;
        attachView(root);
    }

    /** Finds the views by their ids under {@code root} and wires the pull refresh and the scroll end. */
    public void attachView(View root) {
        this.rootView = root;
        if (root == null) {
            return;
        }
        listView = find(root, listViewId);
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
        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).removeOnScrollListener(scrollListener);
            ((RecyclerView) listView).addOnScrollListener(scrollListener);
        }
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
        return listView;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public View getContentView() {
        return contentView != null ? contentView : listView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    // ---- state ----

    public Activity getActivity() {
        return activity;
    }

    public boolean isHostDestroyed() {
        return !isHostAlive();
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

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Stops the loads: results that come after this are dropped. */
    public void release() {
        released = true;
        loading = false;
        pendingRequest = null;
        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).removeOnScrollListener(scrollListener);
        }
    }
}
