/*
 * Holds the paging and response filtering shared by the search tabs. search resets the state and
 * calls loadNextPage, which asks the subclass's requestPage for the next 1-based page, and the
 * subclass routes the response back through onResult, onSearchNetworkError or onSearchFail. Those
 * handlers drop responses for an old keyword or a closing view. On the first page they choose
 * between results and the empty state, where loadRecommend takes over. resultState is -1 while a
 * new search waits, 0 after an empty first page and 1 after a non-empty one.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.frame.impl.BaseCommonPresenter;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ISong;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.SearchDataLoader;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchLiveResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SearchTabPresenter<T extends SearchLiveResult> extends BaseCommonPresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {
    /**
     * Number of pages received for the current keyword; the next request asks for page + 1, so
     * after the first response it is 1 and page 2 is requested.
     */
    protected int page = 0;
    /**
     * Blocks later-page requests while one is outstanding; a first-page request is never blocked,
     * and every response handler clears it.
     */
    private boolean requestInFlight;
    /**
     * Written by search and read from callbacks; loadNextPage copies it so that each response
     * carries the keyword it was requested for.
     */
    private volatile String keyword;
    protected boolean recommendLoading = false;
    protected int resultState = 0;
    /** Set by the view when the last page is shown; a new search clears it. */
    private boolean noMoreData;
    /**
     * Incremented by each fetchSongInfo call; a song callback shows its data only if its captured
     * value still matches.
     */
    private int requestSeq = 0;

    public SearchTabPresenter(SearchContract.SearchView mView) {
        super(mView);
    }

    @Override
    public void search(String keyword) {
        // Without a connection, the current keyword and paging are kept and only the error is
        // shown.
        if (!AppFacade.isNetworkConnected()) {
            if (getView() != null) {
                getView().showLoading();
            }
            getView().showNetworkError(keyword);
            com.zaltatro.dorvatia.allinone.common.utils.FxToast.show(getView().getViewContext(), AppResources.StringIds.NetworkErrorInviteText);
            return;
        }
        this.keyword = keyword;
        this.page = 0;
        resultState = -1;
        noMoreData = false;
        loadNextPage();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadNextPage() {
        if (getView() == null || getView().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (requestInFlight && page != 0) {
            return;
        }
        if (noMoreData && page != 0) {
            return;
        }
        // A new search empties the old results before loading starts.
        if (page == 0) {
            getView().clearResults();
            getView().hideLoading();
        }
        requestInFlight = true;
        getView().showLoading();
        final String keyword = this.keyword;
        // Uses the local copy, so the callback stays tied to this request's keyword even if search
        // changes the field meanwhile.
        requestPage(getView().getViewContext(), page + 1, keyword);
    }

    protected abstract void requestPage(Context context, int page, String keyword);

    protected boolean isCurrentKeyword(String keyword) {
        return keyword.equals(this.keyword);
    }

    protected boolean isDetached() {
        return getView() == null || getView().isFinishing();
    }

    @Override
    public void onSearchPause() {
    }

    @Override
    public void onNoMoreData() {
        noMoreData = true;
    }

    protected void onResult(int page, T result, String keyword) {
        // Cleared before the checks, so a response that is then ignored still releases the gate
        // for the next page.
        requestInFlight = false;
        if (getView() == null || getView().isFinishing() || result == null) {
            return;
        }
        if (!isCurrentKeyword(keyword)) {
            return;
        }
        // Drops a response that is more than one page ahead of what has been received: with page 1
        // received, a response for page 3 is ignored and one for page 2 is accepted.
        if (page > this.page + 1) {
            return;
        }
        if (this.page == 0) {
            getView().showKeyword(keyword);
            FxEventBus.getDefault().post(new SearchEvent(0, keyword));
            if (result.isEmpty()) {
                resultState = 0;

                loadRecommend();
            } else {
                resultState = 1;

                getView().hideLoading();
            }
        }
        this.page++;
        getView().showSearchResult(page, result, keyword);
        getView().setHasMore(true);
    }

    protected void fetchSongInfo(List<CategoryAnchorInfo> list) {
        if (list == null) {
            return;
        }
        this.requestSeq++;
        final List<Long> roomSrcIds = new ArrayList<>();
        for (CategoryAnchorInfo start : list) {
            // Null anchors and anchors reported offline are left out, so songs are requested only
            // for the remaining rooms.
            if (start != null && !start.isOffLine()) {
                roomSrcIds.add((long) start.getRoomId());
            }
        }
        final int seq = this.requestSeq;
        SearchDataLoader.loadSongsByRoomIds(getView().getViewContext(), roomSrcIds, new SearchDataLoader.SongMapCallback() {
            @Override
            public void onLoaded(Map<Integer, ISong> songs) {
                if (isDetached() || seq != requestSeq) {
                    return;
                }
                getView().showSongMap(songs);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    protected void onSearchNetworkError(String keyword) {
        requestInFlight = false;
        if (getView() == null || getView().isFinishing()) {
            return;
        }
        if (!isCurrentKeyword(keyword)) {
            return;
        }
        Context context = getView().getViewContext();
        // Only a failure on the first page replaces the content with an error screen; a failure on
        // a later page just stops further loading through setHasMore(false).
        if (this.page == 0) {
            getView().showNetworkError(keyword);
            FxEventBus.getDefault().post(new SearchEvent(2, keyword));
            com.zaltatro.dorvatia.allinone.common.utils.FxToast.show(context, AppResources.StringIds.NetworkErrorInviteText);
            com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx2_classify_tab_search", "0");

        }
        getView().setHasMore(false);
    }

    protected void onSearchFail(Integer statuCode, String message, String keyword) {
        requestInFlight = false;
        if (getView() == null || getView().isFinishing()) {
            return;
        }
        if (!isCurrentKeyword(keyword)) {
            return;
        }
        if (this.page == 0) {
            getView().showFailure(keyword);
            FxEventBus.getDefault().post(new SearchEvent(1, keyword));
            com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getView().getViewContext(), "fx2_classify_tab_search", "0");
        }
        getView().setHasMore(false);
        if (!AppFacade.isNetworkConnected()) {
            com.zaltatro.dorvatia.allinone.common.utils.FxToast.show(getView().getViewContext(), AppResources.StringIds.NetworkErrorInviteText);
        }
    }
}
