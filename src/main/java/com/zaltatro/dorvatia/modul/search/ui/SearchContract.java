package com.zaltatro.dorvatia.modul.search.ui;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.common.frame.LifeCycleListener;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.HotSearchWordEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFunctionEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

import java.util.List;

/**
 * View/presenter contract for the search page.
 */
public interface SearchContract {
    /**
     * Implemented by the search page; the presenter drives all display through these calls.
     */
    interface View2 {

        Activity getHostActivity();

        int getPageIndex();

        /**
         * The presenter gets SharedPreferences through the view instead of holding a Context
         * itself.
         */
        SharedPreferences getSharedPreferences(String name, int mode);

        void showHistory(List<String> historyList);

        void showCategories(List<CategoryAnchorInfo> categoryList, CategoryTitle categoryTitle);

        void showPagedCategories(List<CategoryAnchorInfo> list, CategoryTitle title, boolean isMore);

        void showFunctions(List<SearchFunctionEntity> functionList);

        void showRecommendations(List<RecommendListUiEntity> itemList, boolean isMore);

        void appendRecommendations(List<RecommendListUiEntity> itemList, CategoryTitle title, boolean isMore);

        void showSuggestions(String keyword, List<String> words, List<StarEntity> users);

        void showHotWords(List<HotSearchWordEntity> hotWordList);

        void showDynamics(List<DynamicsDetailEntity.DynamicsItem> dynamicsList);

        void showTopics(List<TopicItemEntity> topicItems);

        void resetState();

        void setPageIndex(int page);

        /** Puts the cursor in the keyword box and opens the keyboard. */
        void focusKeyword();

        /** Shows a tab's result count (index: the pager position). */
        void showTabCount(int index, int count);

        boolean isFinishing();
    }

    /**
     * Extends LifeCycleListener so the presenter receives the host's lifecycle callbacks.
     */
    interface Presenter extends LifeCycleListener {
        void saveKeyword(String keyword);

        void setRefreshing(boolean refreshing);

        void requestData();

        void showLoading();

        void showKeyword(String keyword);

        void hideKeyboard();

        void layout();

        void setSelectedTab(int position);

        void setEmptyVisible(boolean isVisible);

        /**
         * History shown in showHistory is managed through these three methods.
         */
        List<String> getHistoryList();

        void clearHistory();

        void removeKeyword(String text);

        void setTabIndex(int index);

        void showSearchRange(int serviceType ,int from);

        void showContent();

        void onRetry();

        void showNetworkError();

        void setLoading(boolean isLoading);

        void hideLoading();

        void onPositionChanged(int position);

        /** Rooms asked per page of the recommendations. */
        void setPageSize(int pageSize);

        /** Fills the home list before any data is loaded (the stored history). */
        void initialize();

        /** Loads the suggestions (history and stars) for the typed text. */
        void loadSuggestions(String text);

        /** A tab (pager position) reports its result count. */
        void updateTabCount(int index, int count);

        /** The live tab's banner: 0 none, -1 loading, 1 shown. */
        void setBannerState(int state);

        /** Loads the next page of the recommendations under the home list. */
        void loadMoreRecommend();
    }
}
