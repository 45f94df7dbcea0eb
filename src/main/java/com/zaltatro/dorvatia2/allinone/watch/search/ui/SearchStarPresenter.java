/*
 * Drives the star (anchor) tab of search results: it receives result pages from
 * StarSearchPresenter, accumulates them in starList, and rebuilds the whole adapter on each
 * onDataChanged(). The renderer depends on SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled():
 * renderStarsNew() shows every star as a big card, while renderStarsLegacy() puts a full-match
 * card first and lays the rest out as grid cells. Side content, namely the game card, banner,
 * dynamics detail and callback star, is stored in fields and merged in on the next render. The
 * dynamics and callback requests are keyed by kugouId so that stale responses are dropped.
 * shouldDefer() from the base page suppresses re-renders at several points, and resetPaging()
 * clears all of this state.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.stats.TabStatHelper;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.StarSearchPresenter;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFooterEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTitleEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchAnchorFeedbackHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchExposureHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchStarPresenter extends BaseListPage {

    /**
     * Receives 0 when showBanner() gets null and 1 otherwise; it is called on every showBanner(),
     * even when nothing changes.
     */
    public interface BannerStateListener {
        void onBannerStateChanged(int state);
    }

    private SearchBannerEntity bannerEntity = null;
    private SearchBigCardPlayer companionView;
    private GameItemEntity gameItem;
    private DynamicsDetailEntity dynamicsEntity;
    private CallbackStarListEntity.CallbackStarSingleEntityWrap callbackStarWrap;
    /**
     * These ids remember which star the last dynamics and callback requests were for, so that
     * repeat requests are skipped and late responses for another star are ignored.
     */
    private long lastStarKugouId;
    private long lastCallbackKugouId;
    private final List<StarEntity> starList = new ArrayList<>();
    private BannerStateListener bannerListener;
    /**
     * Index in starList where the search matches end once there are no more pages; -1 means the
     * list is not split.
     */
    private int firstEmptyIndex = -1;
    /**
     * Once a game item has been rendered this stays true until resetPaging(), and it keeps the
     * banner hidden for the rest of that period.
     */
    private boolean hasGameCard = false;
    private boolean hasFullMatch = false;

    /**
     * In big-card style no PlaylistHost is passed to the base page; bindView() creates a
     * SearchBigCardPlayer instead.
     */
    public SearchStarPresenter(Activity activity, int categoryId, int tabIndex, PlaylistHost playlistHost) {
        super(activity, categoryId, tabIndex,
                SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled() ? null : playlistHost);
    }

    @Override
    public void bindView(View mainView) {
        super.bindView(mainView);
        // The player is created only once, even if bindView() runs again.
        if (SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled() && companionView == null) {
            companionView = new SearchBigCardPlayer(recyclerView, layoutManager);
        }
    }

    @Override
    protected int getPageCode() {
        return 4004;
    }

    @Override
    public void showPlaceholder() {
        // Records the last visible position as renderedPosition before rebuilding the list.
        if (shouldDefer()) return;
        renderedPosition = lastVisiblePosition;
        onDataChanged();
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new StarSearchPresenter(this);
    }

    @Override
    public void onResult(int loadType, Object result, String searchWord) {
        // The instanceof check also returns on null, so starResult is non-null from here on.
        if (!(result instanceof SearchStarResult)) return;
        SearchStarResult starResult = (SearchStarResult) result;
        if (starResult != null) {
            // On later pages, entries already present in starList are removed from the incoming
            // page before it is appended.
            DisplayUtils.filterList(starResult.starList, loadType == 1 ? null : starList);
        }
        // The total, game card and return statistic are updated only for loadType 1, and only when
        // a resultListener is set.
        if (loadType == 1 && resultListener != null) {
            resultListener.onResultCount(starResult.total);
            adapter.setTotal(starResult.total);
            setGameItem(starResult.gameZone);
            // The count is capped in the statistic text: a total of 150 is sent as "99+", while 42
            // is sent as "42".
            String tabText = TabStatHelper.totalTransform(pageType) + "#" + searchWord + "#" + ((starResult.total > 99) ? "99+" : Integer.valueOf(starResult.total));
            String currentTabText = TabStatHelper.currentTabTransform(currentTabIndex) + "#" + subKeyword;
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_search_pg_result_livetab_return.getKey(), currentTabText, tabText);
        }
        recyclerView.setVisibility(View.VISIBLE);

        hasMore = starResult.hasNext;
        // firstEmptyIndex is reset before appendStars(), so the render triggered there shows the
        // list unsplit; the split index is set only afterwards.
        firstEmptyIndex = -1;
        appendStars(starResult.starList, loadType);
        // Posting runs exposure tracking after the RecyclerView has laid out the new items.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onScrollIdle();
            }
        });

        if (loadType == 1) {
            // Clearing the ids lets a new search for the same star fetch its dynamics and callback
            // data again, because appendStars() has just discarded the old data.
            lastStarKugouId = 0;
            lastCallbackKugouId = 0;
        }
        if (loadType == 1 && starResult.starList != null && !starResult.starList.isEmpty()) {
            StarEntity starEntity = starResult.starList.get(0);
            // hasFullMatch is set here only while rendering is deferred; otherwise
            // renderStarsLegacy() sets it when it shows the full-match card.
            if (shouldDefer() && starEntity != null && starEntity.isFullMatch() && gameItem == null) {
                hasFullMatch = true;
            }
            if (hasFullMatch) {
                loadDynamics(starEntity);
                loadCallbackStar(starEntity);
            }
        }

        if (!hasMore) {
            // When the matches are exhausted, their count becomes the split point. loadMore() is
            // then asked for more entries, which renderStarsNew() places after a footer and a
            // second title; it is not called when there were no matches.
            firstEmptyIndex = starList.size();
            if (firstEmptyIndex > 0 && presenter != null) {
                presenter.loadMore();
            }
        }
    }

    private void loadDynamics(final StarEntity starEntity) {
        if (starEntity == null) return;
        // Returns early when the same star was already requested.
        if (lastStarKugouId != 0 && starEntity.kugouId == lastStarKugouId) return;
        lastStarKugouId = starEntity.kugouId;

        DynamicsProtocol starDynamicsProtocol = new DynamicsProtocol(getContext2());
        starDynamicsProtocol.requestDetail(false, lastStarKugouId, 1, true, false, 1, new NetworkCallbacks.ResponseCallback<DynamicsDetailEntity>() {
            @Override
            public void onSuccess(DynamicsDetailEntity result) {
                onDynamicsLoaded(result);
            }

            private void onDynamicsLoaded(DynamicsDetailEntity entity) {
                if (isActivityUnavailable()) return;
                // Drops the response if another star was requested after this one; failures and
                // network errors leave the current state unchanged.
                if (lastStarKugouId != starEntity.kugouId) return;
                dynamicsEntity = entity;
                if (shouldDefer()) return;
                onDataChanged();
            }

            @Override
            public void onFail(Integer result, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadCallbackStar(final StarEntity starEntity) {
        // The callback-star request is made only when FAConstant.anchorRecallSearchShow() allows
        // it.
        if (!FAConstant.anchorRecallSearchShow()) return;
        if (starEntity == null) return;
        if (lastCallbackKugouId != 0 && starEntity.kugouId == lastCallbackKugouId) return;
        lastCallbackKugouId = starEntity.kugouId;

        CallbackStarApi.instance.fetchHighStarRecall(lastCallbackKugouId, 3,
                new NetworkCallbacks.ObjectCallback<CallbackStarListEntity>() {
                    @Override
                    public void onSuccess(CallbackStarListEntity result) {
                        onCallbackLoaded(result);
                    }

                    private void onCallbackLoaded(CallbackStarListEntity entity) {
                        if (isActivityUnavailable()) return;
                        if (lastCallbackKugouId != starEntity.kugouId) return;
                        if (entity == null) return;
                        List<CallbackStarListEntity.CallbackStarSingleEntity> list = entity.getList();
                        if (list != null && list.size() > 0) {
                            // The wrapper object is reused and only the first entry of the list is
                            // kept; an empty list leaves the previous data in place.
                            if (callbackStarWrap == null) {
                                callbackStarWrap = new CallbackStarListEntity.CallbackStarSingleEntityWrap();
                            }
                            callbackStarWrap.setData(list.get(0));
                        }
                        if (shouldDefer()) return;
                        onDataChanged();
                    }

                    @Override
                    public void onFail(Integer result, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    @Override
    public void onStarListLoaded(int loadType, List<StarEntity> starEntries) {
        // Entries already in starList are removed first, and if nothing new remains there is no
        // re-render and no exposure pass.
        DisplayUtils.filterList(starEntries, starList);
        if (starEntries == null || starEntries.isEmpty()) return;
        appendStars(starEntries, loadType);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onScrollIdle();
            }
        });
    }

    @Override
    public void showBanner(SearchBannerEntity bannerEntity) {
        if (bannerListener != null) bannerListener.onBannerStateChanged(bannerEntity == null ? 0 : 1);
        // Returns early when the banner was null and stays null; any other change is stored and
        // rendered.
        if (this.bannerEntity == null && bannerEntity == null) return;
        this.bannerEntity = bannerEntity;
        if (shouldDefer()) return;
        onDataChanged();
    }

    @Override
    protected void onScrollIdle() {
        if (adapter == null || layoutManager == null) return;
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        if (firstItemPosition < 0) firstItemPosition = 0;
        if (firstItemPosition >= itemCount) return;
        if (lastItemPosition < firstItemPosition || lastItemPosition >= itemCount) return;
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof StarEntity) {
                StarEntity starEntity = (StarEntity) item;
                if (starEntity.uiType == 4) {
                    SearchExposureHelper.onBigCardShowEvent(starEntity);
                } else if (!starEntity.isFullMatch()) {
                    SearchExposureHelper.onStarShowEvent(starEntity.kugouId, starEntity.isLiving());
                }
            }
        }
    }

    public void appendStars(List<StarEntity> payload, int loadType) {
        // An empty payload changes nothing, so loadType 1 with no items does not clear the old
        // list here.
        if (CollectionUtils.isEmpty(payload)) return;
        if (loadType == 1) {
            // loadType 1 starts a new list, so the dynamics and callback data tied to the old
            // first star are dropped as well.
            dynamicsEntity = null;
            callbackStarWrap = null;
            starList.clear();
        }
        starList.addAll(payload);

        // While deferred, a new list is rendered only if it reaches beyond the last shown position
        // by a margin. In legacy style, with lastShowItemPosition 5, a list of 11 is skipped (5 +
        // 6 >= 11) but a list of 12 is rendered.
        if (shouldDefer() && loadType == 1) {
            if (SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled()) {
                if (lastShowItemPosition + 2 >= starList.size()) return;
            } else {
                if (lastShowItemPosition + 6 >= starList.size()) return;
            }
        }
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        if (SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled()) {
            renderStarsNew();
        } else {
            renderStarsLegacy();
        }
    }

    public void renderStarsNew() {
        if (adapter == null) return;
        // The adapter is rebuilt from scratch on each call, in the order game card, banner (only
        // without a game card), then stars.
        adapter.clear();
        if (gameItem != null) {
            hasGameCard = true;
            adapter.addItem(gameItem);
        }
        if (bannerEntity != null && !hasGameCard) {
            adapter.addItem(bannerEntity);
        }

        // Works on a copy, so the subList views below do not change starList itself; the
        // StarEntity objects are still shared with it.
        List<StarEntity> list = new ArrayList<>(starList);
        int totalSize = list.size();
        for (int i = 0; i < totalSize; i++) {
            StarEntity starEntity = list.get(i);
            if (starEntity != null) {
                starEntity.uiType = 4;
            }
        }

        if (totalSize > 0) {
            // With 8 stars and firstEmptyIndex 5, this adds stars 0–4, then a footer, then a
            // title, then stars 5–7. The footer text is chosen by whether firstEmptyIndex is 0.
            if (!hasMore && firstEmptyIndex >= 0) {
                List<StarEntity> nonEmptyPart = list.subList(0, firstEmptyIndex);
                adapter.addItems(nonEmptyPart);
                String emptyMsg = firstEmptyIndex <= 0 ?
                        "没有搜索到相关直播" : "没有其他相关直播了";
                adapter.addItem(new SearchFooterEntity(emptyMsg));
                if (totalSize > firstEmptyIndex) {
                    List<StarEntity> emptyPart = list.subList(firstEmptyIndex, totalSize);
                    adapter.addItem(new SearchTitleEntity("热门直播"));
                    adapter.addItems(emptyPart);
                }
            } else {
                adapter.addItems(list);
            }
        }

        adapter.refresh();
        restoreLastPosition();
    }

    public void renderStarsLegacy() {
        try {
            // The whole rebuild is inside try, so an exception skips refresh() and
            // restoreLastPosition() and is only printed.
            if (adapter == null) return;
            StarEntity firstStar = null;
            List<StarEntity> sublist = null;
            if (!CollectionUtils.isEmpty(starList)) {
                sublist = new ArrayList<>(starList);
                firstStar = sublist.get(0);
            }

            adapter.clear();
            if (gameItem != null) {
                hasGameCard = true;
                adapter.addItem(gameItem);
                // A game card clears the first star's full-match flag; this changes the shared
                // StarEntity, so the full-match card stays suppressed on later renders too.
                if (firstStar != null) {
                    firstStar.setFullMatch(0);
                }
            }
            // A full-match first star gets uiType 1 and the loaded dynamics and callback data, and
            // is removed from the grid part.
            if (firstStar != null && firstStar.isFullMatch()) {
                hasFullMatch = true;
                firstStar.uiType = 1;
                firstStar._dynamicsEntity = dynamicsEntity;
                firstStar.mCallbackStarEntity = callbackStarWrap;
                adapter.addItem(firstStar);
                sublist = sublist.subList(1, sublist.size());
            }
            if (bannerEntity != null && !hasGameCard) {
                adapter.addItem(bannerEntity);
            }
            // The section title appears only when something is shown above the grid.
            if (!CollectionUtils.isEmpty(sublist) && (hasGameCard || hasFullMatch)) {
                adapter.addItem(new SearchTitleEntity("相关直播"));
            }
            if (!CollectionUtils.isEmpty(sublist)) {
                int size = sublist.size();
                for (int i = 0; i < size; i++) {
                    StarEntity e = sublist.get(i);
                    if (e != null) {
                        // Each star's uiType depends on its column. With 3 columns, indexes 0, 1,
                        // 2 and 3 get 2, 5, 3 and 2. With 1 column the first test always matches,
                        // so every cell gets 2.
                        int columnCount = GridSpanHelper.INSTANCE.getColumnCount();
                        if (i % columnCount == 0) {
                            e.uiType = 2;
                        } else if ((i + 1) % columnCount == 0) {
                            e.uiType = 3;
                        } else {
                            e.uiType = 5;
                        }
                    }
                }
                adapter.addItems(sublist);
            } else {
                // With no grid stars left, buildResultList() adds the empty entity unless a game
                // or full-match card is already shown.
                buildResultList();
            }
            adapter.refresh();
            restoreLastPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildResultList() {
        if (!hasGameCard && !hasFullMatch) {
            adapter.addItem(new SearchEmptyEntity());
        }
        super.buildResultList();
    }

    public void setGameItem(GameItemEntity gameItem) {
        // An item that is null or fails isDataValid() clears the game card; a valid one gets score
        // 100 and sends a show event with its name and a "1"/"0" message-layout flag.
        if (gameItem != null && gameItem.isDataValid()) {
            this.gameItem = gameItem;
        } else {
            this.gameItem = null;
        }
        if (this.gameItem != null) {
            this.gameItem.setScore(100);
            String gameName = this.gameItem.getName();
            String isShowMsg = this.gameItem.isShowMsgLayout() ? "1" : "0";
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_search_youxi_card_show", gameName, isShowMsg);
        }
    }

    @Override
    public void setInteractive(boolean toInteract) {
        // Interactivity is passed on to the adapter and to the big-card player, so playback
        // follows the page's visibility.
        super.setInteractive(toInteract);
        if (adapter != null) {
            adapter.setVisibleToUser(toInteract);
        }
        if (companionView != null) {
            companionView.setPlaying(toInteract);
        }
    }

    public void setBannerListener(BannerStateListener listener) {
        this.bannerListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (companionView != null) {
            companionView.release();
        }
    }

    @Override
    protected void resetPaging() {
        // The sticky flags hasGameCard and hasFullMatch are reset here, together with all stored
        // results and side content.
        super.resetPaging();
        bannerEntity = null;
        gameItem = null;
        dynamicsEntity = null;
        callbackStarWrap = null;
        starList.clear();
        hasGameCard = false;
        hasFullMatch = false;
    }
}
