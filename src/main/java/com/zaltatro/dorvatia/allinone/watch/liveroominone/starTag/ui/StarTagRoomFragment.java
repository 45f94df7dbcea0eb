/*
 * Shows the rooms of one star tag in a three-column grid with paging and exposure reporting.
 * onCreate reads a StarTagEntity from the "STAR_TAG" argument for tagId, desc and tagName.
 * initViews then builds a StarTagPager whose requestPage asks RecommendListProtocol for that tag;
 * the first page replaces the adapter's rooms and later pages are appended. The adapter's
 * onReachEnd loads the next page, and onRoomClick hands the loaded list and paging state to the
 * room page. loadRooms only reports exposure, gated by visibleToUser, which onResume, onPause,
 * setTabSelected and onDetach maintain.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.StarTagBiReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListProtocolEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.protocol.RecommendListProtocol;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 787335775)
public class StarTagRoomFragment extends BaseTabFragment {

    private RecyclerView recyclerView;
    private FixGridLayoutManager layoutManager;
    private StarTagPager pager;
    private TextView descView;

    private StarTagRoomAdapter adapter;
    /**
     * Delays the exposure report after the first page; its pending runnable is removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private boolean requesting;
    private RecommendListProtocol recommendProtocol;
    private long tagId;
    /**
     * Reports grid exposure and room clicks for this tag.
     */
    private StarTagBiReporter presenter;
    private String desc;
    private String tagName;
    private StarTagEntity starTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendProtocol = new RecommendListProtocol();
        // useCallback is true, so taps reach the listener installed in initViews instead of the
        // adapter's direct entry.
        adapter = new StarTagRoomAdapter(true);
        if (getArguments() != null) {
            // Without a StarTagEntity, tagId stays 0 and desc and tagName stay null.
            starTag = getArguments().getParcelable("STAR_TAG");
            if (starTag != null) {
                tagId = starTag.getTagId();
                desc = starTag.getDesc();
                tagName = starTag.getTagName();
            }
        }
        presenter = new StarTagBiReporter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.fa_star_tag_room_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pager is still null here, so the refresh-on-show branch inside setTabSelected is
        // skipped. The first load comes only from the refresh call after initViews.
        setTabSelected(true);
        // initViews creates the pager, so it must run before the refresh below.
        initViews(view);
        // Triggers requestPage for the first page.
        pager.refresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending exposure report so it cannot run after the fragment is destroyed.
            handler.removeCallbacks(loadRunnable);
        }
    }

    /**
     * Gate for loadRooms; exposure is only reported while this is true.
     */
    protected boolean visibleToUser;
    private boolean paused;

    /**
     * While paused, a request to become visible is ignored. For example, selecting this tab while
     * the app is in the background leaves visibleToUser false until onResume.
     */
    protected void setVisibleToUser(boolean visible) {
        if (paused && visible) { //切后台时 强制无效
            return;
        }
        visibleToUser = visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // tabSelected comes from BaseTabFragment; only the selected tab becomes visible and
        // reports on resume.
        if (tabSelected) {
            setVisibleToUser(true);
            loadRooms();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        setVisibleToUser(false);
    }

    /**
     * Marks the tab visible or hidden and reports exposure when shown. It also refreshes the list
     * when the refresh-on-show flag is set and the pager already exists.
     */
    @Override
    public void setTabSelected(boolean refreshForShow) {
        super.setTabSelected(refreshForShow);
        setVisibleToUser(refreshForShow);
        if (refreshForShow) {
            loadRooms();
        }

        if (FAConstant.isListRefreshOnShowEnabled()) {
            if (pager != null && refreshForShow) {
                pager.refresh(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing and clearing pager makes later setTabSelected calls skip the refresh branch.
        if (pager != null) {
            pager.release();
        }
        pager = null;
        setVisibleToUser(false);
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadRooms();
        }
    };

    /**
     * Fetches nothing: it reports exposure of the rooms currently in the grid, and only while the
     * host is valid and the fragment is visible.
     */
    private void loadRooms() {
        if (!isHostInvalid() && visibleToUser && presenter != null) {
            presenter.reportGridRoomExpo(String.valueOf(tagId), recyclerView, adapter, starTag);
        }
    }

    private void initViews(View view) {
        if (FAConstant.isStarTagTopPaddingEnabled() && view != null) {
            // Adds a 52dp top inset when the config flag asks for it.
            view.setPadding(0, DisplayUtils.dip2px(getContext(), 52f), 0, 0);
        }

        descView = view.findViewById(ResourceIds.id.fa_star_tag_desc);
        // An empty or missing description hides the header line.
        if (StringUtils2.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }

        pager = new StarTagPager(getActivity());
        // The refresh view and the content view share the list id, and the status views live under
        // a separate root.
        pager.setRefreshViewId(ResourceIds.id.fa_room_list_view);
        pager.setContentViewId(ResourceIds.id.fa_room_list_view);
        pager.setStatusRootId(ResourceIds.id.fa_room_list_state);
        pager.setRefreshEnabled(true);
        pager.getEmptyViewHelper().setEmptyText("当前列表暂无主播~");
        pager.getEmptyViewHelper().setEmptyIconRes(0);
        pager.bindView(view);
        View contentView = pager.getContentView();
        // The cast relies on the list id in the layout being a RecyclerView.
        recyclerView = (RecyclerView) contentView;
        layoutManager = new FixGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Nothing to report while the list is empty.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                // Exposure is reported once scrolling settles, so passing rows during a fling are
                // not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppLog.debug("SCROLL_STATE_IDLE");
                    loadRooms();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        adapter.setOnRoomActionListener(new StarTagRoomAdapter.OnRoomActionListener() {
            @Override
            public void onRoomClick(HomeRoom room, int position, List<HomeRoom> data) {
                // The tag id is used as the category id for the room page and for reports.
                long finalCid = tagId;
                // Converts the whole loaded list so the room page can move between the rooms
                // already fetched.
                ArrayList<MobileLiveRoomListItemEntity> liveRoomLists = LiveRoomEntityFactory2.toListItems(data, finalCid);
                RecommendPageEntity recommendPageEntity = new RecommendPageEntity();
                recommendPageEntity.setAutoRefresh(false);
                recommendPageEntity.setRoomRow(3);
                recommendPageEntity.setcId(finalCid);
                recommendPageEntity.setUiMode(0);
                recommendPageEntity.setPageItem(null);
                MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity();
                mobileLiveRoomListEntity.setLiveRoomLists(liveRoomLists);
                if (starTag != null) {
                    mobileLiveRoomListEntity.setTagName(starTag.getTagName());
                }
                mobileLiveRoomListEntity.setCurrentPositionRoom(room.roomId);
                // Current page, page size and hasNextPage let the room page keep loading this tag
                // where the grid stopped.
                mobileLiveRoomListEntity.setCurrentPage(pager.getCurrentPage());
                mobileLiveRoomListEntity.setPageSize(pager.getPageSize());
                mobileLiveRoomListEntity.setHasNextPage(pager.hasNextPage);
                // A separate protocol with autoRefresh false and uiMode 0, used for loading from
                // within the room page.
                mobileLiveRoomListEntity.setRequestProtocol(new RecommendListProtocol(recommendPageEntity));
                mobileLiveRoomListEntity.setEnterRoomPosition(position);
                mobileLiveRoomListEntity.setBiCategoryId(String.valueOf(finalCid));
                mobileLiveRoomListEntity.setLeftTagNameList(BiReporter.getLeftTagNames(room));
                mobileLiveRoomListEntity.setRightIconList(
                        BiReporter.getRightIcons(room, BiReporter.getRightIconEntity(room)));
                mobileLiveRoomListEntity.setListPageType(getListPageType());
                mobileLiveRoomListEntity.setRoomCast(room.roomCast);
                mobileLiveRoomListEntity.setLiveCast(room.liveCast);
                mobileLiveRoomListEntity.setSignType(room.getSignType());
                mobileLiveRoomListEntity.setIsAuto(0);
                mobileLiveRoomListEntity.setCategoryEntity(room.getCategory());
                mobileLiveRoomListEntity.setRecommendSongName(room.recommendSongName);
                mobileLiveRoomListEntity.setRecomJson(room.recomJson);
                mobileLiveRoomListEntity.setCanLoadMore(true);
                if (room.getLabelV2() != null) {
                    LiveTitleEntity labelEntity = room.getLabelV2();
                    mobileLiveRoomListEntity.setLivingTitleType(labelEntity.getTitleType());
                    mobileLiveRoomListEntity.setLivingTitleId(labelEntity.getTitleId());
                    mobileLiveRoomListEntity.setLivingTitle(labelEntity.getTitle());
                }

                // Room heat is only passed when the flag is on and the value is positive.
                if (BiReporter.isRoomHotEnabled() && room.hot > 0) {
                    mobileLiveRoomListEntity.setRoomHot(room.hot);
                }

                mobileLiveRoomListEntity.setEnterRoomId(room.getRoomId());
                mobileLiveRoomListEntity.setStarKugouId(room.getKugouId());
                if (!TextUtils.isEmpty(room.entrySource)) {
                    mobileLiveRoomListEntity.setFromCid(room.entrySource);
                }

                // Defaults used when there is no StarTagEntity; a non-numeric refererid makes
                // Integer.valueOf throw NumberFormatException.
                int refer = 0;
                Source source = Source.OTHER;
                if (starTag != null) {
                    if (!StringUtils2.isEmpty((CharSequence) starTag.getRefererid())) {
                        refer = Integer.valueOf(starTag.getRefererid());
                    }

                    // The entryId suffix is mapped differently in Dorvatia mode than in other
                    // hosts.
                    source = CoreProvider.isDorvatiaMode() ? Source.fromSuffix(starTag.getEntryId()) : Source.fromSuffixByKg(starTag.getEntryId());
                }
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(mobileLiveRoomListEntity)
                        .setRefer(refer)
                        .setFARefer(refer)
                        .setFAKeySource(source)
                        .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                        .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                        .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                        .enter(getContext());

                // When this grid sits inside a dialog, the dialog is dismissed once the room
                // opens.
                if(getParentFragment() != null && getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }


                // The click is reported after navigation starts, using the same category id.
                if (presenter != null) {
                    presenter.reportRoomClick(String.valueOf(finalCid), starTag, position, room);
                }
            }

            @Override
            public void onReachEnd() {

                // Loads more when either the base pager has more pages or the last response set
                // hasNextPage.
                if (pager.hasMorePages() || pager.getHasNextPage()) {
                    AppLog.debug("加载下一页");
                    pager.loadNextPage(true);
                } else {
                    // The toast only shows when this tab is both selected and shown, so a hidden
                    // tab reaching its end stays quiet.
                    if (tabSelected && tabShown) {
                        AppLog.debug("最后一页了");
                        FxToast.show((Context) getActivity(), "最后一页了", 0);
                    }
                }
            }
        });
    }

    public String getListPageType() {
        // "fxroom" is used in Dorvatia mode or in the Kuwo app, and "kgfxroom" is used otherwise.
        return CoreProvider.isDorvatiaMode() || CoreProvider.isKuwoApp() ? "fxroom" :  "kgfxroom";
    }

    /**
     * Inner class that reads the fragment's adapter, layoutManager, recyclerView, requesting and
     * tagId, and writes the results back into the adapter.
     */
    private class StarTagPager extends ListPageBase {

        /**
         * Set from each successful response; onRoomClick reads it directly.
         */
        private boolean hasNextPage;

        public boolean getHasNextPage() {
            return hasNextPage;
        }

        public StarTagPager(Activity activity) {
            super(activity, 36);
        }

        @Override
        protected boolean isDataEmpty() {
            AppLog.debug("isDataEmpty");
            // The base pager uses this to decide whether to show the empty state, based on the
            // adapter's row count.
            return adapter == null || adapter.getItemCount() == 0;
        }

        @Override
        protected void requestPage(PageRequest pageRequest) {
            AppLog.debug("requestPageDatas:" + pageRequest);
            pager.setPageId(923340312);
            requestRooms(pageRequest);
        }


        /**
         * Builds the request for the tag with three rooms per row and passes the base's
         * PageRequest along.
         */
        private void requestRooms(final PageRequest pageRequest) {
            RecommendPageEntity recommendPageEntity = new RecommendPageEntity();
            recommendPageEntity.setAutoRefresh(true);
            recommendPageEntity.setRoomRow(3);
            recommendPageEntity.setcId(tagId);
            // A refresh or pull-to-refresh load asks with uiMode 1, a further page with 0.
            recommendPageEntity.setUiMode(pageRequest.isRefresh() || pageRequest.isPullRefresh() ? 1 : 0);
            recommendPageEntity.setPageItem(pageRequest);
            AppLog.debug("recommendPageEntity:" + recommendPageEntity);
            // While requesting is true, the call returns without sending anything or calling any
            // onLoad method.
            if (requesting) {
                AppLog.debug("isRequesting:" + requesting);
                return;
            }
            recommendProtocol.request(recommendPageEntity, -1, new RecommendListProtocol.Callback() {
                @Override
                public void onFail(Integer errorCode, String errorMessage) {

                    // Stops before touching views or state once the host is gone; requesting is
                    // then left as it was.
                    if (isHostInvalid()) return;

                    requesting = false;
                    AppLog.error("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                    onLoadFail(isFromCache(), errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() { //网络异常

                    if (isHostInvalid()) return;

                    requesting = false;
                    AppLog.error("onNetworkError");
                    onLoadNetworkError();
                }

                @Override
                public void onSuccess(RecommendListProtocolEntity result) {
                    if (isHostInvalid()) return;

                    requesting = false;
                    AppLog.debug("onSuccess result:" + result);
                    List<HomeRoom> dataList = new ArrayList<>();
                    // Each UI entity is unwrapped to its HomeRoom in response order.
                    for (RecommendListUiEntity entity : result.getList()) {
                        dataList.add(entity.getRoomData());
                    }

                    hasNextPage = result.hasNextPage();

                    AppLog.debug("onSuccess dataList:" + dataList);
                    // Later pages are appended with kugouId deduplication. The first page replaces
                    // the list and schedules an exposure report 500 ms later, after the new rows
                    // are laid out.
                    if (!pageRequest.isFirstPage()) {
                        // stop the ongoing scroll when the last item is already visible before appending
                        if (layoutManager != null && recyclerView != null) {
                            int size = layoutManager.getItemCount();
                            // For example, with 36 items and position 35 visible, the scroll is
                            // stopped before new rows are appended below.
                            if (layoutManager.findLastVisibleItemPosition() == size - 1) {
                                recyclerView.stopScroll();
                            }
                        }
                        adapter.appendRooms(dataList);
                    } else {
                        adapter.setRooms(dataList);
                        handler.postDelayed(loadRunnable, 500);
                    }
                    // Reports the count received in the response, not the count appended; 36
                    // received with 6 repeats still reports 36.
                    onLoadSuccess(dataList.size(), isFromCache(), getLastUpdateTime());
                }
            });
        }

    }

}
