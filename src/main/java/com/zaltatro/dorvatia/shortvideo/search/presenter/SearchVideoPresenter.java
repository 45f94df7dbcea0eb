/*
 * Runs a short-video keyword search and two paged lists through the view: search() loads the first
 * page of results, loadMoreSearch() appends later result pages, and loadMoreList() pages a
 * recommended-video list. Each response is handled by an anonymous callback that writes back into
 * the shared fields: the next page numbers, the has-more flags, the loading guard and the current
 * keyword. search() starts a new request even while another is in flight. Its callbacks compare
 * their captured keyword with the current field and drop answers to searches that have since been
 * replaced. The two load-more methods do nothing while any request is loading.
 */
package com.zaltatro.dorvatia.shortvideo.search.presenter;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.frame.impl.BaseCommonPresenter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.HasNextListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.search.entity.SvSearchVideoResult;
import com.zaltatro.dorvatia.shortvideo.search.protocol.RecommendVideoProtocol;
import com.zaltatro.dorvatia.shortvideo.search.protocol.SearchVideoProtocol;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchEvent;

import java.util.List;

public class SearchVideoPresenter extends BaseCommonPresenter<SearchContract.View> implements SearchContract.Presenter {

    /**
     * Next result page to ask for. search() resets it to 1, and it grows by one only when a page
     * reports more to come.
     */
    private int searchPage;
    /**
     * Next recommended-list page to ask for. Page 1 means the list is being filled from scratch.
     */
    private int listPage;
    /**
     * Set before each request and cleared first thing in every callback, even a stale one, so the
     * load-more guards are released whatever the outcome.
     */
    private boolean loading;
    /**
     * Keyword of the latest search. Callbacks compare their own captured keyword against this to
     * detect that they belong to an older search.
     */
    private String keyword;
    private boolean searchHasMore;
    private boolean listHasMore;

    public SearchVideoPresenter(SearchContract.View cListener) {
        super(cListener);
    }

    @Override
    public void search(final String keyword) {
        // No request is made once the activity is gone or finishing, since the protocol is built
        // from that activity.
        if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
            return;
        }
        // Unlike the load-more methods, this does not check loading, so a new search always
        // supersedes whatever is in flight.
        this.loading = true;
        this.keyword = keyword;
        getView().showLoading(true);
        getView().clearResult();
        //开始请求
        ApmDataEnum.APM_SEARCH_TIME.tag("2").startTimeConsuming();
        // The first page is always page 1 with 30 items. Later pages are fetched by loadMoreSearch
        // using searchPage.
        new SearchVideoProtocol(getView().getActivity()).request(this.keyword, 1, 30, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleResult((SvSearchVideoResult) entity);
            }

            // The enclosing keyword parameter is fixed for this request, while the field may since
            // have been overwritten by a newer search.
            private boolean isCurrentKeyword() {
                return keyword.equals(SearchVideoPresenter.this.keyword);
            }

            public void handleResult(SvSearchVideoResult result) {
                loading = false;
                // Timing and rate metrics are recorded before the view and keyword checks, so they
                // are reported even for responses that are later discarded. A null or empty list
                // counts as a failure.
                if (result == null || result.list == null || result.list.size() == 0) {
                    ApmDataEnum.APM_SEARCH_TIME.tag("2").remove();
                    ApmDataEnum.APM_SEARCH_RATE.tag("2").failedAndEnd("tab", "2", "E5", "01", 1);
                } else {
                    ApmDataEnum.APM_SEARCH_TIME.tag("2").addParams("tab", "2");
                    ApmDataEnum.APM_SEARCH_TIME.tag("2").end();
                }

                if (getView() == null || getView().isDestroyed() || result == null) {
                    return;
                }

                if (!isCurrentKeyword()) {
                    return;
                }

                // With an empty list the loading indicator is left showing, but the empty list is
                // still passed to setSearchResult below.
                if (result.list != null && !result.list.isEmpty()) {
                    getView().showLoading(false);
                }

                // SearchEvent's first argument differs by outcome in this class: 0 on success, 1
                // on failure and 2 on a network error.
                EventBus2.getInstance().post(new SearchEvent(0, keyword));
                // A new search resets both lists and marks the recommended list as having more.
                // For example, hasNext true leaves searchPage at 2, the page loadMoreSearch asks
                // for next; with hasNext false it stays 1 and searchHasMore is false.
                searchPage = 1;
                listPage = 1;
                searchHasMore = result.hasNext;
                listHasMore = true;
                if (result.hasNext) {
                    searchPage++;
                }
                getView().setSearchResult(result.list, result.count);
                getView().setResultVisible(true);
            }

            @Override
            public void onNetworkError() {
                loading = false;
                ApmDataEnum.APM_SEARCH_TIME.tag("2").remove();
                ApmDataEnum.APM_SEARCH_RATE.tag("2").failedAndEnd("tab", "2", "E6", "01", 600001);
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }

                if (!isCurrentKeyword()) {
                    return;
                }

