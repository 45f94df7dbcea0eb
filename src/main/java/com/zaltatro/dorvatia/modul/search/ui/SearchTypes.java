package com.zaltatro.dorvatia.modul.search.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListProtocolEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.protocol.RecommendListProtocol;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.SearchKeywordHistory;
import com.zaltatro.dorvatia.modul.search.entity.SearchTabConfig;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.KgSearchStarTask;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.SearchDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * What a picked search keyword asks for (SearchKeywordEvent.searchType, InviteMicSearchEvent.src),
 * beside the search types 0 to 7 that SearchActivity starts a search with: a history entry to be
 * removed, or a hot word. noMoreContent is set once the recommendation list under the history has
 * nothing more to load.
 *
 * An instance is the search page's presenter: it keeps the keyword history (the same store that
 * SearchHistoryManager adds to), loads the home list's data (hot stars, hot topics, the first hot
 * star's dynamics, the recommended rooms) and the suggestions for typed text, and ticks off the
 * page's home-data conditions as each load ends.
 */
public final class SearchTypes implements SearchContract.Presenter {
    /** Remove the keyword from the search history. */
    public static final int TYPE_DELETE = 8;
    /** The search page's name for TYPE_DELETE. */
    public static final int TYPE_REMOVE_KEYWORD = TYPE_DELETE;
    /** The invite-search panels' name for TYPE_DELETE (InviteMicSearchEvent.src). */
    public static final int SRC_DELETE = TYPE_DELETE;
    /** A hot word was picked. */
    public static final int TYPE_HOT_WORD = 9;

    public static boolean noMoreContent;

    /** The search page's history store, as SearchHistoryManager names it. */
    private static final String HISTORY_KEY = "search_page_history";
    /** The star list the search tabs load their hot stars from (StarSearchPresenter). */
    private static final int STAR_LIST_ID = 4004;
    private static final String COND_VIDEO = "search_get_video_data_success";
    private static final String COND_TOPIC = "search_get_topic_data_success";
    private static final String COND_VERTICAL_ROOM = "search_get_vertical_room_success";
    private static final String COND_TOPIC_LIVE = "search_topic_live_success";

    private final SearchContract.View2 view;
    private final SearchTabConfig tabConfig;
    private final SearchKeywordHistory history = new SearchKeywordHistory(HISTORY_KEY);
    private final SparseIntArray tabCounts = new SparseIntArray();
    private int pageSize = 20;
    private int starPage = 1;
    private int recommendPage = 0;
    private boolean recommendLoading;
    private boolean loading;
    private int selectedTab;
    private int bannerState;
    private String suggestText;
    private boolean destroyed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SearchTypes(SearchContract.View2 view, SearchTabConfig tabConfig) {
        this.view = view;
        this.tabConfig = tabConfig;
    }

