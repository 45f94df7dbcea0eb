/*
 * Shows one recommendation category tab as a paged grid of rooms. newInstance puts the tab index
 * and entity into the arguments, onCreate reads them and builds the presenter, and initViews wires
 * a ListPageBase delegate, adapter and grid layout manager onto a root view that is kept and
 * reused. The delegate's page requests go through the presenter, whose onLoadSuccess and
 * onLoadFailed callbacks update uiList and the adapter. Visible data always leaves out the room
 * whose id equals RecommendDelegate.lastRoomId. Visibility changes start or stop the delegate's
 * refresh timer, and isBusy combines scroll and refresh state.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.PayloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.recommend.adapter.RecommendListAdapter;
import com.zaltatro.dorvatia.allinone.watch.recommend.util.RecommendListUtils;
import com.zaltatro.dorvatia.allinone.watch.recommend.contract.RecommendContract;
import com.zaltatro.dorvatia.allinone.watch.recommend.contract.presenter.RecommendPresenter;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 465325926)
public class RecommendClassifyFragment extends BaseFragment implements
        RecommendContract.RecommendContractView {

    /**
     * Argument keys shared by newInstance and onCreate; when KEY_ROOMID is absent, roomId falls
     * back to -1.
     */
    private static final String KEY_INDEX = "KEY_INDEX";
    private static final String KEY_ENTITY = "KEY_ENTITY";
    private static final String KEY_ROOMID = "KEY_ROOMID";

    private RecommendListDelegate listDelegate;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Everything loaded so far, plus a trailing bottom item once no pages remain, before room
     * filtering; the adapter only ever receives a filtered copy made by filterRoom.
     */
    private List<RecommendListUiEntity> uiList;
    private RecommedClassifyTabEntity tabEntity;
    private RecommendContract presenter;
    private RecommendListAdapter adapter;
    private View emptyView;
    private TextView tipText;

    private View errorView;
    private View bottomView;
    private FixGridLayoutManager layoutManager;
    private int index;
    private boolean pendingLoad;
    private int selectedIndex = -1;
    /**
     * Column count: 2 in double-column mode, otherwise 1. The span lookup and the page entity sent
     * to the presenter both read it.
     */
    private int spanCount = 1;
    private int roomId;
    /**
     * hasMore flag from the latest successful load; it gates scroll-triggered paging and the
     * delegate's canLoadMore.
     */
    private boolean hasMore = false;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Arguments travel in a Bundle so the framework can restore them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static RecommendClassifyFragment newInstance(int index, RecommedClassifyTabEntity tabEntity) {
        Bundle bundle = new Bundle();
        RecommendClassifyFragment fragment = new RecommendClassifyFragment();
        bundle.putInt(KEY_INDEX, index);
        bundle.putParcelable(KEY_ENTITY, tabEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt(KEY_INDEX);
            tabEntity = bundle.getParcelable(KEY_ENTITY);
            roomId = bundle.getInt(KEY_ROOMID, -1);
        }
        // Read only once per instance, so a later change of column mode does not reach an existing
        // fragment.
        spanCount = LiveRoomInOneStaticCache.isDoubleColumnMode() ? 2 : 1;
        presenter = new RecommendPresenter(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before the views exist; updateLoadState and applyBackground both return early in
        // that case.
        updateLoadState(isVisibleToUser);
        if (getUserVisibleHint()) {
            applyBackground(isLoggedIn());
            // Re-filters the cached list against the current lastRoomId every time the tab becomes
            // visible, then reapplies the bottom-item check. uiList is only set in onLoadSuccess,
            // after initViews, so the adapter exists here.
            if (uiList != null && uiList.size() > 0) {
                List<RecommendListUiEntity> entities = filterRoom(uiList, RecommendDelegate.lastRoomId);
                setListData(entities);
                refreshBottomState();
            }
        }
    }

    private void setListData(List<RecommendListUiEntity> uiList) {
        // A null list is ignored, but an empty list still replaces the adapter data.
        if (uiList == null) return;
        adapter.setData(uiList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews runs again on the same
        // view. Each run builds a new delegate and a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutRes.fragment_recommend_classify, container, false);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        // On a new delegate the adapter is empty and hasMore is false, so loadData takes the base
        // ListPageBase.loadData path for the first page.
        listDelegate.loadData(true);
        updateLoadState(getUserVisibleHint());
        applyBackground(isLoggedIn());
    }

    private void requestPage(boolean isRefresh, ListPageBase.PageRequest pageRequest, int lastPosition) {
        // The page entity is built from the last position, the column count, the constant 1, the
        // refresh flag, the tab and the delegate's page request. The presenter answers through
        // onLoadSuccess or onLoadFailed.
        RecommendPageEntity pageEntity = presenter.buildPageEntity(lastPosition, spanCount, 1, isRefresh, tabEntity, pageRequest);
        presenter.loadPage(pageEntity, tabEntity);
    }

    private void initViews(View rootView) {
        if (rootView == null) return;
        // The list container serves as emptyView; it stays hidden until a load returns items.
        emptyView = this.rootView.findViewById(AppResources.IdRes.recommend_list_container);
        emptyView.setVisibility(View.GONE);
        errorView = this.rootView.findViewById(AppResources.IdRes.list_error_layout);
        bottomView = this.rootView.findViewById(AppResources.IdRes.list_bottom_layout);
        listDelegate = new RecommendListDelegate(getActivity());
        listDelegate.setRefreshLayoutId(AppResources.IdRes.list_refresh_layout);
        listDelegate.setListViewId(AppResources.IdRes.list_refresh_layout);
        // 5 × 60 × 1000 = 300000 ms, so the refresh timer interval is five minutes.
        listDelegate.setRefreshInterval(5 * 60 * 1000L);
        listDelegate.setEmptyViewId(AppResources.IdRes.list_error_layout);
        listDelegate.setRefreshEnabled(true);
        listDelegate.getEmptyHelper().setEmptyText("该分类还没有主播哦~");
        // Called after all the setters, which configure the ids and options it binds on rootView;
        // getListView is read only after this.
        listDelegate.init(rootView, 233499896);

        adapter = new RecommendListAdapter(getActivity());
        recyclerView = (RecyclerView) listDelegate.getListView();
        layoutManager = new FixGridLayoutManager(hostContext, spanCount, LinearLayoutManager.VERTICAL, false);
        // Example: with spanCount 2, an item whose uiType is "bottom" at position 8 gets span 2
        // and every room gets 1. Positions past the data size also get 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the "bottom" item spans the whole row
                if (adapter != null && adapter.getData() != null && position < adapter.getData().size() &&
                        "bottom".equals(adapter.getData().get(position).getUiType())) {
                    return spanCount;
                }
                return 1;
            }
        });
        layoutManager.setLogTag(RecommendClassifyFragment.class.getSimpleName());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // initViews can run again on the retained view, so the previous listener is removed first;
        // otherwise each run would add one more pager to the same RecyclerView.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change, including the change back to idle. With an
                // empty adapter it returns before isScrolling is updated.
                if (adapter == null || adapter.getItemCount() == 0) return;
                int itemCount = layoutManager.getItemCount();
                layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, last visible position 19 satisfies 19 >= 19, so if
                // hasMore is set the delegate fetches the next page.
                if (itemCount >= 1 && last >= itemCount - 1 && hasMore) {
                    listDelegate.loadNextPage();
                }
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setOnItemClickListener(new RecommendListAdapter.RecommendItemClickListener() {
            @Override
            public void onItemClick(int pos, RecommendListUiEntity uiEntity) {
                // Items without room data, such as the bottom item, ignore taps.
                if (uiEntity.getRoomData() == null) return;
                HomeRoom room = uiEntity.getRoomData();
                MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
                entity.setKugouId(room.getKugouId());
                entity.setRoomId(room.getRoomId());
                entity.setNickName(room.getNickName());
                entity.setPosterUrl(room.getImgPath());
                // Copies the room's fields into a list-item entity, choosing MOBILE or PC from
                // isLivingMobile. The entity is posted on EventBus2 inside a PayloadEvent with
                // code 1.
                entity.setRoomType(room.isLivingMobile() ? LiveRoomType.MOBILE : LiveRoomType.PC);
                EventBus2.getDefault().post(new PayloadEvent(1, entity));
            }
        });
    }

    private void applyBackground(boolean isLoggedIn) {
        // Both the root and the list container take the night background when the flag is true,
        // otherwise the day background.
        if (rootView != null) {
            rootView.setBackgroundResource(isLoggedIn ? AppResources.ColorIds.fx_night_background : AppResources.ColorIds.fx_day_background);
            emptyView.setBackgroundResource(isLoggedIn ? AppResources.ColorIds.fx_night_background : AppResources.ColorIds.fx_day_background);
            if (tipText != null) {
                tipText.setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT));
            }
        }
    }

    private boolean isLoggedIn() {
        // Returns NightModeManager's night-mode state; every caller in this class passes it to
        // applyBackground as the night flag.
        return NightModeManager.getInstance().isNightMode();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean isBusy() {
        // True while the list is not idle or while the delegate reports a refresh in progress.
        return isScrolling || isRefreshing;
    }

    private boolean isScrolling;
    private boolean isRefreshing;

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadStarted() {
    }

    public RecommedClassifyTabEntity getTabEntity() {
        return tabEntity;
    }

    /** Whether the list is scrolled away from its top (a tap then does not close the dialog). */
    public boolean isScrolled() {
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    private void updateLoadState(boolean allow) {
        // Returns quietly before the delegate and its timer exist, for example on a visibility
        // call before onCreateView.
        if (listDelegate == null || listDelegate.getRefreshTimer() == null) {
            return;
        }
        // Turning auto-start off on every call means the timer only runs when this method starts
        // it.
        listDelegate.getRefreshTimer().setAutoStart(false);
        if (listDelegate.getRootView() == null) {
            return;
        }
        if (allow) {
            // An expired timer is reset before restarting, so showing the tab resumes the interval
            // instead of firing at once.
            if (listDelegate.getRefreshTimer().isExpired()) {
                listDelegate.getRefreshTimer().reset();
            }
            listDelegate.getRefreshTimer().start();
        } else {
            listDelegate.getRefreshTimer().stop();
        }
    }

    @Override
    public void onLoadFailed(Integer errorCode, String errorMessage, int requestType) {
        // The list container is hidden on every failure; request types other than 2 and 3 do
        // nothing else.
        emptyView.setVisibility(View.GONE);
        boolean isExist = false;
        switch (requestType) {
            case 3:
                // For request type 3, the toast appears only when the list already has items; the
                // delegate's network-error handling runs in every case.
                if (!listDelegate.isDataEmpty()) {
                    FxToast.show(getActivity(), "网络似乎不太好哦", Toast.LENGTH_SHORT);
                }
                listDelegate.onLoadNetworkError();
                break;
            case 2:
                listDelegate.onLoadFail(false, errorCode, errorMessage);
                // For request type 2 with error code 1100008, all adapter items are cleared after
                // the delegate records the failure.
                isExist = errorCode != null && errorCode.equals(Integer.valueOf(1100008));
                if (isExist && this.adapter != null) {
                    this.adapter.clear();
                }
                break;
        }
    }

    @Override
    public void onLoadSuccess(int pageIndex, int requestType, List<RecommendListUiEntity> uiEntities, boolean hasMore, boolean isRefresh) {
        // Request type 2 appends and any other type replaces. Example: 10 items held and a type-2
        // page of 10 gives 20; any other type leaves just the new 10, and uiList then refers to
        // the list passed in.
        if (this.uiList == null) {
            this.uiList = new ArrayList<>();
        }
        if (uiEntities != null && uiEntities.size() > 0) {
            // The count is taken before any bottom item is added, so the delegate is told only the
            // number of items returned.
            int dataSize = uiEntities.size();
            if (requestType == 2) {
                this.uiList.addAll(uiEntities);
            } else {
                this.uiList = uiEntities;
            }
            // When no more pages exist, one bottom item is appended unless the list already has
            // one, so repeated final loads do not duplicate it.
            if (!hasMore) {
                if (this.uiList.size() > 0) {
                    boolean isAlreadyBottom = RecommendListUtils.hasBottomItem(this.uiList);
                    if (!isAlreadyBottom) {
                        RecommendListUiEntity uiEntity = RecommendListUtils.createBottomItem();
                        this.uiList.add(uiEntity);
                    }
                }
            }

            List<RecommendListUiEntity> tempList = filterRoom(this.uiList, RecommendDelegate.lastRoomId);
            emptyView.setVisibility(View.VISIBLE);
            this.hasMore = hasMore;
            setListData(tempList);
            refreshBottomState();
            listDelegate.notifyLoadSuccess(dataSize, isRefresh, System.currentTimeMillis());
        } else {
            emptyView.setVisibility(View.GONE);
            listDelegate.notifyLoadSuccess(0, isRefresh, System.currentTimeMillis());
        }
    }

    private void refreshBottomState() {
        // If the first adapter item is the bottom item, filtering left no rooms before it. The
        // adapter is cleared, the container hidden, and the delegate told zero items, exactly as
        // for an empty adapter.
        if (emptyView != null && listDelegate != null && adapter != null && adapter.getData() != null) {
            if (adapter.getData().size() > 0) {
                String uiType = adapter.getData().get(0).getUiType();

                boolean isAlreadyBottom = "bottom".equals(uiType);
                if (isAlreadyBottom) {
                    adapter.clear();
                    emptyView.setVisibility(View.GONE);
                    listDelegate.notifyLoadSuccess(0, false, System.currentTimeMillis());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                listDelegate.notifyLoadSuccess(0, false, System.currentTimeMillis());
            }
        }
    }

    private List<RecommendListUiEntity> filterRoom(List<RecommendListUiEntity> uiEntities, long roomId) {
        // Always returns a new list, never null, and leaves the input as it is. Entries with no
        // room data are kept. Example: room ids [7, 9, 7] filtered by 7 give [9].
        List<RecommendListUiEntity> tempList = new ArrayList<>();
        if (uiEntities != null && uiEntities.size() > 0) {
            for (RecommendListUiEntity entity : uiEntities) {
                if (entity.getRoomData() != null && entity.getRoomData().roomId == roomId) {
                    continue;
                }
                tempList.add(entity);
            }
        }
        return tempList;
    }

    /**
     * Subclasses ListPageBase to route paging into the fragment: it reads emptiness from the
     * adapter and hasMore from the fragment, and sends page requests to the outer requestPage.
     */
    private class RecommendListDelegate extends ListPageBase {

        private boolean loadPending = false;
        private boolean reachedEnd = false;
        /**
         * Sent with every page request; loadNextPage resets it to -1.
         */
        private int lastPosition = -1;

        public RecommendListDelegate(final Activity activity) {
            super(activity);
        }

        @Override
        public void setPageVisible(boolean visible) {
            super.setPageVisible(visible);
            // pageVisible is the base class's visibility state; the timer restarts only for an
            // empty list when the fragment's pendingLoad is set.
            if (isDataEmpty() && getRefreshTimer() != null && RecommendClassifyFragment.this.pendingLoad && pageVisible) {
                getRefreshTimer().start();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Counts as empty until an adapter exists.
            if (RecommendClassifyFragment.this.adapter != null) {
                return RecommendClassifyFragment.this.adapter.isEmpty();
            }
            return true;
        }

        @Override
        protected void onLoadMore() {
            // With manual load-more, loading always proceeds; otherwise it proceeds only while
            // reachedEnd is false.
            if (manualLoadMore) {
                super.onLoadMore();
            } else if (!reachedEnd) {
                super.onLoadMore();
            }
        }

        @Override
        protected void onRefresh() {
            // A refresh clears reachedEnd, so load-more works again afterwards.
            reachedEnd = false;
            super.onRefresh();
        }

        @Override
        public boolean hasMore() {
            return RecommendClassifyFragment.this.hasMore;
        }

        public void loadNextPage() {
            // Clears all paging flags before loading. With a non-empty list and no load in flight,
            // loadData then takes its else branch and calls loadMore.
            lastPosition = -1;
            reachedEnd = false;
            loadPending = false;
            loadData(true);
        }

        public boolean canLoadMore() {
            if (!RecommendClassifyFragment.this.hasMore) {
                return false;
            }
            return !reachedEnd;
        }

        @Override
        public void loadData(boolean ignoreLoadingBar) {
            // A load counts as pending when one is running, one was already pending, or the list
            // is empty. In that case it loads more if canLoadMore allows, otherwise it reloads
            // through the base class. If none of those hold, the pending flag is cleared and
            // loadMore is called.
            final boolean shouldLoad = (isLoading() || loadPending || isDataEmpty());
            if (shouldLoad) {
                loadPending = true;
                if (canLoadMore()) {
                    loadMore(ignoreLoadingBar);
                } else {
                    super.loadData(ignoreLoadingBar);
                }
            } else {
                loadPending = false;
                loadMore(ignoreLoadingBar);
            }
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest pageRequest) {
            // The refresh flag passed on is true only when reachedEnd is set and no load is
            // running. The tracking id equals the class's PageInfoAnnotation id.
            RecommendClassifyFragment.this.requestPage(reachedEnd && !isLoading(), pageRequest, lastPosition);
            trackPageLoad(465325926);
        }

        @Override
        protected void onRefreshChanged(boolean refreshing) {
            super.onRefreshChanged(refreshing);
            // A running refresh marks the page as refreshing, which isBusy() reports.
            RecommendClassifyFragment.this.isRefreshing = refreshing;
        }
    }
}
