/*
 * Shows one tab of a ranking list inside a live room, with the viewer's own row pinned under it.
 * onCreate reads the room, user, room-type and rank-type arguments and builds a single
 * RankListLoader and GoldenMelodyRankAdapter, which initViews then binds to the inflated layout.
 * Selecting the tab asks the loader to refresh. The loader's requestRankList callback fills the
 * adapter, binds MyRankHolder and sets the empty and error views through setEmptyState. Clicking a
 * row enters that room when the room type is 0, or opens a user profile when it is 1; clicking a
 * fan opens that fan's profile.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.HourRankingEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.StarlightHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.GoldenMelodyRankAdapter;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.GoldenMelodyRankAdapter.GoldenMelodyClickListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.GoldenMelodyRankListEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyRankRequest;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourRankingRequest;
import com.zaltatro.dorvatia.allinone.watch.starlight.util.StarlightUtils;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.pro.base.ProtocolKeyProvider;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

@PageInfoAnnotation(id = 833945621)
public class HourRankFragment extends BaseTabFragment implements GoldenMelodyClickListener {
    /**
     * Handles loading and the loading, empty and error status for the list. It is built once in
     * onCreate and attached to the list container in initViews.
     */
    private RankListLoader listLoader;
    /**
     * Holds the rows of the latest successful load. Its count is what RankListLoader.isDataEmpty
     * and setEmptyState test.
     */
    private GoldenMelodyRankAdapter rankAdapter;
    /**
     * Room this fragment was opened from. Clicking a row with this room id does not re-enter it.
     */
    private int roomId;
    /**
     * Sent as the user id with each rank request.
     */
    private long kugouId;
    /**
     * Area of the current room, read from the static cache that matches liveRoomType and restored
     * from saved state when that value is negative. It drives the dance-area statistics and
     * decides whether a failed empty load shows errorView.
     */
    private int areaId;
    private long userId;
    private String starNickName;
    /**
     * Only 0 and 1 are handled. They choose the cache that supplies areaId and what a row click
     * does. With any other value areaId stays 0 and row clicks do nothing.
     */
    private int liveRoomType;
    /**
     * Switches the room-entry source to the room-rank source and is passed on to the hour-ranking
     * request.
     */
    private boolean isKuMao;
    /**
     * Protocol of the most recent rank request. Its callback is force-removed under the host's
     * protocol key when that request finishes.
     */
    private BaseHttpRequest.RequestProtocol requestHandle;
    /**
     * Shown unless a load succeeded with at least one row; see setEmptyState.
     */
    private View emptyView;
    /**
     * Viewer's own ranking row. It is bound on success and hidden on failure.
     */
    private MyRankHolder myRankHolder;
    /**
     * Error panel over the list. Clicking it starts a new refresh.
     */
    private RankErrorView errorView;

    /**
     * 类型：0小时榜 5今日榜 6本周榜
     */
    private int rankType;

    /**
     * Opens the rules page. It is visible only when the weekly spokes rank flag is off.
     */
    private TextView ruleText;

    /**
     * Log tag. onCreate appends the label for the rank type, so type 5 logs under this prefix
     * followed by the today label.
     */
    private String tag = "HourRankSub";
    /**
     * Always hidden once initViews runs.
     */
    private LinearLayout rankHeaderLayout;
    /**
     * Reset to true on each view creation and cleared after the first rank request. While it is
     * true, rank types other than 0 skip the hour-ranking info request.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set. Any missing key falls back to its default, so a
        // missing RANK_TYPE gives type 0.
        Bundle bundle = getArguments();
        roomId = bundle.getInt("roomId", 0);
        kugouId = bundle.getLong("kugouId", 0);
        userId = bundle.getLong("userId", 0);
        starNickName = bundle.getString("starNickName", "");
        liveRoomType = bundle.getInt("liveRoomType", 0);
        isKuMao = bundle.getBoolean("is_kuMao", false);
        rankType = bundle.getInt("RANK_TYPE", 0);
        // areaId is taken from whichever static cache belongs to this room type.
        switch (liveRoomType) {
            case 0:
                areaId = LiveRoomInOneStaticCache.getAreaId();
                break;
            case 1:
                areaId = MobileLiveStaticCache.getAreaId();
                break;
        }
        // A negative cached area is replaced by the saved one. The saved one is itself -1 when the
        // bundle has no value.
        if (areaId < 0 && savedInstanceState != null) {
            areaId = savedInstanceState.getInt("KEY_AREA_ID", -1);
        }

        // The null checks reuse a loader and adapter already built on this instance. Refresh and
        // load-more are both turned off, so loads come only from explicit refresh calls.
        if (listLoader == null) {
            listLoader = new RankListLoader(getBaseActivity());
            listLoader.setRefreshInterval(100000L);
            listLoader.setEmptyViewId(ResourceIds.IdRes.rank_list_empty);
            listLoader.setRefreshEnabled(false);
            listLoader.getStatusHelper().setEmptyIconRes(0);
            listLoader.getStatusHelper().setEmptyText(getString(ResourceIds.StringIds.rank_list_empty_text));
            listLoader.setLoadMoreEnabled(false);
        }
        // The fragment registers itself as the adapter's click listener. setType lets rows render
        // for this tab's rank type.
        if (rankAdapter == null) {
            rankAdapter = new GoldenMelodyRankAdapter(getContext());
            rankAdapter.setListener(this);
            rankAdapter.setType(rankType);
        }
        // This must run after rankType is read.
        tag += getRankTypeName(rankType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_AREA_ID", areaId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews relies on listLoader and rankAdapter already being built in onCreate.
        View view = inflater.inflate(ResourceIds.LayoutRes.golden_melody_rank_fragment, null);
        initViews(view);
        StarlightUtils.log(tag, "onCreateView: ");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view hierarchy starts with firstLoad again, so its first rank request follows
        // the first-load rule in requestRankList.
        firstLoad = true;
        // Hands the loader's refresh view to the tab base class as this tab's scrolling view.
        setScrollableView(listLoader.getRefreshView());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        StarlightUtils.log(tag, "setUserVisibleHint: " + isVisibleToUser);
        // This can be called before onCreate has built the loader, hence the null check.
        if (listLoader != null) {
            setScrollableView(listLoader.getRefreshView());
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        StarlightUtils.log(tag, "onTabFocusChange: " + selected);
        // Every selection reloads the list. The my-rank badge is shown or hidden from the
        // send-gift flag on each selection.
        if (selected) {
            refreshRankList();
            if (myRankHolder != null && myRankHolder.badgeGroup != null && myRankHolder.noteCountText != null) {
                boolean isSendGiftShown = FAConstant.isHourRankSendGiftShown();
                // With the badge hidden, the note count is centred vertically. With it shown, a
                // rule value of 0 removes that centring.
                myRankHolder.badgeGroup.setVisibility(isSendGiftShown ? View.VISIBLE : View.GONE);
                ((RelativeLayout.LayoutParams) myRankHolder.noteCountText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, isSendGiftShown ? 0 : RelativeLayout.TRUE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Wires the loader, the error view, the list and the my-rank row, then sets up the rule text
     * from a feature flag.
     */
    private void initViews(View view) {
        rankHeaderLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.rank_header_layout);
        rankHeaderLayout.setVisibility(View.GONE);

        // The container's view tag and the loader's attach id both use the per-type value from
        // getRankTagId.
        final View headerView = findView(view, ResourceIds.IdRes.rank_list_container);
        headerView.setTag(805306114, getRankTagId());
        listLoader.attachView(headerView, getRankTagId());

        errorView = findView(view, ResourceIds.IdRes.rank_error_view);
        // Retrying from the error panel goes through the same path as selecting the tab.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRankList();
            }
        });

        final ListView listView = findView(view, ResourceIds.IdRes.rank_list_view);
        listView.setDividerHeight(0);
        listView.setAdapter(rankAdapter);
        // Clicks are throttled to one per 1000 ms. A click on position 0 never enters a room from
        // here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                GoldenMelodyRankListEntity.RankItem item = rankAdapter.getItem(position);
                if (position != 0) {
                    enterRankRoom(item);
                }
            }
        });
        // When scrolling stops, the depth reported is the last visible position plus one. For
        // example, a last visible index of 9 is reported as "10".
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int pos = listView.getLastVisiblePosition() + 1;
                    StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_liveroom_rank_hour_down_depth.getKey(), String.valueOf(pos));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        myRankHolder = new MyRankHolder(view.findViewById(ResourceIds.IdRes.my_rank_layout));
        emptyView = view.findViewById(ResourceIds.IdRes.rank_empty_view);
        ruleText = (TextView) view.findViewById(ResourceIds.IdRes.rank_rule_text);

        // The container must use margin layout params for this cast.
        ViewGroup.MarginLayoutParams headerViewParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        // With the spokes rank disabled, the container sits flush at the top and the rule link is
        // shown. Otherwise the container gets a 15 dp top margin, converted to pixels, and the
        // link is hidden.
        if (!FAConstant.isWeekSpokesRankEnabled()) {
            headerViewParams.topMargin = 0;
            ruleText.setText("金曲榜规则");
            ruleText.setVisibility(View.VISIBLE);
            ruleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rule clicks are throttled to one per 500 ms.
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    // The URL comes from remote config, with a fixed fallback. If it has no query
                    // string, parameters for a half-height bottom panel with an overlay are
                    // appended. The URL is then parsed into dialog params using the landscape
                    // flag, display is forced to 1, and a web event is posted on the bus.
                    String rankRuleUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.GOLDEN_MELODY_RULE_URL);
                    if (TextUtils.isEmpty(rankRuleUrl)) {
                        rankRuleUrl = "https://h5.example/ether/7b6435fec0bc4d01.html";
                    }
                    if (!rankRuleUrl.contains("?")) {
                        rankRuleUrl += "?height=75&gravity=bottom&overlay=0.3&type=half";
                    }
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(rankRuleUrl, LiveRoomInOneStaticCache.isLandscape());
                    params.display = 1;
                    EventBus2.getDefault().post(new GetCommonWebUrlEvent(rankRuleUrl, params));
                    SongRankStatistics.INSTANCE.onSongRankIntroClick();
                }
            });
        } else {
            headerViewParams.topMargin = DisplayUtils.dip2px(getContext(), 15f);
            ruleText.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 enters the clicked room through the room router. Type 1 opens the clicked user's
     * profile. Both log a dance-area click when the current area is a dance area.
     */
    private void enterRankRoom(GoldenMelodyRankListEntity.RankItem item) {
        switch (liveRoomType) {
            case 0:
                // Row ids of 0 or less and the current room are both ignored.
                if (item.roomId <= 0) {
                    return;
                }
                if (item.roomId == roomId) {
                    return;
                }
                // The current room's id, owner, type, name and avatar are read before routing and
                // passed on as the last room.
                long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
                long lastRoomKugouId = LiveRoomInOneStaticCache.getKugouId();
                LiveRoomType type = LiveRoomInOneStaticCache.getLiveRoomType();
                String lastRoomNickName = LiveRoomInOneStaticCache.getNickName();
                String lastRoomAvatar = LiveRoomInOneStaticCache.getUserLogo();
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory2.createEntity(0L, item.roomId, "", item.nickName);
                // In an official channel, the channel's name and picture stand in for the room
                // owner's.
                if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                    lastRoomNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                    lastRoomAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                }
                // The default source is the hour rank. Room-rank mode switches to the room-rank
                // source, tagged with tab type 40.
                Source source = Source.HOUR_RANK;
                if (isKuMao) {
                    source = Source.KUMAO_ROOM_RANK;
                    source.setTabType(40);
                }
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setLastRoomId(lastRoomId)
                        .setLastRoomKugouId(lastRoomKugouId)
                        .setLastRoomType(type)
                        .setLastRoomNickName(lastRoomNickName)
                        .setLastRoomAvatar(lastRoomAvatar)
                        .setRefer(2485)
                        .setFAKeySource(source)
                        .enter(hostActivity);

                // Logs the clicked row's rank and room id.
                StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_liveroom_rank_hour_star_click.getKey(), String.valueOf(item.rank), String.valueOf(item.roomId));
                if (StarlightHelper.isDanceArea(areaId)) {
                    StatisticsEvents.onEvent(hostActivity, "fx_category_room__dance_hour_list_click", String.valueOf(lastRoomId), String.valueOf(item.roomId));
                }
                break;
            case 1:
                // Opens the profile of the clicked row's account id instead of entering a room.
                // The dance statistic uses the mobile room's id as the previous room.
                DorvatiaRouter.showUserInfoByAccountIdFlagged(hostActivity, item.kugouId, 2, false);
                if (StarlightHelper.isDanceArea(areaId)) {
                    StatisticsEvents.onEvent(hostActivity, "fx_category_room__dance_hour_list_click", String.valueOf(MobileLiveStaticCache.getRoomId()), String.valueOf(item.roomId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until onCreate has built both the loader and the adapter.
     */
    private void refreshRankList() {
        if (listLoader != null && rankAdapter != null) {
            listLoader.refresh(false);
        }
    }

    /**
     * Adapter click path. It skips null items and the current room before enterRankRoom applies
     * its own room-type checks.
     */
    @Override
    public void onItemClick4(View v, GoldenMelodyRankListEntity.RankItem item) {
        if (item != null && roomId != item.roomId) {
            enterRankRoom(item);
        }
    }

    /**
     * Needs a non-null fan and an attached activity. A fan with mysticStatus 1 gets a long toast
     * and no profile. In landscape, message 456 with FALSE is handled before the profile opens.
     */
    @Override
    public void onFanClick(View v, GoldenMelodyRankListEntity.FanInfoVo fanInfo) {
        if (fanInfo != null && getActivity() != null) {
            if (fanInfo.mysticStatus == 1) {
                FxToast.show(getContext(), "神秘送礼隐身中（星钻俱乐部特权）", Toast.LENGTH_LONG);
            } else {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    handleMessage(obtainMessage(456, Boolean.FALSE));
                }
                DorvatiaRouter.showUserInfoWithType((Context) getActivity(), fanInfo.userId, 2);
            }
        }
    }

    /**
     * Loader for this tab. It reports emptiness from the adapter and sends the requests. The
     * requesting flag stops a second rank request from starting while one is in flight.
     */
    private class RankListLoader extends DelayedPanelBase {
        private boolean requesting;

        public RankListLoader(Activity delegate) {
            super(delegate, true, true);
        }

        /**
         * A missing adapter counts as empty.
         */
        @Override
        protected boolean isDataEmpty() {
            return rankAdapter == null || rankAdapter.getCount() == 0;
        }

        /**
         * Skips the request while another is in flight. It then tells errorView a load is starting
         * for this tab's rank tag id.
         */
        @Override
        protected void requestData(boolean showLoadingView) {
            StarlightUtils.log(tag, "requestRefreshDatas: ");
            if (rankAdapter == null) return;
            if (requesting) return;
            if (errorView != null) {
                errorView.onLoadStart(false, HourRankFragment.this, getRankTagId());
            }
            requestRankList();
        }

        /**
         * When the list is still empty and this tab is selected, the pull-to-refresh spinner is
         * restarted. Any refresh already running is completed first, so setRefreshing starts a new
         * one.
         */
        @Override
        protected void onViewReady() {
            super.onViewReady();
            if (isDataEmpty() && getRefreshView() instanceof PullToRefreshBase && HourRankFragment.this.tabSelected) {
                PullToRefreshBase<?> refreshView = (PullToRefreshBase<?>) getRefreshView();
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
                refreshView.setRefreshing();
            }
            if (errorView != null) {
                errorView.hideError();
            }
        }

        /**
         * Builds the rank callback, sends the rank request, and may also request the hour-ranking
         * info.
         */
        private void requestRankList() {
            NetworkCallbacks.ObjectCallback<GoldenMelodyRankListEntity> requestCallback = new NetworkCallbacks.ObjectCallback<GoldenMelodyRankListEntity>() {
                @Override
                public void onSuccess(GoldenMelodyRankListEntity goldenMelodyRankListEntity) {
                    // Every outcome clears requesting before the detachment check, so a new
                    // request can start even if this one lands after the fragment is gone.
                    requesting = false;
                    if (HourRankFragment.this.isDetached() || HourRankFragment.this.isHostInvalid()) return;
                    // A null body counts as a failure for the empty and error views, though the
                    // loader is still told the load succeeded.
                    if (goldenMelodyRankListEntity == null) {
                        setEmptyState(false);
                        RankListLoader.this.onLoadSuccess(isFromCache(), getLastUpdateTime());
                        return;
                    }
                    // The adapter must be filled before setEmptyState, which reads emptiness from
                    // the adapter count.
                    rankAdapter.setData(goldenMelodyRankListEntity.rankList);
                    setEmptyState(true);
                    RankListLoader.this.onLoadSuccess(isFromCache(), getLastUpdateTime());
                    if (myRankHolder != null) {
                        myRankHolder.bind(goldenMelodyRankListEntity.myRank);
                    }
                }

                @Override
                public void onNetworkError() {
                    requesting = false;
                    if (HourRankFragment.this.isDetached() || HourRankFragment.this.isHostInvalid()) return;
                    // Error texts are updated before the loader shows its network error.
                    updateEmptyHint();
                    RankListLoader.this.showNetworkError();
                    setEmptyState(false);
                    if (myRankHolder != null) {
                        myRankHolder.hide();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    requesting = false;
                    if (HourRankFragment.this.isDetached() || HourRankFragment.this.isHostInvalid()) return;
                    updateEmptyHint();
                    RankListLoader.this.onLoadFail(isFromCache(), errorCode, errorMessage);
                    setEmptyState(false);
                    if (myRankHolder != null) {
                        myRankHolder.hide();
                    }
                }

                // If the host activity supplies a non-empty protocol key, the callback registered
                // under that key for this request is force-removed.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (RankListLoader.this.getAttachedActivity() instanceof ProtocolKeyProvider) {
                        String key = ((ProtocolKeyProvider) RankListLoader.this.getAttachedActivity()).getKey();
                        if (TextUtils.isEmpty(key)) {
                            return;
                        }
                        if (requestHandle != null) {
                            BaseHttpRequest.removeCallbackForce(requestHandle, key);
                        }
                    }
                }
            };
            // Set just before sending. Any callback outcome clears it.
            requesting = true;
            GoldenMelodyRankRequest rankRequest = new GoldenMelodyRankRequest(activity);
            requestHandle = rankRequest.getRequestProtocol();
            rankRequest.requestGoldenMelodyRank(rankType, kugouId, 2, requestCallback);

            // Type 0 fetches hour-ranking info on every load. Other types skip it on the first
            // load after the view is created. For example, type 5 skips it on its first request
            // and fetches it from the second on.
            if (rankType == 0 || !firstLoad) {
                requestHourRankInfo();
            }
            firstLoad = false;
        }

        /**
         * Asks for hour-ranking info for the real room id and, on a non-null result, posts a
         * HourRankingEvent on the bus. Errors are ignored. On finish, the request's callback is
         * removed under the host's protocol key.
         */
        private void requestHourRankInfo() {
            final HourRankingRequest request = new HourRankingRequest(getActivityClass(), activity,
                    KuMaoRoomRankGate.canShowRankEntryForTab(isKuMao));
            request.loadHourRanking(String.valueOf(LiveRoomStateHelper.getRealRoomId()),
                    new NetworkCallbacks.ObjectCallback<HourRankingInfo>() {
                @Override
                public void onSuccess(HourRankingInfo nHourRankingInfo) {
                    if (HourRankFragment.this.isDetached() || HourRankFragment.this.isHostInvalid()) return;
                    if (nHourRankingInfo != null) {
                        EventBus2.getDefault().post(new HourRankingEvent(nHourRankingInfo));
                    }
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (RankListLoader.this.getAttachedActivity() instanceof ProtocolKeyProvider) {
                        String key = ((ProtocolKeyProvider) RankListLoader.this.getAttachedActivity()).getKey();
                        if (TextUtils.isEmpty(key)) {
                            return;
                        }
                        BaseHttpRequest.removeCallbackForce(request.getRequestProtocol(), key);
                    }
                }
            });
        }
    }

    /**
     * Uses the generic network-error and load-fail texts only when the gold song rank flag is off.
     * Otherwise the loader keeps its existing texts.
     */
    private void updateEmptyHint() {
        if (listLoader == null) {
            return;
        }
        if (!FAConstant.isGoldSongRankEnabled()) {
            listLoader.getStatusHelper().setNetworkErrorText(getString(ResourceIds.StringIds.network_error_text));
            listLoader.getStatusHelper().setLoadFailText(getString(ResourceIds.StringIds.load_fail_text));
        }
    }

    public void setEmptyState(boolean success) {
        // The empty view is hidden only when the load succeeded and rows exist. It stays
        // visible on any failure, and also on success when the list is empty.
        emptyView.setVisibility((!success || listLoader.isDataEmpty()) ? View.VISIBLE : View.GONE);
        // The error panel shows only when the list is empty, the load failed, and areaId is
        // positive or exactly -1. Its text depends on whether the network is up, and the loader's
        // own status container is hidden. An areaId of 0 on failure hides the panel and leaves
        // only the empty view. A non-empty list hides the panel and marks loading complete.
        if (errorView != null) {
            if (listLoader.isDataEmpty()) {
                if (!success && (areaId > 0 || areaId == -1)) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        errorView.showError(0, getString(ResourceIds.StringIds.load_fail_text));
                    } else {
                        errorView.showError(0, getString(ResourceIds.StringIds.network_error_text));
                    }
                    LoadingStatusHelper loadingStatusHelper = listLoader.getStatusHelper();
                    if (loadingStatusHelper != null) {
                        loadingStatusHelper.setContainerVisible(false);
                    }
                } else {
                    errorView.hideError();
                }
            } else {
                errorView.hideError();
                errorView.onLoadComplete();
            }
        }
    }

    /**
     * Binds the viewer's own rank row in the fragment's layout. A null item or a failed load hides
     * it.
     */
    public class MyRankHolder {
        protected ImageView avatarImage;
        protected TextView nameText;
        protected TextView songCountText;
        protected TextView noteCountText;
        final TextView nameMarqueeText;
        final ImageView crownImage;
        final ViewGroup badgeGroup;
        final ViewGroup contentGroup;
        private View itemView;
        private ImageView rankIcon;
        private TextView rankText;
        GoldenMelodyRankListEntity.RankItem rankItem = null;

        public MyRankHolder(View itemView) {
            this.itemView = itemView;
            rankIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.my_rank_icon);
            rankText = (TextView) itemView.findViewById(ResourceIds.IdRes.my_rank_text);
            nameText = (TextView) itemView.findViewById(ResourceIds.IdRes.my_rank_name);
            songCountText = (TextView) itemView.findViewById(ResourceIds.IdRes.my_rank_song_count);
            avatarImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.my_rank_avatar);
            noteCountText = (TextView) itemView.findViewById(ResourceIds.IdRes.my_rank_note_count);
            contentGroup = (ViewGroup) itemView.findViewById(ResourceIds.IdRes.my_rank_content_group);
            nameMarqueeText = (TextView) itemView.findViewById(ResourceIds.IdRes.my_rank_marquee_text);
            if (nameMarqueeText != null) {
                // 设置滚动效果
                nameMarqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                nameMarqueeText.setSingleLine(true);
                nameMarqueeText.setSelected(true);
                nameMarqueeText.setFocusable(true);
                nameMarqueeText.setFocusableInTouchMode(true);
                // 如果要让他一直滚动, 设为 Integer.MAX_VALUE即可
                nameMarqueeText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            }
            badgeGroup = (ViewGroup) itemView.findViewById(ResourceIds.IdRes.my_rank_badge_group);
            crownImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.my_rank_crown);
            // INVISIBLE keeps the crown's space in the layout.
            crownImage.setVisibility(View.INVISIBLE);
            FontManager fontManager = FontManager.getInstance(getContext());
            // The rank number uses the Futura typeface from FontManager.
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), rankText);
        }

        /**
         * Does nothing once the host is invalid. A null item hides the row.
         */
        public void bind(GoldenMelodyRankListEntity.RankItem rankItem) {
            if (isHostInvalid()) return;
            this.rankItem = rankItem;
            if (rankItem == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            String avatarUrl = rankItem.userLogo;
            // The avatar is requested at 200x200 and cropped to a circle, with a default avatar as
            // placeholder.
            ImageLoader.with(HourRankFragment.this)
                    .buildRequest(ImageUrlHelper.getSizedUrl(avatarUrl, "200x200")).circle()
                    .placeholder(ResourceIds.DrawableRes.default_avatar)
                    .into(avatarImage);

            nameText.setText(rankItem.nickName);
            noteCountText.setText(rankItem.num + "音符");
            songCountText.setText("真唱" + rankItem.songQty + "首");
            songCountText.setVisibility(View.VISIBLE);
            // Ranks 1 to 3 pick a level of the rank icon. Every other rank, including 0 and
            // negative values, shows formatted text instead.
            if (rankItem.rank >= 1 && rankItem.rank <= 3) {
                rankIcon.setImageLevel(rankItem.rank);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else {
                rankText.setText(StarlightUtils.formatRank(rankItem.rank, true));
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
            }

            // The content group is always hidden after a bind.
            contentGroup.setVisibility(View.GONE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Tag id for each rank type, used to key the list container and errorView loads. Unknown types
     * share the type-0 value.
     */
    private int getRankTagId() {
        if (rankType == 0) {
            return 946044989;
        } else if (rankType == 5) {
            return 359461661;
        } else if (rankType == 6) {
            return 946247393;
        } else {
            return 946044989;
        }
    }

    /**
     * Returns null when there is no host activity.
     */
    private Class<? extends Activity> getActivityClass() {
        return hostActivity != null ? hostActivity.getClass() : null;
    }

    /**
     * Log label for each rank type. Unknown types fall back to the hour label, just as
     * getRankTagId falls back to the type-0 id.
     */
    private String getRankTypeName(int rankType) {
        if (rankType == 0) {
            return "小时";
        } else if (rankType == 5) {
            return "今日";
        } else if (rankType == 6) {
            return "本周";
        } else {
            return "小时";
        }
    }
}