                getView().showLoading(false);
                EventBus2.getInstance().post(new SearchEvent(2, keyword));
                getView().showError(true, null, null);
                // The toast is shown only when the device reports no network, on top of the error
                // state already shown.
                if (!ApplicationController.isNetworkAvailable()) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                }
            }


            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                loading = false;
                ApmDataEnum.APM_SEARCH_TIME.tag("2").remove();
                // getErrorType() is supplied by the callback base class, and the server error code
                // is passed through as the metric value.
                ApmDataEnum.APM_SEARCH_RATE.tag("2").failedAndEnd("tab", "2", getErrorType(), "01", errorCode.intValue());
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }

                if (!isCurrentKeyword()) {
                    return;
                }

                getView().showLoading(false);
                EventBus2.getInstance().post(new SearchEvent(1, keyword));
                getView().showError(false, errorCode, errorMsg);
                if (!ApplicationController.isNetworkAvailable()) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                }
            }
        });
    }

    @Override
    public void loadMoreSearch(String keyword) {
        if (loading || getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
            return;
        }

        // Only the keyword of the current search can be paged, so a scroll event left over from a
        // previous query is ignored.
        if (!keyword.equals(this.keyword)) {
            return;
        }

        // Without network it returns silently, leaving loading false and the page number
        // unchanged, so a later scroll can retry.
        if (!ApplicationController.isNetworkAvailable()) {
            return;
        }
        this.loading = true;
        new SearchVideoProtocol(getView().getActivity()).request(this.keyword, searchPage, 30, new HasNextListCallback<ShortVideoItemEntity>("hasNext", "list") {

            private boolean isCurrentKeyword() {
                return keyword.equals(SearchVideoPresenter.this.keyword);
            }

            @Override
            public void onPageLoaded(boolean hasNext, List<ShortVideoItemEntity> list) {
                loading = false;
                if (SearchVideoPresenter.this.getView() == null || getView().isDestroyed()) {
                    return;
                }
                // A null page is ignored without changing searchHasMore or searchPage. An empty
                // non-null page is still handled and can end paging through hasNext.
                if (list == null) {
                    return;
                }

                if (!isCurrentKeyword()) {
                    return;
                }
                // searchPage moves forward only when more pages exist, so after the last page it
                // keeps pointing at that page number.
                if (hasNext) {
                    searchPage++;
                }
                searchHasMore = hasNext;
                // New items go through DisplayUtils.appendList onto the list the view already
                // holds. When the view has no list yet, the page becomes the list.
                if (SearchVideoPresenter.this.getView().getSearchList() != null) {
                    SearchVideoPresenter.this.getView().setSearchList(DisplayUtils.appendList(SearchVideoPresenter.this.getView().getSearchList(), list));
                } else {
                    SearchVideoPresenter.this.getView().setSearchList(list);
                }

            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }
                if (!isCurrentKeyword()) {
                    return;
                }

                // Load-more failures leave the shown results untouched. The only feedback is the
                // offline toast.
                if (!ApplicationController.isNetworkAvailable()) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                loading = false;
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }
                if (!isCurrentKeyword()) {
                    return;
                }
                if (!ApplicationController.isNetworkAvailable()) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                }
            }
        });
    }

    @Override
    public void loadMoreList() {
        if (loading || getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
            return;
        }

        if (!ApplicationController.isNetworkAvailable()) {
            return;
        }
        this.loading = true;
        // The recommended list is not tied to a keyword, so its callbacks do no staleness check.
        new RecommendVideoProtocol(getView().getActivity()).request(listPage, 30, new HasNextListCallback<ShortVideoItemEntity>("hasNext", "list") {
            @Override
            public void onPageLoaded(boolean hasNext, List<ShortVideoItemEntity> list) {
                loading = false;
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }

                if (list == null) {
                    return;
                }
                // Page 1 passes null and is not filtered against anything. Later pages are
                // filtered by DisplayUtils.removeDuplicate against the view's current video list
                // before being shown.
                DisplayUtils.removeDuplicate(list, listPage == 1 || getView() == null ? null : getView().getVideoList());
                // Only page 1 decides the empty state and calls showVideoList with true. Later
                // pages call it with false.
                if (listPage == 1) {
                    getView().showEmpty(list.isEmpty());
                    getView().showVideoList(true, list);
                } else {
                    getView().showVideoList(false, list);
                }
                // Example: listPage 1 with hasNext true shows the page as the first page and
                // leaves listPage at 2. With hasNext false, listPage stays put and listHasMore
                // becomes false.
                listHasMore = hasNext;
                if (hasNext) {
                    listPage++;
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }
                // A failed first page shows the empty state. A failed later page keeps the list
                // and only toasts when offline.
                if (listPage == 1) {
                    getView().showEmpty(true);
                }

                if (listPage != 1) {
                    if (!ApplicationController.isNetworkAvailable()) {
                        FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                loading = false;
                if (getView() == null || getView().isDestroyed()) {
                    return;
                }
                if (listPage == 1) {
                    getView().showEmpty(true);
                }
                if (listPage != 1) {
                    if (!ApplicationController.isNetworkAvailable()) {
                        FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                    }
                }
            }
        });
    }

    /**
     * These getters expose the paging state so the view can decide whether and which page to
     * request next.
     */
    @Override
    public boolean isSearchHasMore() {
        return searchHasMore;
    }

    @Override
    public boolean isListHasMore() {
        return listHasMore;
    }

    @Override
    public int getSearchPage() {
        return searchPage;
    }

    @Override
    public int getListPage() {
        return listPage;
    }
}
