/*
 * Shows a paged list of recommended singers for one star tag, passed in as the "STAR_TAG"
 * argument, and opens a live room when a singer is tapped. Pages come from StarTagApi through the
 * inner StarTagPager and are shown in a vertical RecyclerView by MusicTabRecommendAdapter.
 * loadData does not fetch anything: it only sends an exposure report through StarTagBiReporter,
 * and only while the visible flag is set, which onResume, onPause, tab selection and onDetach
 * control. A tap builds a MobileLiveRoomListEntity from the adapter's items and the pager's paging
 * state, then enters the room through FALiveRoomRouter. onCreate must run before onViewCreated,
 * because the views are bound to the adapter created there.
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
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.adapter.MusicTabRecommendAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarRecommendRoomLoader;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarTagApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.StarRoomListBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.StarTagBiReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.protocol.RecommendListProtocol;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 538953973)
public class StarTagListFragment extends BaseTabFragment {
    /**
     * Gate for loadData; it is changed only through setVisible, so while the fragment is paused it
     * cannot become true.
     */
    protected boolean visible;
    private TextView descView;
    private StarTagPager pager;
    private RecyclerView recyclerView;
    private MusicTabRecommendAdapter adapter;
    private RecommendListProtocol recommendRequest;
    /**
     * Stays 0 when no STAR_TAG argument was given, and is then reported as the category id "0".
     */
    private long tagId;
    /**
     * Shared with StarTagPager: requestStarPage returns at once while this is true, and each API
     * callback clears it.
     */
    private boolean loading;
    private String desc;
    private String tagName;
    private StarTagBiReporter presenter;
    /**
     * Posts refreshTask 500 ms after a refresh has replaced the adapter's data.
     */
    private Handler handler = new Handler();
    private boolean paused;
    /**
     * Runs loadData, so the exposure report covers whatever rows are on screen when the delay
     * ends.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };
    private StarTagEntity starTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendRequest = new RecommendListProtocol();
        adapter = new MusicTabRecommendAdapter();
        // Arguments are optional; without a STAR_TAG, starTag stays null, and later code checks
        // for null before reading it.
        if (getArguments() != null) {
            starTag = getArguments().getParcelable("STAR_TAG");
            if (starTag != null) {
                tagId = starTag.getTagId();
                desc = starTag.getDesc();
                tagName = starTag.getTagName();
            }

        }

        // Created after the arguments are read; loadData and the click handler skip reporting
        // while this is null.
        presenter = new StarTagBiReporter();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_star_tag_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // pager is still null here, so the refresh-on-select branch in setTabSelected is skipped
        // and the refresh below does the first load.
        setTabSelected(true);
        initViews(root);
        // A refresh request, so a successful response replaces the adapter's data and schedules
        // refreshTask.
        pager.refresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending refreshTask so it does not run after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    protected void setVisible(boolean visible) {
        // A request to become visible is dropped while paused, but a request to hide always goes
        // through; e.g. a tab selected during pause leaves visible false until onResume.
        if (paused && visible) return;
        this.visible = visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // tabSelected is kept by the base class; an unselected tab stays hidden on resume.
        if (tabSelected) {
            setVisible(true);
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        setVisible(false);
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        super.setTabSelected(isSelected);
        // visible follows the selection, and selecting also reports exposure straight away.
        setVisible(isSelected);
        if (isSelected) {
            loadData();
        }

        // With this flag on, each selection change, including deselection, reloads the first page
        // once the views exist.
        if (FAConstant.isStarTagRefreshOnSelectEnabled() && pager != null) {
            pager.refresh(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pager is released before it is dropped; responses that come back later see
        // isHostDestroyed and stop.
        if (pager != null) {
            pager.release();
        }
        pager = null;
        setVisible(false);
    }


    /**
     * Returns without reporting when the host is invalid or the fragment is hidden.
     */
    private void loadData() {
        if (isHostInvalid()) return;
        if (!visible) return;
        if (presenter != null) {
            presenter.reportLinearRoomExpo(String.valueOf(tagId), recyclerView, adapter, starTag);
        }
    }


    private void initViews(View view) {
        // When this flag is on, adds 52 dp of top padding above the whole layout.
        if (FAConstant.isStarTagTopPaddingEnabled() && view != null) {
            view.setPadding(0, DisplayUtils.dip2px(getContext(), 52.0f), 0, 0);
        }


        descView = view.findViewById(R.id.fx_star_tag_desc);
        // An empty or missing tag description hides its text view instead of showing an empty
        // line.
        if (StringUtils2.isEmpty((CharSequence) desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
        pager = new StarTagPager(getActivity());
        // Pull-to-refresh and the list content use the same view id, so the list itself is the
        // pull target.
        pager.setPullToRefreshViewId(R.id.fx_star_tag_list);
        pager.setContentViewId(R.id.fx_star_tag_list);
        pager.setStatusRootId(R.id.fx_star_tag_status);
        pager.setPullRefreshEnabled(true);
        pager.getEmptyViewHelper().setEmptyText("当前列表暂无主播~");
        pager.getEmptyViewHelper().setEmptyIconRes(0);
        pager.bindView(view);

        // The pager's content view is the RecyclerView that receives the layout manager and
        // adapter below.
        recyclerView = (RecyclerView) pager.getContentView();

        final FixLinearLayoutManager layoutManager =
                new FixLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is skipped while the adapter is empty, so an empty first page never asks
                // for page two.
                if (adapter == null || adapter.getItemCount() == 0) return;
                int itemCount = layoutManager.getItemCount();
                layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // load the next page once two thirds of the list have been reached
                if (itemCount >= 1 && lastVisibleItemPosition >= (itemCount - 1) * 2 / 3) {
                    // This runs on every scroll-state change past the threshold, so a toast can
                    // appear more than once when no further page exists.
                    if (pager.canLoadMore() || pager.getHasNextPage()) {
                        pager.loadNextPage(true);
                    } else {
                        FxToast.showText((Context) getActivity(), "最后一页了", 0);
                    }
                }
                // Exposure is reported only when scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadData();
                }

            }
        });

        adapter.setListener(new MusicTabRecommendAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(MusicTabRecommendEntity.Content category, int property, int mark, long playuuid) {
                // property is the index of the tapped singer in category.starList, and it is
                // checked against the list size before use.
                if (category != null && category.starList != null && property < category.starList.size()) {
                    HomeRoom homeRoom = category.starList.get(property);
                    // The list of rooms to swipe through is built from every item the adapter
                    // holds, centred on the tapped room.
                    List<HomeRoom> recommendRooms =
                            StarRoomListBuilder.buildRecommendRooms(adapter.getItems(), homeRoom, mark, true);
                    // Captures the tag id from before entering the room; the report below uses
                    // this value.
                    final long categoryId = tagId;
                    // convertRooms drops rooms that are neither live on PC nor of record type, so
                    // this list can be shorter than recommendRooms.
                    final ArrayList<MobileLiveRoomListItemEntity> list = convertRooms(recommendRooms);
                    MobileLiveRoomListEntity liveRoomLists = new MobileLiveRoomListEntity();
                    liveRoomLists.setLiveRoomLists(list);
                    if (starTag != null) {
                        liveRoomLists.setTagName(starTag.getTagName());
                    }

                    liveRoomLists.setCurrentPositionRoom(homeRoom.roomId);
                    // Page number, page size and the has-next flag are copied from the pager, and
                    // the loader gets the same argument 9 that the list fetch uses, so the room
                    // page can keep paging from where this list stopped.
                    liveRoomLists.setCurrentPage(pager.getCurrentPage());
                    liveRoomLists.setPageSize(pager.getPageSize());
                    liveRoomLists.setHasNextPage(pager.hasNextPage);
                    liveRoomLists.setRequestProtocol(new StarRecommendRoomLoader(9));
                    liveRoomLists.setEnterRoomPosition(property);
                    liveRoomLists.setBiCategoryId(String.valueOf(categoryId));
                    liveRoomLists.setLeftTagNameList(BiReporter.getLeftTagNames(homeRoom));
                    liveRoomLists.setRightIconList(BiReporter.getRightIcons(homeRoom, BiReporter
                            .getRightIconEntity(homeRoom)));
                    liveRoomLists.setListPageType(getListPageType());
                    liveRoomLists.setRoomCast(homeRoom.roomCast);
                    liveRoomLists.setLiveCast(homeRoom.liveCast);
                    liveRoomLists.setSignType(homeRoom.getSignType());
                    liveRoomLists.setIsAuto(0);
                    liveRoomLists.setCategoryEntity(homeRoom.getCategory());
                    liveRoomLists.setRecommendSongName(homeRoom.recommendSongName);
                    liveRoomLists.setRecomJson(homeRoom.recomJson);
                    liveRoomLists.setCanLoadMore(true);
                    if (homeRoom.getLabelV2() != null) {
                        LiveTitleEntity labelV2 = homeRoom.getLabelV2();
                        liveRoomLists.setLivingTitleType(labelV2.getTitleType());
                        liveRoomLists.setLivingTitleId(labelV2.getTitleId());
                        liveRoomLists.setLivingTitle(labelV2.getTitle());
                    }
                    // The hot value is sent only when the feature is enabled and the value is
                    // positive.
                    if (BiReporter.isRoomHotEnabled()) {
                        if (homeRoom.hot > 0) {
                            liveRoomLists.setRoomHot(homeRoom.hot);
                        }
                    }

                    liveRoomLists.setEnterRoomId(homeRoom.getRoomId());
                    liveRoomLists.setStarKugouId(homeRoom.getKugouId());
                    if (!TextUtils.isEmpty(homeRoom.entrySource)) {
                        liveRoomLists.setFromCid(homeRoom.entrySource);
                    }
                    // refererid must hold numeric text if set; Integer.valueOf throws
                    // NumberFormatException for other text.
                    int refer = 0;
                    Source source = Source.OTHER;
                    if (starTag != null) {
                        if (!StringUtils2.isEmpty((CharSequence) starTag.getRefererid())) {
                            refer = Integer.valueOf(starTag.getRefererid());
                        }

                        // source stays Source.OTHER when there is no starTag.
                        source = Source.fromSuffix(starTag.getEntryId());
                    }
                    FALiveRoomRouter router = FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(liveRoomLists)
                            .setRefer(refer)
                            .setFAKeySource(source)
                            .setLastRoomNickName(LiveRoomInOneStaticCache.getStarNickName())
                            .setLastRoomAvatar(LiveRoomInOneStaticCache.getAnchorAvatar())
                            .setLastRoomId(LiveRoomInOneStaticCache.getRoomId());
                    // A positive playuuid enters the room in time-machine playback of that
                    // recording; the kugou id is set only when it is positive.
                    if (playuuid > 0) {
                        liveRoomLists.setSingerTimeMachine(true);
                        if (liveRoomLists.getStarKugouId() > 0) {
                            router.setKugouId(liveRoomLists.getStarKugouId());
                        }
                        router.setIsPlayBack(0L, liveRoomLists.getSongName(), String.valueOf(playuuid), liveRoomLists.getSongHash(), 0, false);
                    }

                    // A parent DialogFragment is dismissed before the room opens.
                    if (getParentFragment() != null && getParentFragment() instanceof DialogFragment) {
                        ((DialogFragment) getParentFragment()).dismiss();
                    }
                    if (presenter != null) {
                        //这里不刷新categoryId，只用进入房间前那个categoryId
                        presenter.reportRoomClick(String.valueOf(categoryId), starTag, property, homeRoom);
                    }
                    // Entering the room comes last, after the click report is sent.
                    router.enter(getContext());
                }
            }
        });

    }

    public String getListPageType() {
        // Both app types checked here use "fxroom"; every other app uses "kgfxroom".
        if (CoreProvider.isKugouApp() || CoreProvider.isKuwoApp()) {
            return "fxroom";
        }
        return "kgfxroom";
    }

    /**
     * A null input gives an empty list. Each item kept is marked as a PC room and a singer, and
     * gets time-machine fields only when playuuid is positive and the feature flag is on.
     */
    public ArrayList<MobileLiveRoomListItemEntity> convertRooms(List<HomeRoom> details) {
        ArrayList<MobileLiveRoomListItemEntity> rooms = new ArrayList<>();
        if (details == null) return rooms;
        for (HomeRoom room : details) {
            if (!(room.isLivingPc() || room.isRecordType())) continue;
            MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
            item.setRoomId(room.getRoomId());
            item.setNickName(room.getNickName());
            item.setKugouId(room.getKugouId());
            item.setStreamType(room.getStreamType());
            item.setLiveMode(room.getLiveMode());
            item.setIsPk(room.getPk());
            item.setRoomType(LiveRoomType.PC);
            item.setLiveCast(room.liveCast);
            item.setRoomCast(room.roomCast);
            item.setRecommendSongName(room.recommendSongName);
            if (!TextUtils.isEmpty(room.getImgPath())) {
                item.setPosterUrl(room.getImgPath());
            }

            item.setSinger(true);
            if (room.playuuid > 0 && FAConstant.isSongTimeMachineEnabled()) {
                item.setTimeMachineType(1);
                item.setSingerPlayuuid(String.valueOf(room.playuuid));
            }
            rooms.add(item);
        }
        return rooms;
    }

    private class StarTagPager extends ListPageBase {
        /**
         * Updated from each successful response; the scroll listener and the room-list entity read
         * it.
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
            // The pager treats the list as empty whenever the adapter is missing or has no items.
            return adapter == null || adapter.getItemCount() == 0;
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest input) {
            // Sets the page id before every request, refreshes and next pages alike.
            pager.setPageId(923340312);
            requestStarPage(input);
        }

        private void requestStarPage(final ListPageBase.PageRequest input) {
            // A request made while another is in flight is dropped, with no callback to the pager.
            if (loading) return;
            loading = true;
            StarTagApi.fetchRecommendStarList(9, input.getPage(), new ResultCallback<MusicTabRecommendEntity>() {
                @Override
                public void onSuccess(MusicTabRecommendEntity result) {
                    // loading is cleared here before the host check, so a response arriving after
                    // destruction still clears the flag.
                    loading = false;
                    if (StarTagPager.this.isHostDestroyed()) return;
                    if (result != null) {
                        hasNextPage = result.hasNextPage();
                        // A refresh replaces the data and schedules the delayed exposure report; a
                        // next-page load appends.
                        if (!input.isRefresh()) {
                            adapter.appendData(result.list);
                        } else {
                            adapter.setData(result.list);
                            handler.postDelayed(refreshTask, 500);
                        }
                        // A null list counts as zero items for the pager.
                        int size = result.list == null ? 0 : result.list.size();
                        StarTagPager.this.onLoadSuccess(size, isFromCache(), getLastUpdateTime());
                    } else {
                        // A null result goes through the failure path with code -1 and an empty
                        // message.
                        onFail(-1, "");
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // Here, unlike onSuccess, the host check comes first, so loading stays set
                    // when the host is already destroyed.
                    if (StarTagPager.this.isHostDestroyed()) return;
                    loading = false;
                    AppLog.error("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                    StarTagPager.this.onLoadFail(isFromCache(), errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (StarTagPager.this.isHostDestroyed()) return;
                    loading = false;
                    AppLog.error("onNetworkError");
                    StarTagPager.this.onLoadNetworkError();
                }

            });
        }

    }


}
