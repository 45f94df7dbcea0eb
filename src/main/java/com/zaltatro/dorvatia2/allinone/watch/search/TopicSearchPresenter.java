/*
 * Drives the topic tab: each page is a direct HTTP query with the keyword and the 1-based page
 * number, and the response goes unchanged to the shared handlers in SearchTabPresenter, with no
 * metrics recorded. When the first page is empty, loadRecommend fetches hot topics and shows them
 * instead.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.SearchDataLoader;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTopicResult;

import java.util.List;

public class TopicSearchPresenter extends SearchTabPresenter<SearchTopicResult> {
    @Override
    protected void requestPage(Context context, final int page, final String keyword) {
        HttpClientFactory.newDefaultClient()
                .url("https://fx1.service.example/fxservice/offline_content/topic/search/query")
                .requestType(HttpRequestType.TOPIC_SEARCH_QUERY)
                .prepare()
                .param("keyword", keyword)
                .param("page", page)
                .send(new NetworkCallbacks.ResponseCallback<SearchTopicResult>() {
            @Override
            public void onSuccess(SearchTopicResult data) {
                handleResult(data);
            }

            public void handleResult(SearchTopicResult topicResult) {
                // onResult drops a null response; any other response, including an empty one, is
                // checked with isEmpty to choose between results and the empty state.
                onResult(page, topicResult, keyword);
            }

            @Override
            public void onNetworkError() {
                onSearchNetworkError(keyword);
            }

            @Override
            public void onFail(Integer statuCode, String message) {
                onSearchFail(statuCode, message, keyword);
            }
        });
    }

    @Override
    public void loadRecommend() {
        if (recommendLoading) {
            return;
        }
        if (resultState != 0) {
            return;
        }
        // Set before the request so calls made during loading return early; both callbacks clear
        // it before checking the view.
        recommendLoading = true;
        getView().showEmpty();
        SearchDataLoader.loadHotTopics(null, new SearchDataLoader.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicItemEntity> topics) {
                recommendLoading = false;
                if (isDetached()) {
                    return;
                }
                // Unlike the star and music tabs, there is no minimum count: after filtering, the
                // topic list is passed to the view whatever its size.
                DisplayUtils.filterList(topics, null);
                getView().showTopicList(topics);
            }

            @Override
            public void onLoadFailed() {
                recommendLoading = false;
                if (isDetached()) {
                    return;
                }
                getView().hideLoading();
            }
        });
    }

    public TopicSearchPresenter(SearchContract.SearchView view) {
        super(view);
    }
}
