/*
 * Shows one tab of a golden-melody contribution rank list, plus a bottom bar with the current
 * user's own standing. onCreate reads the arguments and then builds a RankAdapter and a
 * ContributionRankLoader; onCreateView attaches the loader to the inflated layout and connects the
 * list, error view and rule link. A load starts from a tab focus, an error-view tap or a scroll to
 * the bottom. It goes through the loader's requestData to a protocol request whose RankCallback
 * reaches the loader only through a weak reference, and the result then fills the adapter, the
 * end-time label, the APM timers and MyRankHolder. State shared across these paths: isRequesting
 * blocks overlapping requests, lastLoadTime throttles refetching, isTabVisible gates animation
 * pause and resume, and apmReported stops new load timers once a result has been reported.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.information.rank.RankAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.GoldenMelodyContributionListEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyContributionRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.starlight.util.StarlightUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 金曲贡献榜子页
 */
@PageInfoAnnotation(id = 946413233)
public class ContributionSubFragment extends BaseTabFragment {

    private RankAdapter adapter;
    private RecyclerView recyclerView;
    private ContributionRankLoader rankLoader;
    /**
     * Last list received from the server, kept even when it is empty; MyRankHolder reads it to
     * decide whether the bottom bar shows and which row the "beyond" text targets.
     */
    private List<GoldenMelodyContributionListEntity.RankItem> rankItems;
    /**
     * Set only after a successful load; while it is still 0 the interval check in setTabSelected
     * is always large enough that the first focus loads.
     */
    private long lastLoadTime;
    private MyRankHolder myRankHolder;
    private RankErrorView errorView;
    private TextView endTimeView;

    private long userId;
    private long kugouId;
    private int roomId;
    /**
     * Used as the request key instead of kugouId when subTabType is 1.
     */
    private String goldSongVideoId;

    private boolean isVip;
    /**
     * Together with liveRoomType == 1, decides whether bindMyRank may show the bottom bar at all.
     */
    private boolean isSpecialMode;
    /**
     * readArguments appends "live", "week" or "all", and the result is both the log tag and the
     * key for RichLevelUtils register/unregister, so those two calls must see the same value.
     */
    private String logTag = "ContributionSub-";

    /**
     * readArguments must run before the adapter is built, because the adapter constructor takes
     * liveRoomType and subTabType; the null checks on adapter and rankLoader let an instance that
     * is created again keep its existing objects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVip = LiveRoomStateHelper.isNormalRoom();

        // The isRegistered check prevents a second registration; onDestroy undoes it with the
        // matching check.
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }

        readArguments(getArguments());

        isSpecialMode = FAConstant.isContribuRankBottomHidden();

        if (adapter == null) {
            
    		adapter = new RankAdapter(getActivity(), !LiveRoomStateHelper.isFeatureDisabled(), liveRoomType, isVip, subTabType, isSpecialMode);
            
            adapter.setOnItemClickListener(new RankAdapter.OnRankItemClickListener() {
                @Override
                public void onItemClick(int rank, GoldenMelodyContributionListEntity.RankItem rankItem) {
                    // A click that the 1000 ms throttle refuses is dropped entirely, with no user
                    // card and no statistics.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // Only inside the live room and for liveRoomType 0 does message 456 go to
                    // handleMessage before the user card opens.
                    if (LiveRoomInOneStaticCache.isInLiveRoom() && liveRoomType == 0) {
                        handleMessage(MessageUtils.obtain(456, false));
                    }

                    if (rankItem != null) {
                        DorvatiaRouter.showUserInfoWithType((Context) getActivity(), rankItem.userId, 2);
                    }

                    // Picks the statistics key by tab type: 3 gives the 7-day key, 4 gives the
                    // 30-day key and any other value the current key. The rank is zero-based, so
                    // tapping the first row reports "1".
                    String statKey;
                    if (subTabType == 3) {
                        statKey = FAStatisticsKey.fx_liveroom_rank_contribution_7d_star_click.getKey();
                    } else if (subTabType == 4) {
                        statKey = FAStatisticsKey.fx_liveroom_rank_contribution_30d_star_click.getKey();
                    } else {
                        statKey = FAStatisticsKey.fx_liveroom_rank_contribution_now_star_click.getKey();
                    }
                    if (rankItem != null) {
                        StatisticsEvents.onEvent(getActivity(), statKey, String.valueOf(rank + 1), String.valueOf(rankItem.kugouId));
                    }
                }
            });
        }

        // Pull-to-refresh and load-more are disabled on the loader; for sub tabs 0 and 1, paging
        // is driven by the RecyclerView scroll listener in onCreateView instead.
        if (rankLoader == null) {
            rankLoader = new ContributionRankLoader(getActivity());
            rankLoader.setListViewId(R.id.rank_recycler_view);
            rankLoader.setPullRefreshEnabled(false);
            rankLoader.getStatusHelper().setEmptyIcon(0);
            rankLoader.getStatusHelper().setEmptyText(DorvatiaRouter.getApplication().getString(R.string.fa_rank_empty_tip));
            rankLoader.setLoadMoreEnabled(false);
        }
    }
    
    /**
     * Defaults to the annotation's id; readArguments replaces it for tab types 3 and 4, and
     * onCreateView passes it to attachView, the loading view and the pull frame.
     */
    private int pageId = 946413233;
    
