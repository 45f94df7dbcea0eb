/*
 * Drives one category tab of the home page. Each load turns a LoadCategoryBO into a
 * CategoryRequest, and the answer either replaces the rows (first page) or is appended to them
 * (later page) before the View2 callbacks are told. lastParam holds the filters and page of the
 * latest load, and refresh, selectTab and loadMore copy and adjust it. Every load first stops the
 * one in flight, and a request counter turns late answers into no-ops. A refresh asked for through
 * needRefresh waits until the tab is selected, visible and not scrolling.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.util.SparseIntArray;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.protocol.request.CategoryRequest;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListProtocolEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryFailEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategorySuccessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a home category tab: loads its pages through CategoryRequest, keeps the list the
 * view shows and hands each result to the View2 callbacks. Only the answer of the request sent
 * last is used; a stopped or replaced request's answer is dropped.
 */
public class CategoryPresenter implements MainLiveContract.Presenter {

    /**
     * Page size refresh uses when lastParam has no page item, for example on the very first load.
     */
    private static final int DEFAULT_PAGE_SIZE = 36;

    private final MainLiveContract.View2 view;
    /**
     * The rows the view shows. getHomeList hands out this same list, so the view sees every later
     * clear, append and removal.
     */
    private final List<HomeListUiEntity> homeList = new ArrayList<>();
    /**
     * Group id of each grouped card to the list position of its first card.
     */
    private final SparseIntArray positionMap = new SparseIntArray();
    /**
     * Feed items collected by onFeedLoaded, separate from the rows in homeList.
     */
    private final List<ListHelper.Item> feedItems = new ArrayList<>();

    private ClassifyTabEntity classifyTab;
    /**
     * Parameters of the latest load. A failed later page puts back the one before it, so loadMore
     * computes the same next page again.
     */
    private LoadCategoryBO lastParam;
    private CategoryRequest request;
    /**
     * Bumped by every request and by stopRequest; an answer is used only while it still matches.
     */
    private int requestSeq;
    /**
     * True from the start of a load until its answer or stopRequest. loadMore does nothing while
     * it is set.
     */
    private boolean loading;
    /**
     * When false, loadCategory ignores every call, but reloadCategory still stops the request in
     * flight.
     */
    private boolean loadingEnabled = true;
    /**
     * Taken from the last successful answer's next-page flag. clearData resets it, and loadMore
     * needs it to be true.
     */
    private boolean hasMore;
    /**
     * Set when a first page comes back, even an empty one. clearData resets it.
     */
    private boolean tabLoaded;
    /**
     * Together with the next three flags, decides when refreshIfNeeded may run the deferred
     * refresh.
     */
    private boolean needRefresh;
    private boolean autoRefresh;
    private boolean tabSelected;
    private boolean visibleToUser;
    /**
     * Starts true, so a deferred refresh is not held back before any scroll state is reported.
     */
    private boolean scrollIdle = true;

    /**
     * The tab is read before the presenter registers itself, so copyOf can fill cId and cKey on a
     * refresh before anything was loaded.
     */
    public CategoryPresenter(MainLiveContract.View2 view) {
        this.view = view;
        this.classifyTab = view.getClassifyTab();
        view.setPresenter(this);
    }

