/*
 * Runs one tab of the search screen: each page request goes through KgSearchStarTask, and the
 * callback records timing and success-rate metrics under tag "3" before passing the outcome to the
 * shared paging logic in SearchTabPresenter. An empty or missing star list still reaches onResult,
 * which marks the result as empty and calls loadRecommend; in this tab that call does nothing.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.KgSearchStarTask;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;

public class AnchorSearchPresenter extends SearchTabPresenter<SearchStarResult> {
    @Override
    protected void requestPage(Context context, final int page, final String keyword) {
        // Each response closes this timer on one path only: it is ended for a non-empty list and
        // removed on every other outcome.
        ApmDataEnum.APM_SEARCH_TIME.tag("3").startTimeConsuming();
        new KgSearchStarTask(context).search(
                page,
                keyword,
                new NetworkCallbacks.ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        handleResult((SearchStarResult) data);
                    }

                    private void handleResult(SearchStarResult anchorResult) {
                        // An empty list is recorded as a failure in the rate metric with a count
                        // of 1, and the timer is discarded instead of ended, so only non-empty
                        // responses add a timing sample.
                        if (anchorResult == null || anchorResult.starList == null || anchorResult.starList.size() == 0) {
                            ApmDataEnum.APM_SEARCH_TIME.tag("3").remove();
                            ApmDataEnum.APM_SEARCH_RATE.tag("3").failedAndEnd(
                                    "tab", "3",
                                    "E5",
                                    "01",
                                    1);
                        } else {
                            ApmDataEnum.APM_SEARCH_TIME.tag("3").addParams("tab", "3");
                            ApmDataEnum.APM_SEARCH_TIME.tag("3").end();
                        }
                        // Called for empty and non-empty results alike, because onResult decides
                        // between showing results and the empty state.
                        onResult(page, anchorResult, keyword);
                    }

                    @Override
                    public void onNetworkError() {
                        ApmDataEnum.APM_SEARCH_TIME.tag("3").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("3").failedAndEnd(
                                "tab", "3",
                                "E6",
                                "01", 600001);
                        onSearchNetworkError(keyword);
                    }

                    @Override
                    public void onFail(Integer statuCode, String message) {
                        ApmDataEnum.APM_SEARCH_TIME.tag("3").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("3").failedAndEnd(
                                "tab", "3",
                                getErrorType(),
                                "01", statuCode);
                        onSearchFail(statuCode, message, keyword);
                    }
                }
        );
    }

    public AnchorSearchPresenter(SearchContract.SearchView view) {
        super(view);
    }

    @Override
    public void loadRecommend() {
        // 主播 tab 无结果时不加载推荐
    }
}
