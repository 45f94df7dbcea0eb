package com.zaltatro.dorvatia.shortvideo.search.presenter;

import android.app.Activity;

import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;

import java.util.List;

/**
 * Contract between the short video search page and its presenter: the keyword results (paged by
 * loadMoreSearch) and the recommended videos shown below them (paged by loadMoreList).
 */
public interface SearchContract {

    interface View {
        Activity getActivity();

        boolean isDestroyed();

        void showLoading(boolean show);

        void clearResult();

        /** networkError: no answer; otherwise the server's errorCode and errorMsg. */
        void showError(boolean networkError, Integer errorCode, String errorMsg);

        void showEmpty(boolean empty);

        /** The first page of results for a keyword and the total count. */
        void setSearchResult(List<ShortVideoItemEntity> list, int count);

        void setResultVisible(boolean visible);

        List<ShortVideoItemEntity> getSearchList();

        void setSearchList(List<ShortVideoItemEntity> list);

        /** The recommended videos shown. */
        List<ShortVideoItemEntity> getVideoList();

        /** firstPage: the list replaces the recommended videos, else it is appended. */
        void showVideoList(boolean firstPage, List<ShortVideoItemEntity> list);
    }

    interface Presenter {
        void search(String keyword);

        void loadMoreSearch(String keyword);

        void loadMoreList();

        boolean isSearchHasMore();

        boolean isListHasMore();

        int getSearchPage();

        int getListPage();
    }
}
