/*
 * Turns repository results for the recommendation list into view calls: the repository's callback
 * sends each success to handleRefreshOption and each failure to handleRepositoryEvent. A success
 * redraws the list by its mode, then reports the refresh or load-more state from its request
 * parameters, then runs per-business updates such as the top-one entry. When the realtime loop
 * flag is on at construction, a RefreshHelper supplies live room info that is pushed after each
 * list report and merged into anchor items on talent and skill events. onDestroy drops the view,
 * after which repository results are ignored.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.presenter;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntityII;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomRealTimeInfoEntity;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager;
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureFlagCache;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ErrorInfo;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.HomeRecommendRepository;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity;
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams;
import com.zaltatro.dorvatia.modul.mainframe.recommend.slide.RecommendItemHelper;

import java.util.Iterator;
import java.util.List;

public class RecommendPresenterImpl implements ListHelper.RealTimeListener, RecommendContract.RecommendPresenter {
    private static final String TAG;
    /**
     * Set to null by onDestroy; every callback checks it, so repository results that arrive after
     * destruction reach no view.
     */
    private RecommendContract.RecommendView view;
    private final HomeRecommendRepository repository;
    /**
     * Created only in the constructor and only when the realtime unify loop flag is on; while
     * null, real-time lookups return null and pushes and merges are skipped.
     */
    private RefreshHelper roomInfoHelper;
    /**
     * True until the first requestData call, so the cache check in requestData runs at most once
     * per presenter, and only if that first call asks for the first page.
     */
    private boolean isFirstRequest;

    public RecommendPresenterImpl(RecommendContract.RecommendView view) {
        super();
        this.isFirstRequest = true;
        this.view = view;
        // The repository gets the host activity and a callback that routes each load result back
        // into this presenter through two handlers.
        this.repository = new HomeRecommendRepository(view.getHostActivity(), new RecommendResultCallback() {
            @Override
            public void onDataLoadSuccess(final RefreshOption refreshOption) {
                RecommendPresenterImpl.this.handleRefreshOption(refreshOption);
            }

            @Override
            public void onDataLoadFailed(final ErrorInfo errorInfo) {
                RecommendPresenterImpl.this.handleRepositoryEvent(errorInfo);
            }
        });
        if (FAConstant.isRealtimeUnifyLoopEnabled() && this.roomInfoHelper == null) {
            (this.roomInfoHelper = new RefreshHelper(view.getHostActivity(), this, 3002)).setListHelperCallback(view.getHelper());
        }
        this.init();
    }

    /**
     * Handles a successful load in three stages whose order matters: list redraw, refresh state
     * report, business updates. An inactive page still gets the update when the option's refresh
     * flag is set.
     */
    private void handleRefreshOption(final RefreshOption refreshOption) {
        if (this.view == null) {
            return;
        }
        if (!this.view.isPageActive() && !refreshOption.getRefreshFlag()) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug(RecommendPresenterImpl.TAG, "handleRefreshOption refreshOption = " + refreshOption);
        }
        // Runs before the list is shown, so the stored gray count already matches the current
        // items.
        this.adjustLastIndex();
        // The mode checks are exclusive; an option that matches none leaves the displayed list
        // unchanged, though its state and business ids are still handled.
        if (refreshOption.isModeMinus1()) {
            this.view.showList(this.repository.getItems());
        } else if (refreshOption.isModeThree()) {
            this.view.showListAt(this.repository.getItems(), refreshOption.getOptionValue());
        } else if (refreshOption.isModeOne()) {
            this.view.showListRange(this.repository.getItems(), refreshOption.getOptionValue(), refreshOption.getOptionExtra());
        } else if (refreshOption.isModeTwo()) {
            this.view.appendList(this.repository.getItems(), refreshOption.getOptionValue());
        }
        // Only the first matching state is reported, in this order: cancelled, refresh, pending from
        // top, pending not from top. Cancelled counts as automatic (mode 5) and a refresh as manual
        // (mode 3). getItem() must not return null here.
        final DataRequestParams requestParams = refreshOption.getRequestParams();
        if (requestParams != null) {
            final boolean bestFlag = requestParams.getItem().isRefresh();
            final boolean cancelled = requestParams.getCancelled();
            final boolean pendingFromTop = requestParams.isPendingFromTop();
            final boolean pendingNotFromTop = requestParams.isPendingNotFromTop();
            if (cancelled) {
                this.onListDataRefresh(RecommendBusinessConfig.getDefaultPageSize(), false, true);
            } else if (bestFlag) {
                this.onListDataRefresh(RecommendBusinessConfig.getDefaultPageSize(), false, false);
            } else if (pendingFromTop) {
                this.onListDataLoadMore(RecommendBusinessConfig.getDefaultPageSize(), false, true, refreshOption.getOptionExtra());
            } else if (pendingNotFromTop) {
                this.onListDataLoadMore(RecommendBusinessConfig.getDefaultPageSize(), false, false, refreshOption.getOptionExtra());
            }
        }
        final List<Integer> businessIds = refreshOption.getBusinessIds();
        // Ids are handled in list order: 1 asks the view for mode 9 with size 0, 2 checks the
        // top-one entry, any other id is ignored, and a repeated id is handled again.
        if (!CollectionUtils.isEmpty(businessIds)) {
            for (int count = businessIds.size(), i = 0; i < count; ++i) {
                final int businessId = businessIds.get(i);
                if (businessId == 1) {
                    this.view.showListData(9, 0, false, System.currentTimeMillis());
                } else if (businessId == 2) {
                    this.handleTopOneUpdate(refreshOption);
                }
            }
        }
    }

    /**
     * Acts only while the option is idle and a top-one entry exists within the configured search
     * range. Each set flag is cleared after it is reported, so the view hears of one change once;
     * the banner flag is cleared with no view call.
     */
    private void handleTopOneUpdate(final RefreshOption refreshOption) {
        final TopOneEntity topOne = RecommendItemHelper.findTopOne(this.repository.getItems(), RecommendBusinessConfig.getFindFixedBusinessItemMaxIndex());
        if (topOne != null && this.view != null && refreshOption != null && refreshOption.isIdle()) {
            if (topOne.isHeadlineDataRefresh()) {
                this.view.showHeadlineRefresh();
                topOne.setHeadlineDataRefresh(false);
            }
            if (topOne.isTopBannerDataRefresh()) {
                topOne.setTopBannerDataRefresh(false);
            }
            // A pending battle comment refresh wins over a battle data refresh; the battle flag is
            // cleared even when no battle entity is present, while the comment flag is cleared
            // only when it is reported.
            if (topOne.isBattleDataRefresh()) {
                if (topOne.getBattleEntity() != null) {
                    if (topOne.getBattleEntity().isBattleCommentRefresh()) {
                        this.view.showBattleComment();
                        topOne.getBattleEntity().setBattleCommentRefresh(false);
                    } else {
                        this.view.showBattleData();
                    }
                }
                topOne.setBattleDataRefresh(false);
            }
        }
    }

    /**
     * Unlike successes, failures are always dropped while the page is inactive. Network errors go
     * to showNetworkError; other errors go to showRequestFail with their code and message.
     */
    private void handleRepositoryEvent(final ErrorInfo errorInfo) {
        if (this.view == null || !this.view.isPageActive()) {
            return;
        }
        if (errorInfo.isNetError()) {
            this.onNetworkError();
        } else {
            this.onRequestFail(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * Example: with a stored count of 6, the item at index 5 is checked; if its span index is 0
     * the count becomes 7. A count of 0 or less, or no anchor item at that index, leaves it as is.
     */
    private void adjustLastIndex() {
        int resolveGrayItemCount = UiGrayTools.resolveGrayItemCount();
        if (resolveGrayItemCount <= 0) {
            return;
        }
        // Move the stored count one further when the last counted item starts a new span row.
        CategoryAnchorItem itemAt = RecommendItemHelper.getAnchorItemAt(this.repository.getItems(), resolveGrayItemCount - 1);
        if (itemAt != null && itemAt.getItemSpanIndex() == 0) {
            resolveGrayItemCount++;
            UiGrayTools.updateGrayItemCount(resolveGrayItemCount);
        }
    }

    /**
     * Returns the configured default page size, the same value handed to the refresh and load-more
     * reports.
     */
    @Override
    public int getChannelId() {
        return RecommendBusinessConfig.getDefaultPageSize();
    }

    @Override
    public void setHeaderHidden(boolean enabled) {
    }

    /**
     * Hiding the header pauses automatic refresh in the repository, and showing it resumes it.
     */
    @Override
    public void setHeaderVisible(boolean flag) {
        if (this.repository != null) {
            this.repository.setAutoRefreshPaused(!flag);
        }
    }

    /**
     * Lifecycle calls are renamed on the way down: onStop pauses the repository, onStart resumes
     * it and onPause clears its items.
     */
    @Override
    public void onStop() {
        if (this.repository != null) {
            this.repository.onPause();
        }
    }

    /**
     * The position is used as an index into the repository's items, and the item there is removed.
     */
    @Override
    public void setListPosition(int currentPosition) {
        if (this.repository != null) {
            this.repository.removeItemAt(currentPosition);
        }
    }

    @Override
    public void updateAnchorItem(CategoryAnchorItem anchorItem, int index) {
        if (this.repository != null) {
            this.repository.insertItemAt(anchorItem, index);
        }
    }

    /**
     * The red packet helper gets a lookup by id that goes through the RefreshHelper and yields
     * null when that helper was never created. A null helper argument is ignored.
     */
    @Override
    public void bindRedPacketHelper(final RedPacketHelper redPacketHelper) {
        if (redPacketHelper != null) {
            redPacketHelper.setRealTimeInfoProvider(this::getRealTimeInfo);
        }
    }

    private RoomRealTimeInfoEntity getRealTimeInfo(final long n) {
        if (this.roomInfoHelper != null) {
            return this.roomInfoHelper.getRealTimeInfo(n);
        }
        return null;
    }

    @Override
    public void onStart() {
        if (this.repository != null) {
            this.repository.onResume();
        }
    }

    @Override
    public void onExtraRefresh() {
    }

    @Override
    public void onGameStateChangeEvent() {
    }

    @Override
    public void onSongChangeEvent() {
    }

    @Override
    public MediaRequest getMediaPlayer() {
        if (this.repository != null) {
            return this.repository.getPlayerState();
        }
        return null;
    }

    @Override
    public void onPause() {
        if (this.repository != null) {
            this.repository.clearItems();
        }
    }

    /**
     * Hands the view helper's current items to the RefreshHelper with false as its second
     * argument; a null list or an absent helper means nothing is sent.
     */
    private void pushRealTimeInfo(final List<ListHelper.Item> list) {
        if (this.roomInfoHelper != null) {
            if (list == null) {
                return;
            }
            this.roomInfoHelper.updateItems(list, false);
        }
    }

    /**
     * Merges live room info into anchor items in place. An item with roomId 0 or less is skipped
     * unless it is a talent headline, and a kept item has its V2 labels cleared first. Headline
     * items update each child by kugouId, others update themselves, and a null lookup result is
     * still set.
     */
    private void refreshRealTimeInfo() {
        final List<CategoryAnchorItem> anchorItems = RecommendItemHelper.getAnchorItems(this.repository.getItems());
        if (!com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils.isEmpty(anchorItems)) {
            for (final CategoryAnchorItem categoryAnchorItem : anchorItems) {
                if (categoryAnchorItem != null) {
                    if (categoryAnchorItem.roomId <= 0) {
                        if (!categoryAnchorItem.isTalentHeadline()) {
                            continue;
                        }
                    }
                    if (this.roomInfoHelper != null) {
                        categoryAnchorItem.clearLableV2();
                        if (categoryAnchorItem.isTalentHeadline() && categoryAnchorItem.data != null) {
                            final Iterator<CategoryAnchorItem> iterator2 = categoryAnchorItem.data.iterator();
                            while (iterator2.hasNext()) {
                                final CategoryAnchorItem categoryAnchorItem2 = iterator2.next();
                                if (categoryAnchorItem2 != null) {
                                    final RoomRealTimeInfoEntity realTimeInfo = this.roomInfoHelper.getRealTimeInfo(categoryAnchorItem2.kugouId);
                                    if (realTimeInfo != null && realTimeInfo.liveTitles != null) {
                                        // Only title types 41 and 43 are kept for headline entries.
                                        final Iterator<LiveTitleEntityII> iterator3 = realTimeInfo.liveTitles.iterator();
                                        while (iterator3.hasNext()) {
                                            final LiveTitleEntityII liveTitleEntityII = iterator3.next();
                                            if (liveTitleEntityII != null && (liveTitleEntityII.getTitleType() == 41 || liveTitleEntityII.getTitleType() == 43)) {
                                                continue;
                                            }
                                            // Removal edits the title list of the entity the
                                            // helper returned, so the filtered titles are what
                                            // gets set on the child.
                                            iterator3.remove();
                                        }
                                    }
                                    categoryAnchorItem2.setRealTimeInfo(realTimeInfo);
                                }
                            }
                        } else {
                            categoryAnchorItem.setRealTimeInfo(this.roomInfoHelper.getRealTimeInfo(categoryAnchorItem.kugouId));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a refresh to the view as mode 5 when automatic or 3 when manual, stamped with the
     * current time, then pushes the refreshed items for live info.
     */
    public void onListDataRefresh(int size, boolean isFromCache, boolean isAutomatic) {
        AppLog.verboseFormat(RecommendPresenterImpl.TAG, "onListDataRefresh, size = %d, isFromCache = %s,  isAutomatic = %s", size, isFromCache, isAutomatic);
        if (this.view != null) {
            this.view.showListData(isAutomatic ? 5 : 3, size, isFromCache, System.currentTimeMillis());
            this.pushRealTimeInfo(this.view.getHelper().getItems());
        }
    }

    /**
     * From handleRefreshOption, realFromIndex is the default page size, userNotice is false and
     * becomes the view's isFromCache, pageIndex tells whether loading was pending from the top,
     * and loadMoreCount is the option extra, passed on as the direction hint.
     */
    public void onListDataLoadMore(final int realFromIndex, final boolean userNotice, final boolean pageIndex, final int loadMoreCount) {
        AppLog.verboseFormat(RecommendPresenterImpl.TAG, "onListDataLoadMore, size = %d ", realFromIndex);
        if (this.view != null) {
            // When true, the list's stream preloader is reset before the view is given the load-more
            // result. Otherwise the feature flag chooses between showLoadMoreData and
            // showListData, both with mode 4.
            if (pageIndex) {
                AppLifeCycleAgent.getInstance().getPreloader().reset();
                this.view.showLoadMoreResult(realFromIndex, userNotice, System.currentTimeMillis(), loadMoreCount);
            } else if (FeatureFlagCache.isFeatureEnabled()) {
                this.view.showLoadMoreData(4, realFromIndex, userNotice, System.currentTimeMillis(), loadMoreCount);
            } else {
                this.view.showListData(4, realFromIndex, userNotice, System.currentTimeMillis());
            }
            this.pushRealTimeInfo(this.view.getHelper().getItems());
        }
    }

    public void onNetworkError() {
        AppLog.debug(RecommendPresenterImpl.TAG, "onNetworkError ");
        if (this.view != null) {
            this.view.showNetworkError();
        }
    }

    /**
     * Failures are always reported as not from cache; a null code is passed through unchanged.
     */
    public void onRequestFail(final Integer n, final String s) {
        AppLog.verboseFormat(RecommendPresenterImpl.TAG, "onRequestFail -> errorCode = %s, errorMessage = %s", n, s);
        if (this.view != null) {
            this.view.showRequestFail(false, n, s);
        }
    }

    /**
     * Live info is merged into the items before the view is told, so the view redraws with the
     * updated labels.
     */
    @Override
    public void onTalentAndSkillChangeEvent() {
        this.refreshRealTimeInfo();
        if (this.view != null) {
            this.view.onTalentAndSkillChangeEvent();
        }
    }

    /**
     * The repository is released and later callbacks return early; the repository field itself
     * stays set, so later calls still reach it.
     */
    @Override
    public void onDestroy() {
        if (this.repository != null) {
            this.repository.release();
        }
        this.view = null;
    }

    /**
     * The mode value is passed to the repository as the index of the item to refresh.
     */
    @Override
    public void setSortMode(final int n) {
        if (this.repository != null) {
            this.repository.refreshItemAt(n);
        }
    }

    @Override
    public void requestPartData(final boolean pause, final boolean previous) {
        AppLog.verboseFormat(RecommendPresenterImpl.TAG, "requestPartData -> isAutomatic = %s ", pause);
        if (this.repository != null) {
            this.repository.requestPartData(pause, previous);
        }
    }

    @Override
    public void requestData(final PageRequest pageRequest, final boolean pause) {
        AppLog.verboseFormat(RecommendPresenterImpl.TAG, "requestData -> page = %d ", pageRequest.getPage());
        if (this.repository != null) {
            // A request for a later page that is not paused calls the repository's onDestroy
            // before the new request is made.
            if (!pageRequest.isFirstPage() && !pause) {
                this.repository.onDestroy();
            }
            // Example: a first call for page p with pause true builds ParamConfig(3002, p, 1), and
            // its acceptance result becomes the page's hasCache flag.
            if (pageRequest != null && this.isFirstRequest && pageRequest.isFirstPage()) {
                pageRequest.setHasCache(CacheTaskManager.INSTANCE.acceptConfig(new ParamConfig(3002, pageRequest.getPage(), pause ? 1 : 0)));
            }
            // Cleared on every call, so if the first call is for a later page the cache check
            // never runs.
            this.isFirstRequest = false;
            this.repository.requestData(pageRequest, pause);
        }
    }

    @Override
    public boolean isLoadingMore() {
        if (this.repository != null) {
            return this.repository.isLoading();
        }
        return false;
    }

    @Override
    public void setAutoRefreshEnabled(final boolean automatic) {
        if (this.repository != null) {
            this.repository.setAutomatic(automatic);
        }
    }

    /**
     * Visibility goes both to the repository's refresh switch and to the RefreshHelper, which also
     * receives the forced flag.
     */
    @Override
    public void onVisibilityChanged(final boolean refreshEnabled, final boolean forced) {
        if (this.repository != null) {
            this.repository.setRefreshEnabled(refreshEnabled);
        }
        if (this.roomInfoHelper != null) {
            this.roomInfoHelper.onVisibilityChanged(refreshEnabled, forced);
        }
    }

    @Override
    public RecExtEntity getRecExtEntity() {
        if (this.repository != null) {
            return this.repository.getRecExtEntity();
        }
        return null;
    }

    /**
     * Linear scan returning the first anchor item with the room id; other entries are skipped but
     * still counted. Example: for [header, anchor with room 7], id 7 gives 1; no match or an empty
     * list gives -1.
     */
    @Override
    public int findPositionByRoomId(final int n) {
        if (this.repository != null) {
            final List<Object> items = this.repository.getItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); ++i) {
                    final Object value = items.get(i);
                    if (value != null && value instanceof CategoryAnchorItem && ((CategoryAnchorItem) value).roomId == n) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    static {
        TAG = RecommendPresenterImpl.class.getSimpleName();
    }

    private void init() {
    }
}