    /**
     * A null bundle leaves every default in place, including a logTag with no suffix; keys missing
     * from a bundle read as 0 or null.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            roomId = bundle.getInt("roomId");
            userId = bundle.getLong("userId");
            kugouId = bundle.getLong("kugouId");
            subTabType = bundle.getInt("sub_tab_type", 0);
            liveRoomType = bundle.getInt("liveRoomType", 0);
            goldSongVideoId = bundle.getString("gold_song_video_id");
            
            String beforWeek = "live";
            if(subTabType == 3){
            	beforWeek = "week";
            	pageId = 594652725;
            }else if(subTabType == 4){
            	beforWeek = "all";
            	pageId = 169466494;
            }else{
            	pageId = 946413233;
            }
            logTag += beforWeek;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty-view stub is inflated before attachView, so emptyView already exists when the
        // loader's show callbacks run.
        View view = inflater.inflate(R.layout.fa_contribution_sub_fragment, container, false);
        initLoadingStub(view);

        // Registers the page under logTag; onDestroyView unregisters it with the same key.
        RichLevelUtils.registerPage(logTag);

        errorView = view.findViewById(R.id.rank_error_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the load through the loader's refresh with false.
                if (rankLoader != null) {
                    rankLoader.refresh(false);
                }
            }
        });
        
        // Until attachView has run, requestData returns at once because the loader's viewAttached
        // flag is still false.
        rankLoader.attachView(view, pageId);

        myRankHolder = new MyRankHolder(view.findViewById(R.id.my_rank_layout));

        recyclerView = (RecyclerView) findView(view, R.id.rank_recycler_view);
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setLogTag("ContributionSubFragment");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter's rich-level flag is false at rest and true while dragging or settling. The
        // scroll depth is reported only when scrolling stops; if no row is visible,
        // findLastVisibleItemPosition returns -1 and the depth is reported as "0".
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setShowRichLevel(false);
                    // 滑动停止后更新头像框状态
                    updateItemsVisibility(true);  // 滑动停止，更新为可见
                    // 上报下滑深度
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    reportScrollDepth(lastVisibleItem);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    adapter.setShowRichLevel(true);
                    // 快速滑动开始时更新头像框状态
                    updateItemsVisibility(false);  // 滚动时，更新为不可见
                }

                // 子榜类型为0或1时，滑到底部加载更多
                if (subTabType == 0 || subTabType == 1) {
                    // Checked after every state change, not only at idle, so a fling that reaches
                    // the end can request before it settles.
                    int itemCount = adapter.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Load more only when the last row is on screen. An empty list is skipped, and
                    // the -1 returned when nothing is visible never passes the check.
                    // requestData drops the call while a request is in flight.
                    if (itemCount >= 1 && lastVisibleItem >= itemCount - 1) {
                        rankLoader.requestData(false);
                    }
                }
            }
        });

        // The root, the loader's loading view and its pull frame are all tagged with pageId under
        // the same key, and the latter two also receive it through setPageId; either helper may be
        // absent.
        if (view != null) {
            view.setTag(805306114, pageId);
            if (rankLoader != null) {
                FACommonLoadingView mFALoadingView = rankLoader.getLoadingView();
                if (mFALoadingView != null) {
                    mFALoadingView.setPageId(pageId);
                    mFALoadingView.setTag(805306114, pageId);
                }
                PtrFrameLayout mPtr = rankLoader.getPtrFrameLayout();
                if (mPtr != null) {
                    mPtr.setPageId(pageId);
                    mPtr.setTag(805306114, pageId);
                }
            }
        }

        // A load that started before the view existed gets its spinner started or stopped here,
        // according to the current visibility hint.
        updateLoadingState(getUserVisibleHint());
        StarlightUtils.log(logTag, "onCreateView: ");
        endTimeView = (TextView) view.findViewById(R.id.rank_end_time_text);
        TextView ruleTxt = (TextView) view.findViewById(R.id.rank_rule_text);
        ruleTxt.setText("金曲贡献榜规则");
        ruleTxt.setVisibility(View.VISIBLE);
        ruleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rule taps closer than 500 ms apart are dropped.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                // The rule page URL comes from remote config and falls back to the built-in
                // address when the config is empty.
                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.GOLDEN_MELODY_CONTRIBUTION_RULE);
                if (TextUtils.isEmpty(url)) {
                    //配置为空时使用默认地址
                    url = "https://h5.example/ether/7ab0b26b7fd5c62d.html";
                }
                // The half-screen dialog parameters are appended only when the URL has no query; a
                // configured URL that already has one is used unchanged.
                if (!url.contains("?")) {
                    url = url + "?height=75&gravity=bottom&overlay=0.3&type=half";
                }
                WebDialogParams params =
                        WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isInLiveRoom());
                // The dialog request is posted on EventBus2 as a GetCommonWebUrlEvent rather than
                // opened here.
                params.display = 1;
                EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                // 点击打点
                SongRankStatistics.INSTANCE.onCtbRankIntroClick();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerPage in onCreateView, using the same logTag.
        RichLevelUtils.unregisterPage(logTag);
    }

    @Override
    public void onDestroy() {
        AppLog.debug("hyh_sale_live", "ContributionSubFragment: onDestroy: ");
        super.onDestroy();
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this);
        }
    }

    private void initLoadingStub(View view) {
        // The stub is chosen by whether a real room id is set; if the layout lacks that stub,
        // emptyView stays null and every loader callback skips it.
        ViewStub stub = (ViewStub) view.findViewById(LiveRoomStateHelper.getRealRoomId() > 0 ? R.id.empty_view_stub_live : R.id.empty_view_stub);
        if (stub != null) {
            emptyView = stub.inflate().findViewById(R.id.empty_view);
        }
    }

    // 上报下滑深度
    private void reportScrollDepth(int position) {
        // Uses the same tab-to-key mapping as the item click; a last visible position of 9 is
        // reported as rank "10".
        String statKey;
        if (subTabType == 3) {
            statKey = FAStatisticsKey.fx_liveroom_rank_contribution_7d_down_depth.getKey();
        } else if (subTabType == 4) {
            statKey = FAStatisticsKey.fx_liveroom_rank_contribution_30d_down_depth.getKey();
        } else {
            statKey = FAStatisticsKey.fx_liveroom_rank_contribution_now_down_depth.getKey();
        }
        String rank = String.valueOf(position + 1); // 转换为从1开始的rank
        StatisticsEvents.onEvent(getActivity(), statKey, rank);
    }

    /**
     * May run before onCreate, when rankLoader is still null, so updateLoadingState guards against
     * null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLoadingState(isVisibleToUser);
        StarlightUtils.log(logTag, "setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Auto-start is turned off, and the spinner is then touched only while the loader is loading.
     * It is stopped when the page is hidden or the inherited tabSelected flag is false; otherwise
     * a running spinner is reset and started again.
     */
    private void updateLoadingState(boolean visible) {
        if (rankLoader != null) {
            FACommonLoadingView loadingView = rankLoader.getLoadingView();
            if (loadingView != null) {
                loadingView.setAutoStart(false);
                if (!rankLoader.isLoading()) {
                    return;
                }
                if (!visible || !tabSelected) {
                    loadingView.stopLoading();
                    return;
                }

                if (loadingView.isRunning()) {
                    loadingView.reset();
                }
                loadingView.startLoading();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads only when the tab gains focus. A refocus within 180 000 ms (3 minutes) of the last
     * load is skipped if the adapter already has rows: refocusing 60 s after a load does nothing,
     * while 200 s after it, or with an empty list, refreshes. The APM timer starts before the
     * refresh.
     */
    @Override
    public void setTabSelected(boolean focused) {
        super.setTabSelected(focused);
        if (rankLoader == null) {
            return;
        }
        StarlightUtils.log(logTag, "onTabFocusChange: " + focused);
        if (!focused) {
            return;
        }
        long interval = System.currentTimeMillis() - lastLoadTime;
        if (interval < 180 * 1000 && (adapter == null || !adapter.isEmpty())) {
            //3分钟内且已有数据时不拉取
            return;
        }
        startLoadTimer();
        rankLoader.refresh(false);
    }

    /** tab是否可见 */
    private boolean isTabVisible = true;

    @Override
    public void onPause() {
        super.onPause();
        updateItemsVisibility(false);  // 暂停头像框动画
    }

    @Override
    public void onResume() {
        super.onResume();
        updateItemsVisibility(true);  // 恢复头像框动画
    }

    /** 
     * 更新所有Item中头像框和星级皇冠的动画状态
     * @param visible true恢复，false暂停
     */
    private void updateItemsVisibility(boolean visible) {
        // 如果可见性没有变化，直接返回
        if (isTabVisible == visible) {
            return;
        }
        
        if (recyclerView == null) {
            return;
        }
        
        isTabVisible = visible;
        
        // 遍历RecyclerView中所有可见的Item
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);

            // 查找头像框，找不到时使用备用的头像框
            View headDecorView = childView.findViewById(R.id.head_decor_view_primary);
            if (headDecorView == null) {
                headDecorView = childView.findViewById(R.id.head_decor_view);
            }
            FaStarDiamondKingView starLevelView = (FaStarDiamondKingView) childView.findViewById(R.id.star_diamond_king_view);
            
            // 更新头像框和星级皇冠的动画（暂停/恢复）
            if (visible) {
                RichLevelUtils.resumeAnimation(headDecorView);
                if (starLevelView != null && starLevelView.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.resumeAnimation(starLevelView.animView);
                }
            } else {
                RichLevelUtils.pauseAnimation(headDecorView);
                if (starLevelView != null && starLevelView.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.pauseAnimation(starLevelView.animView);
                }
            }
        }
    }

    /**
     * Once apmReported is true, no new load timer is started.
     */
    private void startLoadTimer() {
        if (apmReported) {
            return;
        }
        ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.startTimeConsuming();
    }

    /**
     * Ends the timer only if it is running, tags it with the rank type code, and marks the report
     * as done.
     */
    private void endLoadTimer() {
        if (ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.isRunning()) {
            String paramsValue = getRankTypeCode();
            ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.addParams("para", paramsValue);
            ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.end();
            apmReported = true;
        }
    }

    /** 是否已经上报过 APM 数据，避免重复打点 */
    private boolean apmReported;

    /** 是否正在请求数据 */
    private boolean isRequesting = false;

    /**
     * Maps tab type to an APM code: 3 gives "2", 4 gives "3", and 0, 1 or any other value gives
     * "1".
     */
    private String getRankTypeCode() {
        switch (subTabType) {
            case 3:
                return "2";
            case 4:
                return "3";
            case 0:
            case 1:
            default:
                return "1";
        }
    }

    /** 直播间类型 */
    private int liveRoomType = 0;
    /** 贡献榜类型 */
    private int subTabType = 0;
    private View emptyView;
    /**
     * 上报数据加载失败
     */
    protected void reportLoadFailure(String msg, Integer errorCode) {
        if (ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_CONTRIBUTION_RANK_LOAD_TIME.remove();
            
            // 仅当errorCode不为无网络（600001）时才上报指标
            if (errorCode != null && errorCode.intValue() != 600001) {
                ApmDataEnum.APM_CONTRIBUTION_RANK_FAIL_RATE.startRate(false);
                String paramsValue = getRankTypeCode();
                ApmDataEnum.APM_CONTRIBUTION_RANK_FAIL_RATE.addParams("para", paramsValue);
                ApmDataEnum.APM_CONTRIBUTION_RANK_FAIL_RATE.addError(msg, "01", errorCode);
                ApmDataEnum.APM_CONTRIBUTION_RANK_FAIL_RATE.end();
                apmReported = true;
            }
        }
    }

    /**
     * 房间类型变化时刷新榜单
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent event) {
        AppLog.debug("hyh_sale_live", "ContributionSubFragment: onEventMainThread: ChangeRoomTypeEvent");
        refreshRankData();
    }

    /**
     * Reads the feature-disabled state again so each row's star VIP display matches the new room
     * type, then rebinds every row.
     */
    private void refreshRankData() {
        if (adapter != null) {
            // 更新状态后刷新整个列表
            adapter.setStarVipEnabled(!LiveRoomStateHelper.isFeatureDisabled());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 静态回调类，避免持有外部类引用导致内存泄漏
     */
    private static class RankCallback extends ObjectCallback<GoldenMelodyContributionListEntity> {
        private WeakReference<ContributionRankLoader> helperRef;

        public RankCallback(ContributionRankLoader helper) {
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onSuccess(GoldenMelodyContributionListEntity entity) {
            // Success goes through dispatchEntity, which passes getErrorType() along with the
            // entity.
            dispatchEntity(entity);
        }

        @Override
        public void onFail(Integer code, String msg) {
            ContributionRankLoader helper = helperRef.get();
            if (helper != null) {
                helper.onRequestFail(getErrorType(), code, msg);
            }
        }

        @Override
        public void onNetworkError() {
            ContributionRankLoader helper = helperRef.get();
            if (helper != null) {
                helper.onNetworkFail(getErrorType());
            }
        }

        public void dispatchEntity(GoldenMelodyContributionListEntity entity) {
            ContributionRankLoader helper = helperRef.get();
            if (helper != null) {
                helper.onRankLoaded(this.getErrorType(), entity);
            }
        }
    }

    /**
     * As an inner class it reads and writes the fragment's adapter, views and flags directly.
     */
    private class ContributionRankLoader extends DelayedPanelBase {
        public ContributionRankLoader(FragmentActivity p) {
            super(p, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            if (adapter == null) {
                return false;
            }
            return adapter.isEmpty();
        }

        @Override
        protected void onShowContent() {
            super.onShowContent();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.hideError();
            }
        }

        /**
         * The error text is shown only when the list is empty; otherwise the existing rows stay
         * and the error is hidden. When isShowServerErrorMessage accepts the code, the
         * server-error tip is used. Otherwise the helper's second text is used, or the default
         * failure tip when that text is null.
         */
        @Override
        public void onShowError(boolean reset, Integer errorCode, String errorMsg) {
            super.onShowError(reset, errorCode, errorMsg);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            LoadingStatusHelper helper = getStatusHelper();
            String errorInfo = DorvatiaRouter.getApplication().getString(R.string.fa_load_fail_tip);
            if (helper != null) {
                helper.setEmptyVisible(false);
                CharSequence secondText = helper.getSecondText();
                if (secondText != null) {
                    errorInfo = secondText.toString();
                }
            }
            if (errorView != null) {
                if (isDataEmpty()) {
                    if (BaseStringCallback.isShowServerErrorMessage(errorCode)) {
                        errorView.showError(0, DorvatiaRouter.getApplication().getString(R.string.fa_server_error_tip));
                    } else {
                        errorView.showError(0, errorInfo);
                    }
                } else {
                    errorView.hideError();
                }
            }
        }

        @Override
        protected void onShowNetworkError() {
            super.onShowNetworkError();
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            LoadingStatusHelper helper = getStatusHelper();
            String errorInfo = DorvatiaRouter.getApplication().getString(R.string.fa_load_fail_tip);
            if (helper != null) {
                helper.setEmptyVisible(false);
                CharSequence secondText = helper.getSecondText();
                if (secondText != null) {
                    errorInfo = secondText.toString();
                }
            }
            if (errorView != null) {
                if (isDataEmpty()) {
                    errorView.showError(0, errorInfo);
                } else {
                    errorView.hideError();
                }
            }
        }

        /**
         * 仅在数据为空且页面可见时显示加载中提示
         */
        @Override
        protected void onShowLoading() {
            // The spinner is reset and restarted only when the list is empty and the tab is
            // selected, so a reload over existing rows shows no spinner.
            super.onShowLoading();
            if (isDataEmpty() && getLoadingView() != null && tabSelected) {
                if (getLoadingView().isRunning()) {
                    getLoadingView().reset();
                }
                getLoadingView().startLoading();
            }
            if (errorView != null) {
                errorView.hideError();
            }
        }

        @Override
        protected void requestData(boolean refresh) {
            StarlightUtils.log(logTag, "requestRefreshDatas: ");
            if (!viewAttached) {
                return;
            }
            if (isRequesting()) {
                return;
            }
            isRequesting = true;
            if (errorView != null) {
                errorView.showLoading(false, ContributionSubFragment.this, pageId);
            }
            requestRank();
        }

        /**
         * 发起新的网络请求
         */
        private void requestRank() {
            // Tab type 1 keys the request by goldSongVideoId; every other type uses kugouId
            // converted to a string.
            String kugouIdStr = subTabType == 1 ? goldSongVideoId : String.valueOf(kugouId);
            GoldenMelodyContributionRankProtocol protocol =
                    new GoldenMelodyContributionRankProtocol(ContributionSubFragment.this.getContext(), subTabType, adapter != null ? adapter.getClass() : null);
            protocol.request(kugouIdStr, new RankCallback(this));
        }

        private boolean isRequesting() {
            return isRequesting;
        }

        /**
         * 处理加载失败
         */
        private void onLoadError(int code, String msg) {
            isRequesting = false;
            if (DorvatiaRouter.isPlatformSupported()) {
                rankLoader.onShowError(false, code, msg);
            } else {
                rankLoader.resetRefreshState();
                rankLoader.onShowNetworkError();
            }
            if (errorView != null && !isDataEmpty()) {
                errorView.hideLoading();
            }
        }

        /**
         * 处理加载成功，更新榜单列表
         */
        private void onRankItemsLoaded(List<GoldenMelodyContributionListEntity.RankItem> list) {
            isRequesting = false;
            rankItems = list;
            lastLoadTime = DisplayUtils.currentTimeMillis();
            if (list != null) {
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
            endLoadTimer();
            onLoadSuccess(false, lastLoadTime);
            if (errorView != null) {
                errorView.hideLoading();
            }
        }

        /**
         * 请求失败
         *
         * @param errorType 错误类型
         * @param code      错误码
         * @param msg       错误信息
         */
        public void onRequestFail(String errorType, Integer code, String msg) {
            if (ContributionSubFragment.this.isDetached() || isHostDestroyed()) {
                return;
            }
            reportLoadFailure(errorType, code);
            onLoadError(code != null ? code : 0, msg);
            myRankHolder.hide();
        }

        /**
         * 网络异常
         *
         * @param errorType 错误类型
         */
        public void onNetworkFail(String errorType) {
            if (ContributionSubFragment.this.isDetached() || isHostDestroyed()) {
                return;
            }
            onRequestFail(errorType, 600001, "当前没有网络");
            myRankHolder.hide();
        }

        /**
         * 请求成功，更新榜单
         *
         * @param errorType 错误类型
         * @param dataList  榜单实体
         */
        public void onRankLoaded(String errorType, GoldenMelodyContributionListEntity dataList) {
            if (ContributionSubFragment.this.isDetached() || isHostDestroyed()) {
                return;
            }
            if (dataList == null) {
                onNetworkFail(errorType);
                return;
            }
            if (dataList.rankList != null) {
                for (int i = 0; i < dataList.rankList.size(); i++) {
                    GoldenMelodyContributionListEntity.RankItem rankItem = dataList.rankList.get(i);
                }
            }
            onRankItemsLoaded(dataList.rankList);
            if (subTabType == 0 || subTabType == 1) {
                endTimeView.setText(dataList.endTimeStr);
                endTimeView.setVisibility(View.VISIBLE);
            } else {
                endTimeView.setVisibility(View.GONE);
            }
            myRankHolder.bindMyRank(dataList);
        }
    }

    /**
     * Holds the bottom bar that shows the logged-in user's own rank, note count and the gap to a
     * target row.
     */
    public class MyRankHolder {
        private View rootView;
        private TextView rankNumberText;
        private ImageView rankIcon;
        protected ImageView avatarView;
        protected TextView nicknameText;
        protected TextView workCountText;
        protected ImageView vipBadge;
        private ImageView badgeView;
        final TextView beyondText;

        public MyRankHolder(View rootView) {
            this.rootView = rootView;

            rankIcon = rootView.findViewById(R.id.my_rank_icon);
            rankNumberText = rootView.findViewById(R.id.my_rank_number);
            nicknameText = rootView.findViewById(R.id.my_rank_nickname);
            avatarView = rootView.findViewById(R.id.my_rank_avatar);
            vipBadge = rootView.findViewById(R.id.my_rank_vip_badge);
            workCountText = rootView.findViewById(R.id.my_rank_num_text);
            
            FontManager fontManager = FontManager.getInstance(getActivity());
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), rankNumberText);

            badgeView = rootView.findViewById(R.id.my_rank_badge);
            beyondText = rootView.findViewById(R.id.my_rank_beyond_text);
            // The marquee scrolls only while the view is selected, single-line and focusable; a
            // repeat limit of Integer.MAX_VALUE keeps it scrolling.
            if(beyondText != null){
            	beyondText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            	beyondText.setSingleLine(true);
            	beyondText.setSelected(true);
            	beyondText.setFocusable(true);
            	beyondText.setFocusableInTouchMode(true);
            	beyondText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            }
        }

        /**
         * The bar is hidden when the user is not logged in, when the tab type is 0 or 1, or when
         * neither special mode nor liveRoomType 1 applies; it is also hidden when no rows were
         * loaded. A missing myRank is treated as rank 0 with 0 notes.
         */
        public void bindMyRank(GoldenMelodyContributionListEntity entity) {
            if(isHostInvalid()){
                return;
            }
            boolean isShowBottomBarFlag = (isSpecialMode || liveRoomType == 1) ? true : false;
            if (!GlobalUser.isLogin() || subTabType == 0 || subTabType == 1 || !isShowBottomBarFlag) {
                rootView.setVisibility(View.GONE);
            } else {
                if (rankItems == null || rankItems.isEmpty()) {
                    rootView.setVisibility(View.GONE);
                    return;
                }
                long number = 0;
                int rank = 0;
                if (entity.myRank != null) {
                    number = entity.myRank.num;
                    rank = entity.myRank.rank;
                }
                rootView.setVisibility(View.VISIBLE);
                ImageLoader.with(ContributionSubFragment.this).load(ImageUrlHelper.getResizedUrl(GlobalUser.getUserInfo().getUserLogo(), "200x200")).circleCrop().placeholder(R.drawable.fa_default_avatar).into(avatarView);
                nicknameText.setText(GlobalUser.getUserInfo().getNickName());
                workCountText.setText(NumberFormatUtils.formatNumber(number) + "音符");
                vipBadge.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);

                // Ranks 1 to 3 show an icon whose drawable level equals the rank; every other
                // rank, including 0, goes to setRankText.
                boolean isFristThree = (rank >= 1 && rank <= 3);
                if (isFristThree) {
                    rankIcon.setImageLevel(rank);
                    rankIcon.setVisibility(View.VISIBLE);
                    rankNumberText.setVisibility(View.GONE);
                } else {
                    setRankText(rank, number, rankNumberText);
                    rankIcon.setVisibility(View.GONE);
                    rankNumberText.setVisibility(View.VISIBLE);
                }

                // First place has no one to overtake, so its "beyond" text is hidden.
                if (rank == 1) {
                    beyondText.setVisibility(View.GONE);
                } else {
                    beyondText.setVisibility(View.VISIBLE);
                    setBeyondText(rank, number);
                }
            }
        }

        /**
         * 用于格式化超过第几名
         *
         * @param rank 排名
         * @param num  音符数
         */
        public void setBeyondText(int rank, long num) {
            if (getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            if (rankItems == null || rankItems.isEmpty()) {
                return;
            }

            int pageSize = FAConstant.getRankPageSize();  // 获取配置的榜单大小
            int position = 1;
            if (num == 0 || rank > pageSize) {
                int size = rankItems.size();  // 如果自己不在榜上则显示最后一个用户的信息
                position = size < pageSize ? size : pageSize;
            }

            GoldenMelodyContributionListEntity.RankItem rankItem = rankItems.get(position - 1);
            long beyondNum = rankItem.num - num;
            if (beyondNum >= 0) {
                // A tie is not enough to overtake, so an equal count still needs one more note.
                beyondNum = beyondNum + 1; // 持平时也需多1才能超越
            } else {
                beyondNum = 0;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("超越第" + position + "名需");
            SpannableString s = new SpannableString(NumberFormatUtils.formatNumber(beyondNum) + "音符");
            // Only the note amount is coloured, using the skin text color "1"; the leading
            // "超越第N名需" stays in the default color.
            s.setSpan(new ForegroundColorSpan(FASkinResource.getInstance().getTextColor("1")), 0,
                    s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(s);
            beyondText.setText(ssb);
        }

        /**
         * 设置排名文案，处理好排名未上榜与排名999+的逻辑
         *
         * @param rank          排名
         * @param num           音符数
         * @param rankNumberText 文案控件
         */
        private void setRankText(int rank, long num, TextView rankNumberText) {
            String rankText = "";
            if (num == 0) {
                rankNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                rankText = "未上榜";
            } else if (rank >= 1 && rank <= 999) {
                rankNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rankText = String.valueOf(rank);
            } else {
                rankNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rankText = "999+";
            }
            rankNumberText.setText(rankText);
        }

        /**
         * Called from both failure paths, so the bar never shows stale data after a failed load.
         */
        public void hide() {
            rootView.setVisibility(View.GONE);
        }

    }
}
