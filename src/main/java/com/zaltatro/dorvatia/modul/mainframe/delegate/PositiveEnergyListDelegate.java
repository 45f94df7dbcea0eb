/*
 * Drives a paged grid of live rooms and MV videos for one column, along with the exposure and
 * click reporting for them. The inner PagingController, a ListPageBase, turns refresh and
 * load-more into presenter load calls, gated by its loading and hasMore flags. The presenter
 * answers through onLoadSuccess, onLoadFailed and onLoadEmpty, which fill PositiveListAdapter and
 * update paging state. A scroll listener triggers load-more, pull refresh and exposure reports,
 * while shownMvIds and shownRoomIds keep each item from being reported again until the delegate is
 * hidden or the list refreshes. Most members null-check fields that only bindView creates.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.core.modul.livehall.entity.OpenRoomEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.adapter.PositiveListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeListHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeRoomListHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.presenter.PositiveListContract;
import com.zaltatro.dorvatia.modul.mainframe.presenter.PositiveListPresenterImpl;
import com.zaltatro.dorvatia.modul.mainframe.protocol.RoomListProtocol;
import com.zaltatro.dorvatia.modul.mainframe.ui.PositiveEnergyListFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.SpacingItemDecoration;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PositiveEnergyListDelegate extends Delegate implements PositiveListContract.PositiveListView {
    private PagingController pagingController;
    private RecyclerView recyclerView;
    private FixGridLayoutManager gridLayoutManager;
    private PositiveListAdapter adapter;
    private TitleMoreEntity titleEntity;
    /**
     * Set in the constructor and used only for onPullRefresh, when the list settles back at its
     * very top.
     */
    private PositiveListContract.PositiveListPresenter pullRefreshListener;
    /**
     * Rebuilt by initPresenter whenever the title changes. PagingController.requestPage sends
     * every page request here.
     */
    private PositiveListContract.PositiveListItemCallback presenter;
    /**
     * Holds the ids already reported as shown in the current visible period. It is cleared on hide
     * and on refresh so that items get reported again.
     */
    private HashSet<String> shownMvIds = new HashSet<>();
    private HashSet<Integer> shownRoomIds = new HashSet<>();
    private FoldableHost.ScreenFoldListener foldListener;
    /**
     * Created on the constructing thread's looper. destroy nulls it, and the null stops later
     * delayed reports from being posted.
     */
    Handler handler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            PositiveEnergyListDelegate.this.reportVisibleMvs();
        }
    };

    public PositiveEnergyListDelegate(Activity activity, PositiveListContract.PositiveListPresenter pullRefreshListener, TitleMoreEntity titleMoreEntity) {
        super(activity);
        this.pullRefreshListener = pullRefreshListener;
        this.titleEntity = titleMoreEntity;
        this.initPresenter();
    }

    private void initPresenter() {
        // Without a title, the presenter is built for TYPE_OFFLINE_CONTENT with an empty column
        // id.
        int type = this.titleEntity == null ? TitleMoreEntity.TYPE_OFFLINE_CONTENT : this.titleEntity.type;
        String colomnId = this.titleEntity == null ? "" : this.titleEntity.colomnId;
        this.presenter = new PositiveListPresenterImpl(this, type, colomnId);
    }

    public void reportVisibleMvs() {
        if (this.adapter != null) {
            // Rooms are reported first on each pass, then videos.
            this.reportVisibleRooms();
            List<MvVideoEntity> items = this.visibleMvs(this.adapter);
            if (items != null && !items.isEmpty()) {
                HashSet<String> added = new HashSet<>();

                for (MvVideoEntity mv : items) {
                    // A null entry ends the loop, so entries after it are not reported in this
                    // pass.
                    if (mv == null) {
                        break;
                    }

                    // A video already in shownMvIds is skipped. New ids are gathered in added and
                    // merged only after the loop, so two copies of one id in the same range each
                    // send an event.
                    if (!this.shownMvIds.isEmpty() && this.shownMvIds.contains(mv.videoId)) {
                        continue;
                    }
                    added.add(mv.videoId);
                    StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_gov_mv_show", String.valueOf(mv.videoType));
                }

                this.shownMvIds.addAll(added);
            }
        }
    }

    public void reportVisibleRooms() {
        List<HomeRoom> items = this.visibleRooms(this.adapter);
        if (items != null && !items.isEmpty()) {
            // Only rooms with a positive roomId and a known adapter position reach the report
            // loop. The HashMap gives no fixed report order.
            HashMap<HomeRoom, Integer> roomIndexs = this.indexRooms(items, this.adapter);
            HashSet<Integer> added = new HashSet<>();

            for (Map.Entry<HomeRoom, Integer> roomIndex : roomIndexs.entrySet()) {
                HomeRoom room = roomIndex.getKey();
                int position = roomIndex.getValue();
                if (!this.shownRoomIds.isEmpty() && this.shownRoomIds.contains(room.roomId)) {
                    continue;
                }
                added.add(room.roomId);
                BaseRoomBiExtra extra = new BaseRoomBiExtra();
                extra.setListPageType("other");
                extra.setRightIconEntity(BiReporter.getRightIconEntity(room));
                extra.setRoomCast(room.roomCast);
                extra.setLiveCast(room.liveCast);
                extra.setRecomJson(room.recomJson);
                extra.setSignType(room.getSignType());
                // Each new room is sent with its adapter index as the position and "other" as the
                // list page type.
                BiReporter.reportRoomExpo("positive_energy_star", room, position, extra);
            }

            this.shownRoomIds.addAll(added);
        }
    }

    private HashMap<HomeRoom, Integer> indexRooms(List<HomeRoom> roomList, PositiveListAdapter adapter) {
        HashMap<HomeRoom, Integer> result = new HashMap<>();

        for(int i = 0; i < roomList.size(); ++i) {
            HomeRoom room = roomList.get(i);
            // Rooms with a roomId of 0 or below are never indexed, so they are never reported.
            if (room.roomId > 0) {
                int position = adapter.getRoomPosition(room);
                // A negative position from the adapter means the room was not found and is left
                // out.
                if (position >= 0) {
                    result.put(room, position);
                }
            }
        }

        return result;
    }

    private List<MvVideoEntity> visibleMvs(PositiveListAdapter adapter) {
        if (adapter == null) {
            return Collections.emptyList();
        } else if (this.gridLayoutManager == null) {
            return Collections.emptyList();
        } else {
            int firstPos = this.gridLayoutManager.findFirstVisibleItemPosition();
            int lastPos = this.gridLayoutManager.findLastVisibleItemPosition();
            if (firstPos >= 0 && lastPos >= 0) {
                // The end is clamped to the last adapter index, so visible positions 3..12 with 10
                // items ask for 3..9. Negative positions, as when nothing is laid out, give an
                // empty list.
                lastPos = lastPos >= adapter.getItemCount() ? adapter.getItemCount() - 1 : lastPos;
                return adapter.getMvsInRange(firstPos, lastPos);
            } else {
                return Collections.emptyList();
            }
        }
    }

    private List<HomeRoom> visibleRooms(PositiveListAdapter adapter) {
        if (adapter == null) {
            return Collections.emptyList();
        } else if (this.gridLayoutManager == null) {
            return Collections.emptyList();
        } else {
            int firstPos = this.gridLayoutManager.findFirstVisibleItemPosition();
            int lastPos = this.gridLayoutManager.findLastVisibleItemPosition();
            if (firstPos >= 0 && lastPos >= 0) {
                // Uses the same clamping as visibleMvs, but collects rooms instead of videos.
                lastPos = lastPos >= adapter.getItemCount() ? adapter.getItemCount() - 1 : lastPos;
                return adapter.getRoomsInRange(firstPos, lastPos);
            } else {
                return Collections.emptyList();
            }
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Pages hold 20 items, and the status view serves as both the empty view and the error
        // view.
        this.pagingController = new PositiveEnergyListDelegate.PagingController(this.getHostActivity(), 20);
        this.pagingController.setEmptyViewId(ResourceIds.ViewIds.statusView);
        this.pagingController.setErrorViewId(ResourceIds.ViewIds.statusView);
        this.pagingController.setRefreshViewId(ResourceIds.ViewIds.refreshLayout);
        this.pagingController.setRefreshEnabled(true);
        this.pagingController.attachView(rootView.findViewById(ResourceIds.ViewIds.listContainer), 461218422);
        this.pagingController.getEmptyStateController().setEmptyImage(ResourceIds.TabIconRes.emptyIcon);
        this.recyclerView = (RecyclerView)this.pagingController.getListView();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PositiveEnergyListDelegate.this.adapter != null && PositiveEnergyListDelegate.this.adapter.getItemCount() != 0) {
                    if (PositiveEnergyListDelegate.this.gridLayoutManager != null) {
                        int itemCount = PositiveEnergyListDelegate.this.gridLayoutManager.getItemCount();
                        int first = PositiveEnergyListDelegate.this.gridLayoutManager.findFirstVisibleItemPosition();
                        int last = PositiveEnergyListDelegate.this.gridLayoutManager.findLastVisibleItemPosition();
                        // Loads the next page once the last visible position reaches the final
                        // item and the last answer said more exists. For example, 40 items with
                        // position 39 visible triggers it.
                        if (PositiveEnergyListDelegate.this.pagingController != null && itemCount >= 1 && last >= itemCount - 1 && PositiveEnergyListDelegate.this.pagingController.hasMore) {
                            PositiveEnergyListDelegate.this.pagingController.loadMore(true);
                        }

                        // Settling with item 0 exactly at the top counts as a pull to refresh and
                        // notifies pullRefreshListener.
                        if (first == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int offset = PositiveEnergyListDelegate.this.gridLayoutManager.findViewByPosition(0).getTop();
                            if (offset == 0 && PositiveEnergyListDelegate.this.pullRefreshListener != null) {
                                PositiveEnergyListDelegate.this.pullRefreshListener.onPullRefresh();
                            }
                        }

                        // Visible items are reported only after scrolling settles.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            PositiveEnergyListDelegate.this.reportVisibleMvs();
                        }

                    }
                }
            }
        });
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.DefaultOffsetProvider() {
            @Override
            public int getSpanIndex(int position) {
                // The span index comes from the adapter so that gaps follow its layout. Before the
                // adapter exists, the default provider decides.
                return PositiveEnergyListDelegate.this.adapter != null ? PositiveEnergyListDelegate.this.adapter.getSpanIndex(position) : super.getSpanIndex(position);
            }

            @Override
            public int getColumnSpacing() {
                return MainFrameSpacing.getHorizontalSpacing();
            }

            @Override
            public int getRowSpacing() {
                return MainFrameSpacing.getVerticalSpacing();
            }

            @Override
            public int getTopOffset(int position) {
                return MainFrameSpacing.getVerticalSpacing();
            }
        }));
        this.adapter = new PositiveListAdapter(this.getHostActivity());
        this.adapter.setItemClickListener(new PositiveListAdapter.ItemClickListener() {
            @Override
            public void onRoomClick(HomeRoom room, int position) {
                // A true ClickThrottle flag drops the tap.
                if (!ClickThrottle.getFlag() && room != null) {
                    PositiveEnergyListDelegate.this.enterRoom(room, position);
                }
            }

            @Override
            public void onMvClick(MvVideoEntity mv, int position) {
                if (!ClickThrottle.getFlag() && mv != null && PositiveEnergyListDelegate.this.adapter.getData() != null) {
                    Context context = PositiveEnergyListDelegate.this.getHostContext();
                    // Video clicks need a title for its column id. The player gets every MV in the
                    // adapter data along with the position the adapter passed.
                    if (context != null && PositiveEnergyListDelegate.this.titleEntity != null) {
                        StatisticsEvents.onEvent(PositiveEnergyListDelegate.this.activity, "fx_gov_mv_click", String.valueOf(mv.videoType));
                        List<MvVideoEntity> mvs = HomeListHelper.extractMvList(PositiveEnergyListDelegate.this.adapter.getData());
                        MvPassParam param = new MvPassParam();
                        param.mColomnId = PositiveEnergyListDelegate.this.titleEntity.colomnId;
                        DorvatiaRouter.showMvPlayWithParam(context, mvs, position, 5, GlobalUser.getUserId(), param);
                    }
                }
            }
        });
        this.showLoading(!this.foreground);
        // The layout manager and adapter are set before the first refresh(true), so results have a
        // list to fill.
        this.setupRecyclerView();
        this.registerFoldListener();
    }

    private void setupRecyclerView() {
        int spanCount = this.computeSpanCount();
        this.gridLayoutManager = new FixGridLayoutManager(this.activity, spanCount, 1, false);
        this.gridLayoutManager.setDebugTag(PositiveEnergyListFragment.class.getSimpleName());
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.pagingController.refresh(true);
    }

    private void registerFoldListener() {
        // Registered once, and only when fold support is enabled. Each fold change recomputes the
        // grid columns.
        if (FoldScaleHelper.isFoldEnabled() && this.foldListener == null) {
            this.foldListener = config -> {
                this.onFoldChanged(config);
            };
            FoldableListenerHelper.registerScreenFoldListener(this.getHostActivity(), this.foldListener);
        }

    }

    private void onFoldChanged(Config config) {
        this.refreshSpanCount();
    }

    private void refreshSpanCount() {
        int spanCount = this.computeSpanCount();
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanCount(spanCount);
        }

        if (this.adapter != null) {
            // A full rebind lays every item out again with the new span count.
            this.adapter.notifyDataSetChanged();
        }

    }

    private int computeSpanCount() {
        return FoldScaleHelper.resolveColumnCount(2);
    }

    public void setTitle(TitleMoreEntity title) {
        this.titleEntity = title;
        this.initPresenter();
        if (this.adapter != null && this.adapter.getData() != null) {
            // The old column's items are cleared at once, so they do not show while the new column
            // loads.
            this.adapter.getData().clear();
            this.adapter.notifyDataSetChanged();
        }

        if (this.pagingController != null) {
            // Clearing loading lets this refresh get past requestPage's guard even if a request
            // for the previous title is still pending.
            this.pagingController.loading = false;
            this.pagingController.refresh(true);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        // Becoming visible with no data retries the first page.
        if (visible && this.isAdapterEmpty()) {
            this.reloadPaging();
        }

        if (visible) {
            this.reportVisibleMvs();
        } else {
            // Hiding forgets what was reported, so the next show reports the visible items again.
            this.shownMvIds.clear();
            this.shownRoomIds.clear();
        }

        this.showLoading(visible);
        this.setForeground(visible);
    }

    private boolean isAdapterEmpty() {
        return this.adapter == null ? true : this.adapter.isDataEmpty();
    }

    public void reloadPaging() {
        if (this.pagingController != null) {
            this.pagingController.refresh(true);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.pagingController != null) {
            this.pagingController.release();
        }

        // Pending exposure reports are cancelled. The null also makes onLoadSuccess skip posting
        // new ones.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler = null;
        }

    }

    private void showLoading(boolean loading) {
        if (this.pagingController != null) {
            FACommonLoadingView loadingView = this.pagingController.getLoadingView();
            if (loadingView != null) {
                // The animation is started and stopped only here, and only when the controller has
                // loading enabled.
                loadingView.setAutoStartAnimation(false);
                if (this.pagingController.isLoadingEnabled()) {
                    if (loading) {
                        if (loadingView.needsReset()) {
                            loadingView.resetAnimation();
                        }

                        loadingView.startAnimation();
                    } else {
                        loadingView.stopAnimation();
                    }
                }
            }
        }

    }

    private void enterRoom(HomeRoom room, int position) {
        Context context = this.getHostContext();
        if (context != null) {
            // The room view gets every room in the adapter data, together with the current page,
            // page size, hasMore and a RoomListProtocol.
            ArrayList<MobileLiveRoomListItemEntity> entities = LiveRoomEntityFactory2.toMobileLiveRoomList(HomeRoomListHelper.extractRooms(this.adapter.getData()));
            MobileLiveRoomListEntity liveRoomListEntity = new MobileLiveRoomListEntity();
            liveRoomListEntity.setLiveRoomLists(entities);
            liveRoomListEntity.setCurrentPositionRoom(room.roomId);
            liveRoomListEntity.setCurrentPage(this.pagingController.getCurrentPage());
            liveRoomListEntity.setPageSize(this.pagingController.getPageSize());
            liveRoomListEntity.setHasNextPage(this.pagingController.hasMore);
            liveRoomListEntity.setRequestProtocol(new RoomListProtocol());
            liveRoomListEntity.setEnterRoomPosition(position);
            liveRoomListEntity.setLeftTagNameList(BiReporter.getLeftTagNames(room));
            liveRoomListEntity.setRightIconList(BiReporter.getRightIcons(room, BiReporter.getRightIconEntity(room)));
            liveRoomListEntity.setListPageType("other");
            liveRoomListEntity.setRoomCast(room.roomCast);
            liveRoomListEntity.setLiveCast(room.liveCast);
            liveRoomListEntity.setRecomJson(room.recomJson);

            OpenRoomEntity flags = new OpenRoomEntity();
            flags.setPk(room.isPK());
            // && binds tighter than ||, so time machine is on when the type is above 0, or when
            // danceTimeMach is 1 and the room is not in dance status. For example, type 0 with
            // danceTimeMach 1 and not dancing gives true.
            flags.setTimeMachine(room.getTimeMachineType() > 0 || room.getDanceTimeMach() == 1 && !room.isDanceStatus());
            flags.setDrawAndGuess(room.isDrawAndGuess());
            flags.setSingAndGuess(room.isSingAndGuess());
            flags.setHasPkIcon(true);
            flags.setTimeMachineType(room.getTimeMachineType());
            Source source = Source.OTHER;
            FALiveRoomRouter router = FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoomListEntity).setRefer(0).setIsOfficialChannelRoom(flags.isOfficialChannelRoom()).setHasPKIcon(flags.hasPkIcon()).setFAKeySource(source);
            // Replay parameters are set only for time machine rooms that are not official channel
            // rooms.
            if (flags.isTimeMachine() && !flags.isOfficialChannelRoom()) {
                router.setIsTimeMach(true);
                router.setIsTimeMachType(flags.getTimeMachineType());
                router.setIsPlayBack(0L, liveRoomListEntity.getSongName(), "", liveRoomListEntity.getSongHash(), -1, false);
            }

            router.enter(context);
            AppLifeCycleAgent.getInstance().getStatistics().setEnterType(1);
            // The click report goes out after navigation starts and uses the tapped room's adapter
            // position.
            this.reportRoomExpose(room, position);
        }
    }

    public void reportRoomExpose(HomeRoom room, int lastPosition) {
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setRightIconEntity(BiReporter.getRightIconEntity(room));
        extra.setRecomJson(room.recomJson);
        extra.setRoomCast(room.roomCast);
        extra.setLiveCast(room.liveCast);
        extra.setListPageType("other");
        extra.setIsDanceReplay(0);
        extra.setIsReplayVideo(0);
        extra.setSignType(room.getSignType());
        BiReporter.reportRoomClick("positive_energy_star", room, lastPosition, extra);
    }

    @Override
    public void onLoadSuccess(boolean refresh, List<HomeListUiEntity> dataList, long localCursor, boolean hasMore, long serverCursor) {
        if (this.pagingController != null) {
            // loading is cleared on every answer, even when the activity is gone, so later
            // requests are not blocked.
            this.pagingController.loading = false;
            if (!this.isActivityUnavailable() && this.adapter != null) {
                this.pagingController.hasMore = hasMore;
                if (dataList != null && !dataList.isEmpty()) {
                    // A refresh replaces the list and restarts exposure tracking.
                    if (refresh) {
                        this.shownMvIds.clear();
                        this.shownRoomIds.clear();
                        this.adapter.clearData();
                    } else if (!HomeListHelper.matchesUiType(dataList.get(0).getUiType(), "mv_video")) {
                        HomeListHelper.removeDuplicates(this.adapter.getData(), dataList, HomeRoom.class, (room) -> {
                            return room.roomId;
                        });
                    }

                    this.adapter.setData(dataList);
                    // The base paging class is told the full page size, not the number of items
                    // received.
                    this.pagingController.onLoadSuccess(this.pagingController.getPageSize(), false, serverCursor);
                    if (this.handler != null) {
                        // Exposure is reported after a 500 ms delay, once the new items can have
                        // been laid out.
                        this.handler.postDelayed(this.refreshRunnable, 500L);
                    }
                } else {
                    // An empty page resets load-more only when the list itself is empty.
                    // onLoadSuccess(0, ...) then reports that no items arrived.
                    if (this.pagingController.isDataEmpty()) {
                        this.pagingController.resetPaging();
                    }

                    this.pagingController.onLoadSuccess(0, false, serverCursor);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(Integer code, String message) {
        if (this.pagingController != null) {
            this.pagingController.loading = false;
            if (!this.isActivityUnavailable()) {
                this.pagingController.onLoadFail(false, code, message);
                // The error view replaces the list only when nothing is loaded. When items are
                // present, only the base paging class learns of the failure.
                if (this.pagingController.isDataEmpty()) {
                    this.pagingController.showLoadError();
                }

            }
        }
    }

    @Override
    public void onLoadEmpty() {
        if (this.pagingController != null) {
            this.pagingController.loading = false;
            if (!this.isActivityUnavailable()) {
                // The empty state always shows first. The load-more footer is also finished when
                // the list holds no data.
                this.pagingController.showEmptyState();
                if (this.pagingController.isDataEmpty()) {
                    this.pagingController.showLoadMoreDone();
                }

            }
        }
    }

    @Override
    public void setItemCallback(PositiveListContract.PositiveListItemCallback itemCallback) {
    }

    private class PagingController extends ListPageBase {
        /**
         * Starts true so the first load-more is allowed. Each successful load sets it from the
         * server's answer.
         */
        boolean hasMore = true;
        /**
         * Set when a request goes out and cleared by the three load callbacks or by setTitle.
         * While it is set, requestPage drops new requests.
         */
        boolean loading = false;

        @Override
        protected boolean isDataEmpty() {
            return PositiveEnergyListDelegate.this.isAdapterEmpty();
        }

        public PagingController(Activity activity, int pageSize) {
            super(activity, pageSize);
        }

        @Override
        public void refresh(boolean showLoading) {
            super.refresh(showLoading);
            // An empty list also starts the loading animation on top of the base refresh.
            if (this.isDataEmpty()) {
                PositiveEnergyListDelegate.this.showLoading(true);
            }

        }

        @Override
        public boolean canLoadMore() {
            return this.hasMore;
        }

        @Override
        protected void requestPage(PageRequest request) {
            // Refresh requests pass even when hasMore is false, but load-more needs hasMore. With
            // hasMore false, a refresh loads and a loadMore is dropped.
            if (!this.loading && (request.isRefresh() || this.hasMore)) {
                this.loading = true;
                if (PositiveEnergyListDelegate.this.presenter != null) {
                    PositiveEnergyListDelegate.this.presenter.load(request);
                }

            }
        }

        public void showLoadMoreDone() {
            this.finishLoadMore();
        }

        public void showLoadError() {
            this.finishLoadError();
        }

        public void resetPaging() {
            this.resetLoadMore();
        }
    }
}