    /**
     * Ticks a home-data condition off after the current main-thread task, so a load that ends at
     * once still finds the page's condition group, which the page adds after asking for the data.
     */
    private void achieve(final String condition) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConditionRepoManager.INSTANCE.achieve(condition);
            }
        });
    }

    private boolean isViewGone() {
        return destroyed || view == null || view.isFinishing();
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void initialize() {
        layout();
    }

    /** Shows the stored history. */
    @Override
    public void layout() {
        view.showHistory(getHistoryList());
    }

    @Override
    public List<String> getHistoryList() {
        return history.load();
    }

    @Override
    public void saveKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            view.showHistory(history.add(keyword.trim()));
        }
    }

    @Override
    public void clearHistory() {
        history.clear();
        view.showHistory(new ArrayList<String>());
    }

    @Override
    public void removeKeyword(String text) {
        view.showHistory(history.remove(text));
    }

    /** The home list's topics; ends the topic conditions either way. */
    @Override
    public void requestData() {
        SearchDataLoader.loadHotTopics(null, new SearchDataLoader.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicItemEntity> data) {
                if (!isViewGone()) {
                    view.showTopics(data);
                }
                achieve(COND_TOPIC);
                achieve(COND_TOPIC_LIVE);
            }

            @Override
            public void onLoadFailed() {
                achieve(COND_TOPIC);
                achieve(COND_TOPIC_LIVE);
            }
        });
        if (!FAConstant.isSearchNewPlayerMode()) {
            // Outside the new player mode nothing else asks for the rooms and dynamics that the
            // page waits for.
            setRefreshing(false);
            showLoading();
        }
    }

    /** The hot stars (first page), and the first star's dynamics as the video data. */
    @Override
    public void onRetry() {
        SearchDataLoader.loadTopStars(null, STAR_LIST_ID, new SearchDataLoader.StarPageCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> data, boolean hasMoreStar) {
                if (isViewGone()) {
                    return;
                }
                starPage = 1;
                view.showCategories(data, starTitle(hasMoreStar));
            }

            @Override
            public void onLoadFailed() {
                if (!isViewGone()) {
                    view.showCategories(null, null);
                }
            }
        });
    }

    private static CategoryTitle starTitle(boolean hasMore) {
        CategoryTitle title = new CategoryTitle();
        title.title = "热门主播";
        title.hasMore = hasMore;
        return title;
    }

    /** The next page of hot stars, shown as the paged categories. */
    @Override
    public void onPositionChanged(int position) {
        final int page = starPage + 1;
        SearchDataLoader.loadStarPage(STAR_LIST_ID, page, new SearchDataLoader.StarListCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> data, boolean hasNext) {
                if (isViewGone()) {
                    return;
                }
                starPage = page;
                view.showPagedCategories(data, starTitle(hasNext), hasNext);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    /** The video data: the dynamics of the first hot star; ends the video condition either way. */
    @Override
    public void showLoading() {
        SearchDataLoader.loadTopStars(null, STAR_LIST_ID, new SearchDataLoader.StarPageCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> data, boolean hasMoreStar) {
                if (isViewGone() || data == null || data.isEmpty() || data.get(0) == null) {
                    achieve(COND_VIDEO);
                    return;
                }
                requestDynamics(data.get(0).getKugouId());
            }

            @Override
            public void onLoadFailed() {
                achieve(COND_VIDEO);
            }
        });
    }

    private void requestDynamics(long kugouId) {
        new DynamicsProtocol(view.getHostActivity()).requestDetail(true, kugouId, 1, false, false, pageSize,
                new NetworkCallbacks.ResponseCallback<DynamicsDetailEntity>() {
                    @Override
                    public void onSuccess(DynamicsDetailEntity data) {
                        if (!isViewGone() && data != null) {
                            view.showDynamics(new ArrayList<DynamicsDetailEntity.DynamicsItem>(data.list));
                        }
                        achieve(COND_VIDEO);
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        achieve(COND_VIDEO);
                    }

                    @Override
                    public void onNetworkError() {
                        achieve(COND_VIDEO);
                    }
                });
    }

    /** The first page of the recommended rooms again (the vertical rooms). */
    @Override
    public void setRefreshing(boolean refreshing) {
        recommendPage = 0;
        noMoreContent = false;
        requestRecommend(false);
    }

    /**
     * With isVisible the next page of the recommended rooms (the history's "more"), else the
     * first page.
     */
    @Override
    public void setEmptyVisible(boolean isVisible) {
        if (!isVisible) {
            recommendPage = 0;
        }
        requestRecommend(false);
    }

    @Override
    public void loadMoreRecommend() {
        if (!noMoreContent && !loading) {
            requestRecommend(true);
        }
    }

    /**
     * The vertical rooms come from the first category of the configured vertical classify order
     * (cids separated by commas); with none configured there are no rooms.
     */
    private long recommendCid() {
        String order = FAConstant.getSearchVerticalClassifyOrder();
        if (!TextUtils.isEmpty(order)) {
            try {
                return Long.parseLong(order.split(",")[0].trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private void requestRecommend(final boolean append) {
        long cid = recommendCid();
        if (cid <= 0) {
            recommendDone(append, null, false);
            return;
        }
        if (recommendLoading) {
            return;
        }
        recommendLoading = true;
        final int page = recommendPage + 1;
        RecommendPageEntity entity = new RecommendPageEntity();
        entity.setcId(cid);
        entity.setPageItem(new ListPageBase.PageRequest(false, page, pageSize));
        new RecommendListProtocol().request(entity, page == 1 ? 1 : 2, new RecommendListProtocol.Callback() {
            @Override
            public void onSuccess(RecommendListProtocolEntity result) {
                recommendLoading = false;
                recommendPage = page;
                recommendDone(append, result != null ? result.getList() : null, result != null && result.hasNextPage());
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                recommendLoading = false;
                recommendDone(append, null, false);
            }

            @Override
            public void onNetworkError() {
                recommendLoading = false;
                recommendDone(append, null, false);
            }
        });
    }

    private void recommendDone(boolean append, List<RecommendListUiEntity> list, boolean hasMore) {
        noMoreContent = !hasMore;
        achieve(COND_VERTICAL_ROOM);
        if (isViewGone()) {
            return;
        }
        if (append) {
            view.showRecommendations(list, hasMore);
        } else {
            CategoryTitle title = new CategoryTitle();
            title.title = "推荐直播";
            title.hasMore = hasMore;
            view.appendRecommendations(list, title, hasMore);
        }
    }

    @Override
    public void loadSuggestions(String text) {
        showKeyword(text);
    }

    /** The suggestions for text: the stored keywords that contain it and the stars it finds. */
    @Override
    public void showKeyword(final String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        final String text = keyword.trim();
        suggestText = text;
        final List<String> words = history.match(text);
        view.showSuggestions(text, words, new ArrayList<StarEntity>());
        new KgSearchStarTask(view.getHostActivity()).search(1, text, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                SearchStarResult result = (SearchStarResult) data;
                if (isViewGone() || !text.equals(suggestText) || result == null || result.isEmpty()) {
                    return;
                }
                view.showSuggestions(text, words, result.starList);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void hideKeyboard() {
        Activity activity = view.getHostActivity();
        if (activity != null) {
            DisplayUtils.hideKeyboard(activity);
        }
    }

    /** A new search starts: the tabs' counts of the last one are dropped. */
    @Override
    public void showContent() {
        tabCounts.clear();
        suggestText = null;
    }

    @Override
    public void updateTabCount(int index, int count) {
        tabCounts.put(index, count);
        view.showTabCount(index, count);
    }

    @Override
    public void setSelectedTab(int position) {
        selectedTab = position;
        if (tabCounts.indexOfKey(position) >= 0) {
            view.showTabCount(position, tabCounts.get(position));
        }
    }

    @Override
    public void setTabIndex(int index) {
        view.setPageIndex(index);
    }

    /** Shows the tab of the given type (SearchTabConfig's codes). */
    @Override
    public void showSearchRange(int serviceType, int from) {
        setTabIndex(tabConfig.getTabPosition(serviceType));
    }

    @Override
    public void showNetworkError() {
        Activity activity = view.getHostActivity();
        if (activity != null) {
            FxToast.show(activity, "网络不给力，请稍后重试");
        }
    }

    @Override
    public void setBannerState(int state) {
        bannerState = state;
    }

    /** While the result tabs reload no further recommendation page is asked. */
    @Override
    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    /** The history may have changed on another page. */
    @Override
    public void onResume() {
        if (!isViewGone()) {
            layout();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public void onStatusChanged(int status) {
    }
}
