/*
 * Declares the two halves of the search screen: the presenter operations the view triggers, and
 * the display callbacks the search presenters use to render results, errors, recommendations and
 * song details.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.frame.LifeCycleListener;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ISong;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

import java.util.List;
import java.util.Map;

public class SearchContract {
    // SearchPresenter 的接口
    public interface SearchPresenter extends LifeCycleListener {
        /**
         * Starts a new search: presenters reset paging for the keyword and request page 1.
         */
        void search(String keyword);

        void loadRecommend();

        void onSearchPause();

        /**
         * Requests the page after the last one received; SearchTabPresenter passes 1-based page
         * numbers to the network layer.
         */
        void loadNextPage();

        void loadMore();

        /** The view found the last page shown: no further page is asked for this keyword. */
        void onNoMoreData();
    }

    // SearchView 的接口
    public interface SearchView {
        Context getViewContext();

        void showKeyword(String keyword);

        /**
         * Called once per accepted response, with the 1-based page it answers; result is the tab's
         * own result entity.
         */
        void showSearchResult(int page, Object result, String keyword);

        void showFailure(String keyword);

        void showNetworkError(String keyword);

        void clearResults();

        void setHasMore(boolean hasMore);

        /**
         * Presenters check this together with a null view, so callbacks that arrive while the
         * screen is closing are dropped.
         */
        boolean isFinishing();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showRecommendList(java.util.List<CategoryAnchorInfo> starList);

        void showSongMap(Map<Integer, ISong> songMap);

        void showTopicList(List<TopicItemEntity> list);

        void showGameList(List<GameItemEntity> list);

        void showBanner(SearchBannerEntity bannerEntity);

        void showStarList(int requestPage, List<StarEntity> list);
    }
}
