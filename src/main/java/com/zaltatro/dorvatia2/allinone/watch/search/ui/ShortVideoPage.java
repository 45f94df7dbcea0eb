/*
 * Keeps two lists and rebuilds the adapter from both on every change. topicList holds the paged
 * search hits, and recommendList holds the topics delivered through showTopicList. The presenter
 * made in createPresenter calls back into showSearchResult and showTopicList. onSearchStart
 * empties the hits, so hits from an earlier keyword are gone before the new search answers.
 * onDataChanged shows the hits when there are any; otherwise it shows an empty-state entry
 * followed by the recommended topics.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.TopicSearchPresenter;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTopicResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's tab of type 4 (SearchTabConfig names it 话题): the topics found for the
 * keyword, through TopicSearchPresenter; with none found, an empty entry and the hot topics.
 */
public class ShortVideoPage extends BaseSearchListDelegate {
    /**
     * Holds the pages of the current search: page 1 replaces the contents and later pages append
     * to them.
     */
    private final List<TopicItemEntity> topicList = new ArrayList<>();
    /**
     * Replaced whole on each showTopicList call, and shown only while topicList is empty.
     */
    private final List<TopicItemEntity> recommendList = new ArrayList<>();

    public ShortVideoPage(Activity activity, int jumpSrc, int pageId) {
        super(activity, jumpSrc, pageId);
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new TopicSearchPresenter(this);
    }

    public void setItemListener(ItemListener listener) {
        setListener(listener);
    }

    @Override
    protected void onSearchStart() {
        super.onSearchStart();
        topicList.clear();
    }

    @Override
    public void showSearchResult(int page, Object result, String keyword) {
        // A result of any other type is ignored, with no change to visibility, paging state or
        // lists.
        if (!(result instanceof SearchTopicResult)) {
            return;
        }
        SearchTopicResult topicResult = (SearchTopicResult) result;
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // hasNext is taken before merging. When it is false, onNoMoreData is sent only after the
        // list has been rebuilt.
        mHasMore = topicResult.hasNext;
        // Only page 1 reports a count to the listener, and a null topic list reports 0.
        if (page == 1) {
            topicList.clear();
            if (mListener != null) {
                mListener.onCategorySelected(topicResult.topicList != null ? topicResult.topicList.size() : 0);
            }
        }
        if (topicResult.topicList != null) {
            topicList.addAll(topicResult.topicList);
        }
        onDataChanged();
        if (!mHasMore && presenter != null) {
            presenter.onNoMoreData();
        }
    }

    @Override
    public void showTopicList(List<TopicItemEntity> list) {
        // A null list clears the recommendations.
        recommendList.clear();
        if (list != null) {
            recommendList.addAll(list);
        }
        onDataChanged();
    }

    @Override
    protected void clearData() {
        // Only the recommendations are dropped here; the rest is left to the base class.
        recommendList.clear();
        super.clearData();
    }

    @Override
    public void onDataChanged() {
        // Before the adapter exists the rebuild is skipped; the lists keep the data, and it shows
        // on the next call.
        if (mAdapter == null) {
            return;
        }
        // The adapter is emptied and refilled from copies of the lists. For example, with no hits
        // and 3 recommended topics, the adapter holds 4 items: the empty entry, then the 3 topics.
        mAdapter.clear();
        if (topicList.isEmpty()) {
            mAdapter.addItem(new SearchEmptyEntity());
            mAdapter.addItems(new ArrayList<>(recommendList));
        } else {
            mAdapter.addItems(new ArrayList<>(topicList));
        }
        mAdapter.refresh();
    }
}
