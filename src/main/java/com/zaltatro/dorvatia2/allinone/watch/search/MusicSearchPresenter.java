/*
 * Drives the music tab of search: page requests go through MusicSearchRequest and report metrics
 * under tag "1", and an empty first page makes the shared onResult call loadRecommend, which
 * fetches a star list to show instead. Recommendation loading is gated by recommendBlocked, the
 * shared recommendLoading flag and resultState, and on success it also calls fetchSongInfo so the
 * view later receives song details for the listed rooms.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.MusicSearchRequest;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.SearchDataLoader;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchMusicResult;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchResultAdapter;

import java.util.List;

public class MusicSearchPresenter extends SearchTabPresenter<SearchMusicResult> {
    public MusicSearchPresenter(SearchContract.SearchView view) {
        super(view);
    }

    /**
     * Public switch that loadRecommend checks first; while it is true no recommendation request is
     * made, whatever the search state.
     */
    public boolean recommendBlocked;

    @Override
    protected void requestPage(Context context, final int page, final String keyword) {
        ApmDataEnum.APM_SEARCH_TIME.tag("1").startTimeConsuming();
        new MusicSearchRequest(context).search(
                page,
                keyword,
                new NetworkCallbacks.ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        handleResult((SearchMusicResult) data);
                    }

                    private void handleResult(SearchMusicResult musicResult) {
                        // Empty responses count as failures in the rate metric and drop the timer;
                        // only non-empty ones end it.
                        if (musicResult == null || musicResult.musicList == null || musicResult.musicList.size() == 0) {
                            ApmDataEnum.APM_SEARCH_TIME.tag("1").remove();
                            ApmDataEnum.APM_SEARCH_RATE.tag("1").failedAndEnd(
                                    "tab", "1",
                                    "E5",
                                    "01",
                                    1);
                        } else {
                            ApmDataEnum.APM_SEARCH_TIME.tag("1").addParams("tab", "1");
                            ApmDataEnum.APM_SEARCH_TIME.tag("1").end();

                        }
                        onResult(page, musicResult, keyword);
                    }

                    @Override
                    public void onNetworkError() {
                        onSearchNetworkError(keyword);
                        ApmDataEnum.APM_SEARCH_TIME.tag("1").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("1").failedAndEnd(
                                "tab", "1",
                                "E6",
                                "01", 600001);
                    }

                    @Override
                    public void onFail(Integer statuCode, String message) {
                        ApmDataEnum.APM_SEARCH_TIME.tag("1").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("1").failedAndEnd(
                                "tab", "1",
                                getErrorType(),
                                "01", statuCode);
                        onSearchFail(statuCode, message, keyword);
                    }
                }
        );
    }

    @Override
    public void loadRecommend() {
        if (recommendBlocked) {
            return;
        }
        if (recommendLoading) {
            return;
        }
        // Proceeds only when resultState is 0, which onResult sets after an empty first page;
        // search sets it to -1, so no recommendation can start while a new search is pending.
        if (resultState != 0) {
            return;
        }
        // Set before the request so repeated calls during loading return at the check above; both
        // callbacks clear it before anything else, even when the view has gone.
        recommendLoading = true;
        getView().showEmpty();
        SearchDataLoader.loadStars(4005, new SearchDataLoader.StarListCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> starList, boolean hasMore) {
                recommendLoading = false;
                if (isDetached()) {
                    return;
                }
                DisplayUtils.filterList(starList, null);
                // If fewer stars than one full row (DEFAULT_SPAN_COUNT) remain after filtering,
                // nothing is shown and the loading indicator is just hidden; for example, with a
                // span count of 2, a single remaining star leaves the empty state on screen.
                if (starList == null || starList.size() < SearchResultAdapter.DEFAULT_SPAN_COUNT) {
                    getView().hideLoading();
                    return;
                }
                StatisticsEvents.onEvent(getView().getViewContext(), "fx_search_noresults_recommend_show");
                getView().showRecommendList(starList);
                // Song details arrive later through showSongMap, and fetchSongInfo discards them
                // if another fetch has started in the meantime.
                fetchSongInfo(starList);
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
}