    @Override
    public void loadCategory(final LoadCategoryBO param) {
        if (param == null || !loadingEnabled) {
            return;
        }
        // Stopping first bumps requestSeq, so the seq captured below belongs to this request alone
        // and the older answer is dropped.
        stopRequest();
        // Kept so that a failed later page can put it back into lastParam.
        final LoadCategoryBO previous = lastParam;
        lastParam = param;
        loading = true;
        final int seq = requestSeq;
        // A missing page item counts as a first page.
        final boolean firstPage = param.getPageItem() == null || param.getPageItem().isFirstPage();
        // The full loading state appears only for a first page over an empty list that is not an
        // auto refresh. A later page, or a refresh over rows already shown, loads without it.
        if (firstPage && homeList.isEmpty() && !param.isAutoRefresh()) {
            view.showLoading();
        }
        request = new CategoryRequest(param);
        request.execute(new CategoryRequest.ProtocolRequestCallback() {
            @Override
            public void onSuccess(HomeListProtocolEntity entity) {
                // An answer of a stopped or superseded request is ignored, so state and view stay
                // as they are.
                if (seq != requestSeq) {
                    return;
                }
                finishRequest();
                // A null list from the server counts as an empty page.
                List<HomeListUiEntity> page = entity.getList() != null ? entity.getList() : new ArrayList<HomeListUiEntity>();
                LoadCategorySuccessEntity success = new LoadCategorySuccessEntity(param);
                success.setHasNextPage(entity.hasNextPage());
                success.setFromCache(param.isFromCache());
                success.setPreload(entity.isPreload());
                success.setLastUpdateTime(System.currentTimeMillis());
                // The page size is the requested one, or the number of rows received when the
                // request had no page item.
                success.setPageSize(param.getPageItem() != null ? param.getPageItem().getPageSize() : page.size());
                hasMore = entity.hasNextPage();
                // A first page replaces the rows. An empty one shows the empty state instead of
                // the list but still marks the tab as loaded.
                if (firstPage) {
                    homeList.clear();
                    homeList.addAll(page);
                    rebuildPositionMap();
                    tabLoaded = true;
                    if (homeList.isEmpty()) {
                        view.showEmpty();
                        return;
                    }
                    view.showCategoryList(homeList, success);
                } else {
                    // A later page is appended. The view gets only the new rows, while the group
                    // map is rebuilt over the whole list.
                    homeList.addAll(page);
                    rebuildPositionMap();
                    view.appendCategoryList(page, success);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (seq != requestSeq) {
                    return;
                }
                finishRequest();
                // Example: lastParam is page 2 and page 3 fails. lastParam goes back to page 2, so
                // the next loadMore asks for page 3 again. A failed first page keeps its own
                // param, so refresh repeats it.
                if (!firstPage) {
                    lastParam = previous;
                }
                LoadCategoryFailEntity fail = new LoadCategoryFailEntity(param, errorCode, errorMessage);
                fail.setFromCache(param.isFromCache());
                view.showCategoryError(fail);
            }

            @Override
            public void onNetworkError() {
                if (seq != requestSeq) {
                    return;
                }
                finishRequest();
                if (!firstPage) {
                    lastParam = previous;
                }
                // A network error reaches the view as a fail entity with a fixed code and message.
                view.showCategoryError(new LoadCategoryFailEntity(param, 600001, "当前没有网络,请检查网络设置"));
            }
        });
    }

    /**
     * Shared by the three answer paths. It clears loading so loadMore works again, drops the
     * finished request and hides the loading view.
     */
    private void finishRequest() {
        loading = false;
        request = null;
        view.hideLoading();
    }

    @Override
    public void reloadCategory(LoadCategoryBO param) {
        // Unlike a plain loadCategory, this stops the request in flight even when loading is
        // disabled.
        stopRequest();
        loadCategory(param);
    }

    /**
     * Stops the request in flight; its answer is dropped.
     */
    public void stopRequest() {
        // The increment makes every answer that captured the old value stale, whether or not
        // cancel reaches the network call.
        requestSeq++;
        if (request != null) {
            request.cancel();
            request = null;
        }
        // hideLoading is called only when a load was running, so the view is not told twice.
        if (loading) {
            loading = false;
            view.hideLoading();
        }
    }

    /**
     * Loads the first page again with the filters of the last request (or of the tab, when
     * nothing was loaded yet).
     */
    public void refresh() {
        // A copy of lastParam is used, so the changes below never touch the param an in-flight
        // answer may put back.
        LoadCategoryBO param = copyOf(lastParam);
        int pageSize = param.getPageItem() != null ? param.getPageItem().getPageSize() : DEFAULT_PAGE_SIZE;
        // Always asks for page 1 and keeps the last page size. For example, after page 4 of size
        // 36, refresh asks for page 1 of size 36.
        param.setPageItem(new ListPageBase.PageRequest(true, 1, pageSize));
        param.setIsPullToRefresh(true);
        // The flag from setAutoRefresh decides whether loadCategory may show the loading state for
        // this refresh.
        param.setAutoRefresh(autoRefresh);
        param.setFromCache(false);
        loadCategory(param);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Copies deeply through a JSON round trip, so callers can edit the result freely. A null
     * source, or a round trip that yields null, gives a fresh param in ui mode 1. The tab's cId
     * and cKey are filled in only when the source is null.
     */
    private LoadCategoryBO copyOf(LoadCategoryBO source) {
        LoadCategoryBO param = source != null ? JsonUtils.fromJson(JsonUtils.toJson(source), LoadCategoryBO.class) : null;
        if (param == null) {
            param = new LoadCategoryBO();
            param.setUiMode(1);
        }
        if (classifyTab != null && source == null) {
            param.setcId(classifyTab.getcId());
            param.setcKey(classifyTab.getcKey());
        }
        return param;
    }

    /**
     * Maps each group to the index of its first row, skipping null rows. For example, groups [5,
     * 5, 7] give 5→0 and 7→2.
     */
    private void rebuildPositionMap() {
        positionMap.clear();
        for (int i = 0; i < homeList.size(); i++) {
            HomeListUiEntity item = homeList.get(i);
            // Reading with a -1 default separates an unseen group from one whose first row is at
            // index 0.
            if (item != null && positionMap.get(item.getGroup(), -1) == -1) {
                positionMap.put(item.getGroup(), i);
            }
        }
    }

    @Override
    public void refreshTab(boolean cleanFilter, ClassifyTabEntity classifyTab) {
        // The new tab's ids also go into lastParam, so the refresh below loads that tab.
        if (classifyTab != null) {
            setClassifyTab(classifyTab);
            if (lastParam != null) {
                lastParam.setcId(classifyTab.getcId());
                lastParam.setcKey(classifyTab.getcKey());
            }
        }
        // Filters go back to their zero values. With no lastParam there are no filters to clear.
        if (cleanFilter && lastParam != null) {
            lastParam.setSex(0);
            lastParam.setNewStar(false);
            lastParam.setLiveTypeFilter(0);
        }
        // With no lastParam, refresh builds its param from the tab just set.
        refresh();
    }

    @Override
    public List<HomeListUiEntity> getHomeList() {
        return homeList;
    }

    @Override
    public SparseIntArray getPositionMap() {
        return positionMap;
    }

    @Override
    public void onFeedLoaded(List<ListHelper.Item> items, boolean isRefresh) {
        // A refresh replaces the feed items and any other call appends to them. A null list only
        // clears, and only on a refresh.
        if (isRefresh) {
            feedItems.clear();
        }
        if (items != null) {
            feedItems.addAll(items);
        }
    }

    /**
     * The room is taken out of the list (negative feedback on it).
     */
    @Override
    public void onRoomClicked(HomeRoom room, int pos) {
        if (room == null) {
            return;
        }
        // Fast path: the row at pos still holds this very room object.
        if (pos >= 0 && pos < homeList.size() && homeList.get(pos) != null && homeList.get(pos).getRoomData() == room) {
            removeItem(pos);
            return;
        }
        // Otherwise the row is found by roomId, and only the first match is removed.
        for (int i = 0; i < homeList.size(); i++) {
            HomeListUiEntity item = homeList.get(i);
            HomeRoom data = item != null ? item.getRoomData() : null;
            if (data != null && data.roomId == room.roomId) {
                removeItem(i);
                return;
            }
        }
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
    }

    /**
     * Switches the list to another category id of the same tab and loads its first page.
     */
    @Override
    public void selectTab(int cid) {
        // The list already shows this cid, so nothing is reloaded.
        if (lastParam != null && lastParam.getcId() == cid) {
            return;
        }
        // The new cid goes into lastParam before refresh, which copies it and asks for page 1. The
        // old rows are cleared first, so the loading state can appear unless autoRefresh is set.
        LoadCategoryBO param = copyOf(lastParam);
        param.setcId(cid);
        lastParam = param;
        clearData();
        refresh();
    }

    @Override
    public void setClassifyTab(ClassifyTabEntity classifyTab) {
        this.classifyTab = classifyTab;
    }

    @Override
    public void clearData() {
        homeList.clear();
        positionMap.clear();
        feedItems.clear();
        hasMore = false;
        tabLoaded = false;
    }

    @Override
    public void setNeedRefresh(boolean need) {
        this.needRefresh = need;
    }

    @Override
    public boolean isTabLoaded() {
        return tabLoaded;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void refreshAll() {
        refresh();
    }

    /**
     * Loads the page after the last one, when there is one and nothing is loading.
     */
    @Override
    public void loadMore() {
        // Needs a further page, no load running and a page item to count from.
        if (!hasMore || loading || lastParam == null || lastParam.getPageItem() == null) {
            return;
        }
        ListPageBase.PageRequest last = lastParam.getPageItem();
        LoadCategoryBO param = copyOf(lastParam);
        // Example: the last page was 2 with size 36, so page 3 with size 36 is asked for.
        param.setPageItem(new ListPageBase.PageRequest(false, last.getPage() + 1, last.getPageSize()));
        param.setIsPullToRefresh(false);
        param.setAutoRefresh(false);
        param.setFromCache(false);
        loadCategory(param);
    }

    @Override
    public void cancelRequests() {
        stopRequest();
    }

    @Override
    public void release() {
        // Stops before clearing, so no late answer refills the list.
        stopRequest();
        clearData();
    }

    @Override
    public void setTabSelected(boolean selected) {
        this.tabSelected = selected;
        refreshIfNeeded();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        refreshIfNeeded();
    }

    /**
     * A refresh asked for while the tab was hidden runs once it is selected and visible.
     */
    private void refreshIfNeeded() {
        // All four conditions must hold. needRefresh is cleared before refresh, so the deferred
        // refresh runs once, even if loading is disabled and the load returns early.
        if (needRefresh && tabSelected && visibleToUser && scrollIdle) {
            needRefresh = false;
            refresh();
        }
    }

    @Override
    public void setScrollIdle(boolean idle) {
        this.scrollIdle = idle;
        // Only becoming idle can complete the gate, so a busy scroll skips the check.
        if (idle) {
            refreshIfNeeded();
        }
    }

    @Override
    public void removeItem(int position) {
        // A position outside the list is ignored.
        if (position < 0 || position >= homeList.size()) {
            return;
        }
        homeList.remove(position);
        // The rows after the removed one shift down by one, so the group map is rebuilt.
        rebuildPositionMap();
    }

    @Override
    public boolean isDataEmpty() {
        return homeList.isEmpty();
    }
}
