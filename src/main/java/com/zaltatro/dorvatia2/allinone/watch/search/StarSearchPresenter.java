/*
 * Drives the star tab of search, which combines three sources: paged search results from one of
 * two tasks chosen by SearchAnchorFeedbackHelper, a banner fetched with each new search, and a
 * fallback star list. The fallback appears only when the first page came back empty and no banner
 * is loading or shown. loadRecommend is called both from onResult and from the banner fallback,
 * and it returns unless resultState and bannerState are both 0, so whichever finishes last
 * triggers it. After a non-empty first page, loadMore appends further star pages, tracked by
 * nextPage and hasMore.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.FxSearchLiveTask;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.KgSearchStarTask;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.SearchDataLoader;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchAnchorFeedbackHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class StarSearchPresenter extends SearchTabPresenter<SearchStarResult> {
    public StarSearchPresenter(SearchContract.SearchView view) {
        super(view);
    }

    private int bannerState = 0;  // 0: 无, -1: 加载中, 1: 有
    /**
     * Last has-more flag from loadStarPage; once it is false, loadMore returns until resetPaging
     * runs on the next search.
     */
    private boolean hasMore = true;
    /**
     * Page number for the next loadStarPage call; it starts at 1 and grows by one per loaded page.
     * The view receives page + nextPage, so with one search page received, the first extra page is
     * shown as page 2.
     */
    private int nextPage = 1;

    @Override
    public void loadRecommend() {
        // While the banner is loading (-1) or shown (1), no fallback list is fetched;
        // applyFallback resets it to 0 and calls this method again.
        if (bannerState != 0) {
            return;
        }

        if (recommendLoading) {
            return;
        }
        if (resultState != 0) {
            return;
        }
        recommendLoading = true;
        getView().showEmpty();
        SearchDataLoader.loadStars(4004, new SearchDataLoader.StarListCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> starList, boolean hasMore) {
                recommendLoading = false;
                if (isDetached()) {
                    return;
                }
                DisplayUtils.filterList(starList, null);
                if (starList == null || starList.size() < SearchResultAdapter.DEFAULT_SPAN_COUNT) {
                    getView().hideLoading();
                    return;
                }
                StatisticsEvents.onEvent(getView().getViewContext(), "fx_search_noresults_recommend_show");
                // In the big-card style, the fallback stars are converted and passed to
                // showStarList, numbered as the page after those received (page + nextPage,
                // normally 2 after an empty first page); otherwise the plain recommendation list
                // is shown, followed by song details.
                if (SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled()) {
                    List<StarEntity> entities = toStarEntities(starList);
                    getView().showStarList(page + nextPage, entities);
                } else {
                    getView().showRecommendList(starList);
                    fetchSongInfo(starList);
                }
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

    private void resetPaging() {
        hasMore = true;
        nextPage = 1;
    }

    @Override
    public void loadMore() {
        if (!FAConstant.isSearchGeneralEnabled()) {
            return;
        }
        // Extra pages are loaded only after a non-empty first page (resultState 1).
        if (resultState != 1) {
            return;
        }
        if (getView() == null || getView().isFinishing()) {
            return;
        }
        // Shares recommendLoading with loadRecommend, so an extra-page load and a fallback load
        // never run at the same time in this class.
        if (recommendLoading) {
            return;
        }
        if (!hasMore) {
            return;
        }

        recommendLoading = true;
        getView().showLoading();
        SearchDataLoader.loadStarPage(4004, nextPage, new SearchDataLoader.StarListCallback() {
            @Override
            public void onLoaded(List<CategoryAnchorInfo> starList, boolean hasMore) {
                recommendLoading = false;
                if (isDetached()) {
                    return;
                }
                List<StarEntity> entities = toStarEntities(starList);
                // Stores the server's flag and passes it on to the view. The next
                // call returns early once this is false.
                StarSearchPresenter.this.hasMore = hasMore;
                getView().showStarList(page + nextPage, entities);
                // Advanced only on success; a failed load leaves nextPage unchanged, so the next
                // loadMore asks for the same page again.
                nextPage++;
                getView().setHasMore(hasMore);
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

    /**
     * Copies each non-null CategoryAnchorInfo into a StarEntity field by field, turning the
     * channel-room and live checks into 1 or 0; a null or empty input gives an empty list, never
     * null.
     */
    private List<StarEntity> toStarEntities(List<CategoryAnchorInfo> starList) {
        List<StarEntity> entities = new ArrayList<>();
        // 将数据重组为新的 entity
        if (starList != null && !starList.isEmpty()) {
            for (CategoryAnchorInfo anchorInfo : starList) {
                if (anchorInfo == null) {
                    continue;
                }

                StarEntity entity = new StarEntity();

                entity.kugouId = anchorInfo.kugouId;
                entity.roomId = anchorInfo.roomId;
                entity.roomType = anchorInfo.isChannelRoom() ? 1 : 0;

                entity.logo = anchorInfo.getUserLogo();
                entity.nickname = anchorInfo.getNickName();
                entity.repreSong = anchorInfo.repreSong;

                entity.starLevel = anchorInfo.getStarLevel();
                entity.richLevel = anchorInfo.getRichLevel();
                entity.liveStatus = anchorInfo.isLivingPc() ? 1 : 0;
                entity.lastLiveTime = anchorInfo.getLastOnlineTime();
                entity.userId = anchorInfo.getUserId();
                entity.liveMode = anchorInfo.getLiveMode();
                entity.fansCount = anchorInfo.fansCount;
                entity.isPk = anchorInfo.getIsPk();
                entity.roomSlogan = anchorInfo.getLabel();
                entity.roomLabel = anchorInfo.getRoomLabel();
                entity.reviewRoomType = anchorInfo.reviewRoomType;
                entity.signType = anchorInfo.signType;
                entity.coverImage = anchorInfo.getImgPath();
                entity.isFollow = anchorInfo.getFollowStatus();
                entity.roomLayout = anchorInfo.roomLayout;
                entity.labelV2 = anchorInfo.getLabelV2();

                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public void search(String keyword) {
        // If there is no network, the base call returns early, but the paging reset and the banner
        // request below still run.
        super.search(keyword);

        resetPaging();

        // Marks the banner as loading, so a loadRecommend from an empty first page waits for the
        // banner outcome.
        bannerState = -1;

        SearchDataLoader.loadSearchBanners(keyword, new NetworkCallbacks.ResponseCallback<SearchBannerEntity>() {
            @Override
            public void onSuccess(SearchBannerEntity entity) {
                handleBanner(entity);
            }

            public void handleBanner(SearchBannerEntity entity) {
                if (isDetached()) {
                    return;
                }
                // keyword here is the argument of this search call, so a banner that arrives for
                // an older search is ignored.
                if (!isCurrentKeyword(keyword)) {
                    return;
                }
                // A missing banner, or one with id 0, is handled the same way as a failed request.
                if (entity == null || entity.id == 0) {
                    applyFallback();
                    return;
                }
                getView().showKeyword(keyword);
                getView().showBanner(entity);
                StatisticsEvents.onEvent(getView().getViewContext(), "fx_search_noresults_relatedrecommendation_show");
                bannerState = 1;

                getView().hideLoading();
            }

            @Override
            public void onFail(Integer statuCode, String message) {
                if (isDetached()) {
                    return;
                }
                if (!isCurrentKeyword(keyword)) {
                    return;
                }
                applyFallback();
            }

            @Override
            public void onNetworkError() {
                if (isDetached()) {
                    return;
                }
                if (!isCurrentKeyword(keyword)) {
                    return;
                }
                applyFallback();
            }

            // Clears any banner in the view and hands over to loadRecommend, which shows the
            // fallback list only if the first page is already known to be empty.
            private void applyFallback() {
                bannerState = 0;
                getView().showBanner(null);
                loadRecommend();
            }
        });
    }

    @Override
    protected void requestPage(Context context, final int page, final String keyword) {
        // Metrics for this tab use tag "0"; the task is chosen on each request, and either task's
        // response is cast to SearchStarResult and handled the same way.
        ApmDataEnum.APM_SEARCH_TIME.tag("0").startTimeConsuming();
        (SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled() ? new FxSearchLiveTask(context) : new KgSearchStarTask(context)).search(
                page,
                keyword,
                new NetworkCallbacks.ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        handleResult((SearchStarResult) data);
                    }

                    private void handleResult(SearchStarResult starResult) {
                        // An empty star list is counted as a failure in the rate metric, and the
                        // timer is dropped instead of ended.
                        if (starResult == null || starResult.starList == null || starResult.starList.size() == 0) {
                            ApmDataEnum.APM_SEARCH_TIME.tag("0").remove();
                            ApmDataEnum.APM_SEARCH_RATE.tag("0").failedAndEnd(
                                    "tab", "0",
                                    "E5",
                                    "01",
                                    1);
                        } else {
                            ApmDataEnum.APM_SEARCH_TIME.tag("0").addParams("tab", "0");
                            ApmDataEnum.APM_SEARCH_TIME.tag("0").end();
                        }
                        onResult(page, starResult, keyword);
                    }

                    @Override
                    public void onNetworkError() {
                        ApmDataEnum.APM_SEARCH_TIME.tag("0").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("0").failedAndEnd(
                                "tab", "0",
                                "E6",
                                "01", 600001);
                        onSearchNetworkError(keyword);
                    }

                    @Override
                    public void onFail(Integer statuCode, String message) {
                        ApmDataEnum.APM_SEARCH_TIME.tag("0").remove();
                        ApmDataEnum.APM_SEARCH_RATE.tag("0").failedAndEnd(
                                "tab", "0",
                                getErrorType(),
                                "01", statuCode);
                        onSearchFail(statuCode, message, keyword);
                    }
                }
        );
    }
}
