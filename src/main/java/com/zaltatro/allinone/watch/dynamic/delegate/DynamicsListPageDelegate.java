/*
 * Drives a paged, scrolling feed of dynamics items inside a fragment, choosing the data source,
 * statistics type, empty texts and reporting rules from the integer listType passed to the
 * constructor. The inner PageLoader turns refresh and load-more requests into protocol calls, and
 * each successful page flows through handleResult and applyResult into the items list, the entity
 * copy of the page data and the adapter. Registering on the event bus in the constructor lets
 * other screens push like, comment, follow, gift, publish and delete changes, which the
 * onEventMainThread handlers patch into items or entity.list before redrawing. Views, adapter,
 * scroll delegate and page loader only exist after setView, and markDestroyed unregisters and
 * releases the helpers.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter;
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicFeedbackTypeEntity;
import com.zaltatro.allinone.watch.dynamic.event.CommentStateEvent;
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.allinone.watch.dynamic.event.RedPacketEvent;
import com.zaltatro.allinone.watch.dynamic.event.ScrollToTopEvent;
import com.zaltatro.allinone.watch.dynamic.event.TabIndexEvent;
import com.zaltatro.allinone.watch.dynamic.event.VirtualProductEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentStateHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicFeedbackHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsCommentAnimatorHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsTypeHelper;
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.helper.HotTopicHelper;
import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;
import com.zaltatro.allinone.watch.dynamic.helper.PrivateDynamicStatistics;
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.allinone.watch.dynamic.holder.ReadFinishViewHolder;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicReportProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicToppingProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowListProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.HighlightListProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.HotListProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.MainListProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.MoreDynamicsProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.PublishProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.TopicListProtocol;
import com.zaltatro.allinone.watch.dynamic.shineview.ShineButton;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NoneNullArrayList;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicItemView;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicPrivateApi;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicAuditResultEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPrivateEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MoreDynamicsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HotTopicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TopicTagHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DynamicsFeedbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ErrorCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StringMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.VisibilityEvent2;
import com.zaltatro.dorvatia.allinone.watch.player.PlayStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsPublisher;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsItemsCallback;
import com.zaltatro.dorvatia.util.UtilFunctions;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>动态列表页委托：处理关注/热门/高光/话题等列表数据、滚动监控、点赞评论等交互。</p>
 */
public class DynamicsListPageDelegate extends ActivityDelegate
        implements View.OnClickListener, DynamicsAdapter.OnVideoActionListener,
    DynamicsAdapter.OnFollowListener, ListScrollDelegate.ListScrollCallback {

    /**
     * Selects the loader branch in requestPage, the empty-page texts, the statistics type and
     * which events are acted on; the values tested in this class are 1, 2, 3, 4, 5, 9 and 26.
     */
    private int listType;
    /**
     * Forwarded to the adapter, sent as part of the first-page pull-refresh flag in loadMainList,
     * and makes isTopShown honour pinned items when listType is 4.
     */
    private boolean starOnly;
    /**
     * When true, initViews disables pull-to-refresh and pushes the empty container 97dp down from
     * the top.
     */
    private boolean compactLayout;
    /**
     * Passed to the main, highlight and follow list requests; the user status handler replaces it
     * with the current user's kugouId for list types 1, 2 and 26.
     */
    private long targetId;
    /**
     * Passed to the highlight request; a RefreshDynamicsEvent with refreshAction 1 overwrites it
     * with event.pageIndex when listType is 5.
     */
    private int extraMode;
    /**
     * Handed to pageLoader.attach and to the empty helper on every page request so the status and
     * empty views leave the same space at the top.
     */
    private int topOffset;
    private PageLoader pageLoader;
    /**
     * Obtained from pageLoader.getContentView() and cast, so the layout must supply a RecyclerView
     * as the content view.
     */
    private RecyclerView listView;
    private DynamicsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Owns video autoplay and playback; it is created last in initAdapter, after the first refresh
     * has been started, so every use of it in this class is null-checked.
     */
    private ListScrollDelegate scrollDelegate;
    /**
     * Supplies cached items for the first page, merges them with server items, reports the refresh
     * flag and receives the follow-tab visibility.
     */
    private DynamicsManager dynamicsManager;

    // 剩余条数不多于此值时补充加载
    private final int refillThreshold = 4;
    /**
     * Created eagerly in the constructor, unlike the highlight, follow, hot and publish protocols,
     * which are created on first use.
     */
    private MainListProtocol mainListProtocol;
    private HighlightListProtocol highlightProtocol;
    // 关注列表
    private FollowListProtocol followListProtocol;
    // 热门列表
    private HotListProtocol hotProtocol;

    private PublishProtocol publishProtocol;
    /**
     * Holds a per-item comment header text; the comment animator shows a row's comment only when
     * this helper returns null for that item, and a user status change clears it.
     */
    private DynamicCommentStateHelper commentState;
    /**
     * The list the adapter was built with; loaders append here and event handlers remove or patch
     * entries, while appendToEntity keeps entity.list as a parallel copy.
     */
    private final List<DynamicsDetailEntity.DynamicsItem> items;

    /**
     * Starts true so the first onResume passes its guard and reports a page show; onPause and
     * onResume return early when the state already matches, so repeated lifecycle calls do not
     * report twice.
     */
    private boolean paused = true;
    /**
     * Tab visibility; list types 1, 2 and 26 start hidden and wait for setVisibleState, the rest
     * start visible.
     */
    private boolean visible = true;
    /**
     * Set when a reload is requested while the tab is hidden; setVisibleState(true) consumes it
     * and reloads.
     */
    private boolean needRefreshOnShow = false;
    /**
     * A deferred notifyDataSetChanged, consumed by onResume or setVisibleState once the tab is
     * visible.
     */
    private boolean needNotifyOnResume = false;
    /**
     * Ids already sent as fx_dynamics_content_show; a non-empty first page clears it so a reloaded
     * feed is reported again.
     */
    private List<String> exposedIds = new ArrayList<>();
    /**
     * Ids already placed in a batched report array; cleared together with exposedIds.
     */
    private List<String> reportedIds = new ArrayList<>();
    /**
     * Blocks a second follow request until the current one reaches a callback, where it is reset
     * on success, failure and network error.
     */
    private boolean followBusy = false;
    /**
     * Same guard for publish toggles; onPublishToggle shows a toast instead of sending while it is
     * set.
     */
    private boolean publishBusy = false;
    /**
     * Lets the APM "para"="1" parameter be attached to the first load measurement only, whichever
     * outcome ends it.
     */
    private boolean firstLoad = true;
    /**
     * Cleared after the first applyResult, so the TabIndexEvent for an empty follow tab is posted
     * on the first result only.
     */
    private boolean firstRefresh = true;

    private View emptyLayout;
    private View emptyContainer;
    private View bottomView;
    private RelativeLayout shortcutEntry;
    private TextView emptyText;

    /**
     * Static, so shared by every instance; loadOtherList fills up to three star logos into it, and
     * while it is non-null initViews skips its early follow-tab load.
     */
    public static String[] avatarUrls;

    /**
     * True while a page request is outstanding; reset by applyResult, the error handlers or
     * onFinish, and exposed through isRequesting.
     */
    private boolean loadingFlag;
    /**
     * Paging cursor: refresh sets it to "0", and for list types 1 and 9 it becomes the id of the
     * last item of each received page.
     */
    private String lastDynamicId;
    private boolean hasNextPage;
    /**
     * Second cursor, the last item's addTime; the topic list sends it when sortType is 1 and the
     * follow list always sends it.
     */
    private long lastAddTime;
    /**
     * Third cursor, the last item's heat; the topic list sends it when sortType is not 1.
     */
    private long lastHeat;
    /**
     * Parallel copy of the loaded items; findItemById, the follow and private updates, insertAfter
     * and the delete handler work on entity.list rather than on items.
     */
    private DynamicsDetailEntity entity;
    /**
     * Page-wide star taken from the latest page whose starInfo has a positive kugouId, or from the
     * first cached item; getStarInfoOf returns it for list types other than 1, 2, 26 and 9.
     */
    private DynamicsDetailEntity.StarInfo starInfo;

    /**
     * elapsedRealtime captured at each page show; reportPageDuration subtracts it to get the
     * seconds spent.
     */
    private long resumeTime;

    private GiftSendDelegate giftSendDelegate;
    private ReportSender reportSender;

    // 处理滚动监控
    private UtilFunctions scrollMonitor;

    private String topicKey;
    private int sortType;
    private int orderType;

    /**
     * Collects ids of short videos that were on screen; report() flushes them on pause and when
     * the tab is hidden.
     */
    private final ShortVideoListStaticsHelper statsHelper;

    /**
     * Highest completely visible position seen at a scroll stop, -1 until the first stop;
     * markDestroyed reports it plus one for the topic page.
     */
    private int scrollMaxIndex = -1;

    /**
     * what code of the delayed message queued in setView and handled by MessageHandler.
     */
    private static final int WHAT_NOTIFY_STATISTICS_PAGE_SHOW = 819;
    private MessageHandler uiHandler;
    /**
     * Holds the delegate through a WeakReference so a queued message does not keep it reachable;
     * once it is collected the message is dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<DynamicsListPageDelegate> ownerRef;

        public MessageHandler(DynamicsListPageDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DynamicsListPageDelegate owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            // Arrives 10 seconds after setView; the valid-visit event counts only if the tab is
            // still visible at that moment.
            if (msg.what == WHAT_NOTIFY_STATISTICS_PAGE_SHOW) {
                // 有效停留（停留10s）人数
                if (owner.visible) {
                    StatisticsEvents.onEvent(owner.activity, "fx_dynamics_visit_valid_count", UserInfoStaticsUtil.getRole());
                }
            }
        }
    }

    /**
     * Builds the non-view state; views and the adapter come later in setView, so the constructor
     * registers for events before any list exists.
     */
    public DynamicsListPageDelegate(DynamicsFragment parent,
                                    boolean starOnly, long targetId,
                                    boolean compactLayout, int listType, int extraMode, int topOffset) {
        super(parent);
        mainListProtocol = new MainListProtocol(getActivity());
        this.items = new ArrayList<>();
        dynamicsManager = FactoryProvider.getInstance().getDynamicsManager();
        this.starOnly = starOnly;
        this.targetId = targetId;
        this.compactLayout = compactLayout;
        this.listType = listType;

        // 根据listType确定统计类型
        int statisticsType = 1;
        if(listType == 1) {
            statisticsType = 2;
        } else if(listType == 3) {
            statisticsType = 9;
        } else {
            statisticsType = 10;
        }
        statsHelper = new ShortVideoListStaticsHelper(statisticsType, 1);
        this.extraMode = extraMode;
        this.uiHandler = new MessageHandler(this);


        // Tabs 1, 2 and 26 start hidden, so their events defer reloads through needRefreshOnShow
        // until setVisibleState(true).
        if (listType == 1 || listType == 2 || listType == 26) {
            // 默认不可见，通过 setVisibleState 修改可见性
            visible = false;
        }
        this.topOffset = topOffset;

        // Registered this early, event handlers can fire before setView, which is why most of them
        // check isActive, adapter or listView first.
        EventBus2.getDefault().register(this);

        // Attaches only when an overlay host exists, folding is supported and a parent fragment
        // was given; each reported change redraws the whole list if the adapter exists.
        OverlayHost host = CoreProvider.getProvider().getOverlayHost();
        if (host != null && FoldableChecker.isFoldSupported() && parent != null) {
            host.attach(parent.getActivity(), new OnValuesChangedListener() {
                @Override public void onChanged(int outerType, int innerType) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * Read by loadTopicList on every request, so for listType 9 it has to be set before the first
     * load; setSortType changes the sort later and reloads.
     */
    public void setTopicInfo(String topicKey, int sortType, int orderType) {
        this.topicKey = topicKey;
        this.sortType = sortType;
        this.orderType = orderType;
    }

    /**
     * Forwards item clicks to the scroll delegate; clicks before initAdapter or with a null view
     * are ignored.
     */
    @Override
    public void onVideoItemClick(DynamicItemView view) {
        if (view == null || scrollDelegate == null) {
            return;
        }
        scrollDelegate.onItemClick(view);
    }

    @Override
    public void onVideoMoreClick(DynamicItemView view) {
        if (scrollDelegate == null) {
            return;
        }
        scrollDelegate.onMoreClick(view);
    }

    @Override
    public void onVideoVoiceToggle(DynamicItemView view, boolean enable) {
        if (scrollDelegate == null) {
            return;
        }
        scrollDelegate.onVoiceToggle(view, enable);
    }

    /**
     * A follow clears the followStateChanged flags of that star's items first, then private data
     * is requested again; on listType 4 only the page's own star triggers the request.
     */
    @Override
    public void onFollowChanged(boolean followed, long kugouId, String dynamicId) {
        if (followed) {
            clearFollowChanged(kugouId);
        }
        if (listType == 4) {
            if (starInfo != null && starInfo.kugouId == kugouId) {
                requestPrivate(starInfo.kugouId, dynamicId);
            }
        } else {
            requestPrivate(kugouId, dynamicId);
        }
    }

    public int getExtraMode() {
        return extraMode;
    }

    /**
     * Stores the id without reloading; the next page request uses it.
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    /**
     * Also pushes the value into the adapter when it exists; isTopShown reads the field directly,
     * so it takes effect on the next menu.
     */
    public void setStarOnly(boolean starOnly) {
        this.starOnly = starOnly;
        if (adapter != null) {
            adapter.setStarOnly(starOnly);
        }
    }

    /**
     * The first call builds views, adapter and listeners and starts the first load; later calls
     * only refresh, because hasLoaded is already true.
     */
    @Override
    public void setView(View view) {
        super.setView(view);

        if (hasLoaded) {
            if (pageLoader != null) {
                pageLoader.refresh(true);
            }
            return;
        }

        hasLoaded = true;
        initViews(view);
        initAdapter();
        initScrollListeners();
        StatisticsEvents.onEvent(activity, "fx_dynamics_visit_count");

        // 10秒后发送统计
        uiHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_STATISTICS_PAGE_SHOW, 10 * 1000);
    }

    /**
     * Wires the page loader to the layout and sets texts and paddings by listType; it must run
     * before initAdapter, which needs listView and pageLoader.
     */
    private void initViews(View view) {
        pageLoader = new PageLoader(getActivity(), 1);
        pageLoader.setRefreshViewId(R.id.oV);
        pageLoader.setContentViewId(R.id.oV);
        pageLoader.setStatusRootId(R.id.oR);
        pageLoader.setLoadMoreEnabled(true);
        pageLoader.attach(view.findViewById(R.id.bWx), this.topOffset);
        pageLoader.getStatusView().setEmptyImage(R.drawable.vN);
        listView = (RecyclerView)pageLoader.getContentView();

        // The item animator is set only where feedback removal is enabled, so the single-item
        // removal in removeFeedbackItems animates there.
        if(DynamicsTypeHelper.isFeedbackEnabled(listType)){
            listView.setItemAnimator(new DefaultItemAnimator());
        }
        emptyContainer = view.findViewById(R.id.bXO);
        // Extra bottom padding with clipToPadding off lets the follow tab's last item scroll clear
        // of whatever sits at the bottom.
        if (this.listType == 1) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
                    listView.getResources().getDimensionPixelOffset(R.dimen.aN));
            listView.setClipToPadding(false);
        }
        shortcutEntry = view.findViewById(R.id.bYZ);
        shortcutEntry.setOnClickListener(this);
        emptyText = view.findViewById(R.id.bXP);
        emptyContainer.setOnClickListener(this);
        bottomView = view.findViewById(R.id.bYl);
        bottomView.setOnClickListener(this);
        // Compact pages cannot pull to refresh; the empty container is pushed down by 97dp
        // converted to pixels.
        if (compactLayout) {
            pageLoader.setRefreshEnabled(false);
            emptyContainer.setPadding(0, DisplayUtils.dip2px(activity, 97.0F), 0, 0);
        }

        // listType 3 invites a first post, other lists say the user has none.
        if (this.listType == 3) {
            emptyText.setText("发布第一条动态吧~");
        } else {
            emptyText.setText("Ta还没有动态哦～");
        }

        // For listType 4 the empty block is aligned to the top with a 10dp gap above the text.
        if(this.listType == 4) {
            LinearLayout llEmpty = view.findViewById(R.id.bXQ);
            llEmpty.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dip2px(activity, 10.0F);
        }

        // Login prompt shown instead of the feed on the follow tab when nobody is logged in; its
        // button starts login through onClick.
        emptyLayout = view.findViewById(R.id.bYD);
        emptyLayout.findViewById(R.id.cau).setOnClickListener(this);
        ((TextView) emptyLayout.findViewById(R.id.cat)).setText("登录后可查看你关注的动态");

        // 按列表类型设置空页面文案
        if (this.listType == 1) {
            pageLoader.getStatusView().setEmptyText("没有你关注的动态");
        } else if (this.listType == 5) {
            pageLoader.getStatusView().setEmptyText("没有对应的高光时刻");
        } else if(this.listType == 9) {
            pageLoader.getStatusView().setEmptyText("当前列表为空哦～");
        }

        if (this.listType == 1) {
            // Restores the first-item addTime saved by the last follow refresh, defaulting to 0;
            // PageLoader.refresh copies it into cutoffTime.
            lastRefreshTime = SpUtils.get(getActivity(), lastRefreshKey, Long.valueOf(0L));
            // Issues an early load request for the follow tab while the shared avatarUrls are
            // still null.
            if (avatarUrls == null && pageLoader != null){
                pageLoader.load(new ListPageBase.PageRequest(true, 1, 3));
            }
        }
    }

    /**
     * The comment helper and animator are created before the adapter because their callbacks reach
     * into it; the scroll delegate is created last.
     */
    private void initAdapter(){
        commentState = new DynamicCommentStateHelper();

        dynamicsCommentAnimatorHelper = new DynamicsCommentAnimatorHelper(listView);
        dynamicsCommentAnimatorHelper.setOnDynamicCommentListener(new DynamicsCommentAnimatorHelper.OnDynamicCommentListener() {
            @Override
            public boolean shouldShowComment(View containerView) {
                // Maps the row view back to its item; a row with a comment header state gets no
                // animated comment.
                DynamicsDetailEntity.DynamicsItem item = adapter.getItemOfView(listView, containerView);
                return commentState.getCommentState(item) == null;
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        adapter = new DynamicsAdapter(getActivity(), this, items, listType);
        adapter.setStarOnly(starOnly);
        adapter.setVideoActionListener(this);
        adapter.setFollowListener(this);
        listView.setAdapter(adapter);

        // Starts the first request before the header, gift and scroll listeners exist; results
        // come back asynchronously, and applyResult null-checks the scroll delegate.
        pageLoader.refresh(true);

        adapter.setHeaderListener(new DynamicsAdapter.OnHeaderListener() {
            @Override
            public String getHeaderText(DynamicsDetailEntity.DynamicsItem item) {
                return commentState.getCommentState(item);
            }

            @Override
            public void onHeaderClick() {
                // The header click opens the current user's own page.
                DorvatiaRouter.openUserPage((Context) activity, GlobalUser.getUserId(), 2);
            }
        });

        boolean hasFolder = FoldableChecker.isFoldSupported();
        giftSendDelegate = new GiftSendDelegate(getActivity(), hasFolder);
        adapter.setGiftSendListener(new DynamicsAdapter.OnGiftSendListener() {
            @Override
            public void onGiftSendClick(DynamicsDetailEntity.DynamicsItem item) {
                // The gift dialog gets the star from getStarInfoOf, so feed tabs use the item's
                // star and single-star pages the page-wide star.
                giftSendDelegate.showGiftDialog(1, item.id, item.giftCnt, getStarInfoOf(item), item);
            }
        });

        // Created after the adapter so it can find player views in bound rows.
        scrollDelegate = new ListScrollDelegate(this, this.listType, listView, layoutManager);
    }

    /**
     * Adds load-more, scroll tracking, delayed child binding and topic tags to the RecyclerView;
     * it needs listView, adapter and scrollDelegate from the two earlier init methods.
     */
    private void initScrollListeners() {
        listView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Load-more is requested only while hasNextPage from the last page says more
                // exist.
                if (pageLoader.hasMore()) {
                    pageLoader.loadMore(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step lets the scroll delegate react to the new positions.
                if (scrollDelegate != null) {
                    scrollDelegate.onScrolled();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The comment animator is told about every state change, including the change to
                // idle handled below.
                dynamicsCommentAnimatorHelper.onRecyclerViewStateChanged();
                // At a stop the order is autoplay check, statistics, comment expansion, then
                // pausing the monitor; any other state restarts the monitor.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollDelegate != null) {
                        scrollDelegate.checkAutoPlay(true);
                    }

                    // 视频列表页滑动时的统计
                    reportVisibleStats();
                    reportContentShow();

                    // 展开评论
                    dynamicsCommentAnimatorHelper.prepareToShowItemCommentLayoutWithAnim();

                    // 滚动停止 暂停滚动监控
                    pauseScrollMonitor();
                    if (layoutManager != null){
                        // Tracks the furthest completely visible row, e.g. stops at positions 5
                        // and then 7 leave 7, and a later stop at 3 keeps 7.
                        int maxIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (scrollMaxIndex < maxIndex) {
                            scrollMaxIndex = maxIndex;
                        }
                    }

                }
                else{
                    // 滚动中  启动滚动监控
                    startScrollMonitor();
                }
            }
        });
        listView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewAttachedToWindow(final View child) {
                // Binding runs 300ms after attach and goes through uiHandler, so destroy cancels
                // pending binds; the row may already be detached when it runs.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.onChildAttached(listView, child);
                    }
                }, 300);
            }


            @Override public void onChildViewDetachedFromWindow(View view) {

            }

        });
        // 话题标签处理
        this.initTopicTagHelper();
    }


    /**
     * With the feature flag off the monitor is released rather than started, so turning the flag
     * off frees it at the next scroll.
     */
    private void startScrollMonitor() {
        if (!FAConstant.isScrollMonitorEnabled()) {
            releaseScrollMonitor();
            return;
        }
        if(scrollMonitor == null) {
            // The registry may return null, in which case scrolling runs without a monitor.
            scrollMonitor = AdapterRegistry.getInstance().createFragment(3025, getActivity());
        }
        if(scrollMonitor != null) {
            scrollMonitor.start();
        }
    }

    /**
     * Called at each scroll stop; a monitor that was never created is skipped.
     */
    private void pauseScrollMonitor() {
        if(scrollMonitor != null) {
            scrollMonitor.pause();
        }
    }

    /**
     * Releasing and clearing the field lets startScrollMonitor create a fresh one later.
     */
    private void releaseScrollMonitor() {
        if(scrollMonitor != null) {
            scrollMonitor.release();
            scrollMonitor = null;
        }
    }

    /**
     * Page type for topic tags: listType 1 gives 12, 26 gives 2 and anything else gives 1.
     */
    private void initTopicTagHelper() {
        int fromPageType = 1;
        if(listType == 1) {
            fromPageType = 12;
        } else if(listType == 26) {
            fromPageType = 2;
        }
        TopicTagHelper topicTagHelper = new TopicTagHelper(fromPageType);

        topicTagHelper.attach(listView, new TopicTagHelper.TopicProvider() {

            // Builds one tag per topic span found in the item's title; null when there is no
            // adapter, no item or no span.
            @Override public List<TopicTagHelper.TopicTag> getTopics(int dataPos) {
                if(adapter == null) {
                    return null;
                }
                DynamicsDetailEntity.DynamicsItem item = adapter.getItemAt(dataPos);
                if(item == null) {
                    return null;
                }
                List<TopicSpanHelper.TopicSpan> spans = TopicSpanHelper.parse(item.contentTitle, item.topics);
                if(CollectionUtils.isEmpty(spans)) {
                    return null;
                }
                List<TopicTagHelper.TopicTag> positions = new ArrayList<>();
                for(TopicSpanHelper.TopicSpan span : spans) {
                    TopicTagHelper.TopicTag position = new TopicTagHelper.TopicTag();
                    // Key joins item id and span text, e.g. item "88" with span "music" gives
                    // "88-music", so the same topic in two items stays distinct.
                    position.key = item.id + "-" + span.text;
                    position.name = span.text;
                    positions.add(position);
                }
                return positions;
            }

            // Lookups by topic flag are not supported here and return null.
            @Override public TopicTagHelper.TopicTag getTopic(int topicFlag) {
                return null;
            }
        });
    }

    /**
     * Finds the view carrying the tag and returns its parent when that parent is a View; null when
     * listView is missing or nothing carries the tag.
     */
    public View findTaggedView(String tag) {
        if(listView == null) {
            return null;
        }
        View view = listView.findViewWithTag(tag);
        if(view != null && view.getParent() != null && view.getParent() instanceof View) {
            view = (View)view.getParent();
        }
        return view;
    }

    /**
     * 滑动统计
     */
    private void reportVisibleStats(){
        if(layoutManager == null){
            return;
        }

        // Walks the visible rows; rows whose view is not laid out or that lack the video container
        // are skipped.
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        JSONArray jsonArray = new JSONArray();
        for(int i = startIndex; i <= lastIndex; i++){
            View view = layoutManager.findViewByPosition(i);
            if(view == null){
                continue;
            }

            View lVideoContainer = view.findViewById(R.id.xl);
            if(lVideoContainer == null){
                continue;
            }

            // 视频内容滑动统计
            RecyclerView videoRecyclerView = view.findViewById(R.id.xw);
            // A nested video list is reported only when visible and driven by a
            // LinearLayoutManager; its visible items go into the shared array.
            if(videoRecyclerView != null && videoRecyclerView.getVisibility() == View.VISIBLE){
                RecyclerView.LayoutManager videoLayoutManager = videoRecyclerView.getLayoutManager();
                if(videoLayoutManager instanceof LinearLayoutManager){
                    collectVisibleItems(jsonArray, ((LinearLayoutManager)videoLayoutManager));
                }
            }
            Rect tempRect = new Rect();
            // getLocalVisibleRect is true when any part of the container is on screen; the item's
            // short video id is then recorded for statsHelper.
            if (lVideoContainer.getLocalVisibleRect(tempRect)) {
                if (adapter != null) {
                    DynamicsDetailEntity.DynamicsItem item = adapter.getItemAt(i);
                    if (item != null && item.shortVideoEntity != null) {
                        statsHelper.addShownVideo(item.shortVideoEntity.id);
                    }
                }
            }
        }
        // Nothing is sent when no new item was collected.
        if(jsonArray.length() > 0){
            sendBatchedReports(jsonArray);
        }
    }

    /**
     * 内容展示事件回传
     */
    private void reportContentShow(){
        // Reports a content show for items from startIndex to the last visible row; startIndex
        // stays 0 unless the first-visible flag is on, and exposedIds keeps repeats out.
        if(layoutManager == null || adapter == null){
            return;
        }
        int startIndex = 0;
        if(FAConstant.isContentShowFromFirstVisible()){
            startIndex = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition gives -1 on an empty list, clamped here to 0.
            startIndex = (startIndex < 0) ? 0 : startIndex;
        }
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        Log.d("DynamicsListDelegate", "onEventDynamicContentShow: "+startIndex + " ~ " + lastIndex);

        // With an empty list lastIndex is -1, so 0 > -1 ends the method before any loop.
        if(startIndex > lastIndex){
            return;
        }
        for(int i = startIndex; i <= lastIndex; i++){
            DynamicsDetailEntity.DynamicsItem item = adapter.getItemAt(i);
            reportItemShow(item);
        }

        // listType 26 also batches everything from position 0 to the last visible row; reportedIds
        // skips items already sent, so later stops send only new rows.
        if(listType == 26){
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i <= lastIndex; i++) {
                DynamicsDetailEntity.DynamicsItem item = adapter.getItemAt(i);
                appendItemJson(jsonArray, item);
            }
            if(jsonArray.length() > 0){
                sendBatchedReports(jsonArray);
            }
        }
    }

    /**
     * Public entry to report the visible items of any linear list, such as a nested video row,
     * using the same dedupe and batching.
     */
    public void reportVisibleItems(LinearLayoutManager layoutManager){
        JSONArray jsonArray = new JSONArray();
        collectVisibleItems(jsonArray, layoutManager);
        if(jsonArray.length() > 0){
            sendBatchedReports(jsonArray);
        }
    }

    /**
     * Collects from first to last visible position; a list with no visible items gives -1 for both
     * ends and still runs one skipped step.
     */
    private void collectVisibleItems(JSONArray jsonArray, LinearLayoutManager layoutManager) {
        if(layoutManager == null){
            return;
        }

        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        for(int i = startIndex; i <= lastIndex; i++) {
            View child = layoutManager.findViewByPosition(i);
            if(child==null){
                continue;
            }

            Rect tempRect = new Rect();
            // Only rows whose tag is a DynamicsItem and that are at least partly on screen are
            // added.
            if(child.getTag() instanceof DynamicsDetailEntity.DynamicsItem && child.getLocalVisibleRect(tempRect)) {
                DynamicsDetailEntity.DynamicsItem item = (DynamicsDetailEntity.DynamicsItem)child.getTag();
                appendItemJson(jsonArray, item);
            }
        }
    }

    /**
     * Cache items are never reported; other items are reported once each until a first-page load
     * clears exposedIds.
     */
    private void reportItemShow(DynamicsDetailEntity.DynamicsItem item){
        if(item == null || item.isCache){
            return;
        }

        if(exposedIds == null){
            exposedIds = new ArrayList<>();
        }

        if(!exposedIds.contains(item.id)){
            exposedIds.add(item.id);

            // Content type 8 adds a private-dynamics show event and content type 9 adds a red
            // packet show event, both only on the first exposure.
            if (item.contentType == 8) {
                PrivateDynamicStatistics.onShow(getActivity(), listType);
            }

            DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_content_show", FAConstant.getDynamicsStatsParam(), item, statsKey(), true);

            // 红包展示埋点
            if(item.contentType == 9){
                reportRedPacketShow(item);
            }
        }
    }

    /**
     * Adds one JSON object per new item and records its id in reportedIds even if building the
     * object throws, so a failed item is not retried.
     */
    private void appendItemJson(JSONArray jsonArray, DynamicsDetailEntity.DynamicsItem item){
        if(item == null || item.isCache){
            return;
        }

        if(reportedIds == null){
            reportedIds = new ArrayList<>();
        }

        if(reportedIds.contains(item.id)){
            return;
        }

        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dynamicId", item.id);
            jsonObject.put("kugouId", item.kugouId);
            jsonObject.put("sourceType", item.sourceType);
            jsonObject.put("contentType", item.contentType);
            if(item.topics != null && item.topics.size() > 0){
                // Topic contents are joined with commas, e.g. topics "a" and "b" give "a,b"; items
                // without topics have no topic field.
                StringBuilder sb = new StringBuilder();
                for(int t = 0; t < item.topics.size(); t++){
                    sb.append(item.topics.get(t).content);
                    if(t < item.topics.size() - 1){
                        sb.append(",");
                    }
                }
                jsonObject.put("topic", sb.toString());
            }
            jsonArray.put(jsonObject);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        reportedIds.add(item.id);
    }

    /**
     * Status is chosen in order: received gives "2", not a receiver gives "3", finished gives "4",
     * expired gives "5", otherwise "1"; the type is sent plus one, e.g. type 0 as "1".
     */
    private void reportRedPacketShow(DynamicsDetailEntity.DynamicsItem item){
        String status = "1";
        if(item.redPacket.received == 1){
            // 已领取
            status = "2";
        }
        else if(item.redPacket.isReceiver == 0){
            status = "3";
        }
        else if(item.redPacket.finished == 1){
            // 已领完
            status = "4";
        }
        else if(item.redPacket.expired == 1){
            // 已过期
            status = "5";
        }

        StatisticsEvents.onEvent(getActivity(), "fx_dynamics_redpacket_show", String.valueOf(item.redPacket.type + 1), status, item.id);
    }

    /**
     * Splits the array into chunks of 30 because postReport drops arrays longer than 30; e.g. 65
     * entries give batchCount 2 and remainder 5, sent as 0-29, 30-59 and 60-64.
     */
    private void sendBatchedReports(JSONArray jsonArray){
        if(jsonArray == null || jsonArray.length() <= 0){
            return;
        }
        int totalCount = jsonArray.length();
        int batchSize = 30;
        if(totalCount <= batchSize){
            // 一次性发完
            postReport(jsonArray);
        }
        else{
            // 分批发送
            int batchCount = totalCount / batchSize;
            int remainder = totalCount % batchSize;

            for(int i = 0; i < batchCount; i++){
                int startIndex = i * batchSize;
                JSONArray batchArray = subArray(jsonArray, startIndex, batchSize);
                postReport(batchArray);
            }

            // 发送剩余的部分
            if(remainder > 0){
                int startIndex = batchCount * batchSize;
                JSONArray remainderArray = subArray(jsonArray, startIndex, remainder);
                postReport(remainderArray);
            }
        }
    }

    /**
     * Copies length entries from startIndex; when the range runs past the source the result is
     * empty, and a failed get stops the copy early.
     */
    private JSONArray subArray(JSONArray sourceArray, int startIndex, int length) {
        JSONArray subArray = new JSONArray();
        if(sourceArray != null && startIndex >= 0 && (startIndex + length) <= sourceArray.length()){
            for(int i = startIndex; i < startIndex + length; i++){
                try{
                    subArray.put(sourceArray.get(i));
                }
                catch(Exception e){
                    break;
                }
            }
        }
        return subArray;
    }

    /**
     * Dropped when the delegate is inactive, the array is empty or it holds more than 30 entries;
     * the callbacks do nothing, so a failed report is not resent.
     */
    private void postReport(JSONArray jsonArray){
        if(!isActive() || jsonArray == null || jsonArray.length() == 0 || jsonArray.length() > 30){
            return;
        }

        DynamicReportProtocol protocol = new DynamicReportProtocol(activity);
        protocol.report(jsonArray, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Stops playback, flushes video statistics and, if the tab was visible, reports the time
     * spent; the paused guard makes a second pause do nothing.
     */
    @Override
    public void onPause(){
        AppLog.debug("dyn_trace", "DynamicsListDelegate: onPause: ");
        super.onPause();
        if (paused) {
            return;
        }
        paused = true;

        // A hidden tab already reported its duration in setVisibleState(false), so only a visible
        // one reports here.
        if(visible){
            reportPageDuration();
        }

        if(scrollDelegate != null) {
            scrollDelegate.stopPlay();
        }

        statsHelper.report();
    }

    /**
     * Reports a new page show and resumes playback only for a visible tab; a pending follow change
     * is replayed whether or not the tab is visible.
     */
    @Override
    public void onResume(){
        AppLog.debug("dyn_trace", "DynamicsListDelegate: onResume: ");
        super.onResume();
        if (!paused) {
            return;
        }
        paused = false;

        if(visible) {
            reportPageShow();
            if(scrollDelegate != null) {
                scrollDelegate.resumePlay();
            }
            if(needNotifyOnResume){
                needNotifyOnResume = false;
                adapter.notifyDataSetChanged();
            }
        }

        // A FollowStateEvent stored while away is applied once as an unfollowed change, which
        // requests the star's private data again, then cleared.
        if(pendingFollowEvent != null){
            AppLog.debug("dyn_trace", "DynamicsListDelegate: onResume: 1");
            onFollowChanged(false, pendingFollowEvent.kugouId, pendingFollowEvent.id);
            pendingFollowEvent = null;
        }
    }

    /**
     * Dismisses the hot-topic tip when the follow tab appears and the new dynamics style is off.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible && this.listType == 1 && !FAConstant.isNewDynamicsStyle()) {
            HotTopicHelper.dismissTip();
        }
    }

    /**
     * Dispatches clicks on the shortcut entry, the publish bottom bar, the more-menu close button
     * and the login button by view id.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.bYZ){
            DorvatiaRouter.openShortcutPage(getActivity());
        }
        else if(vId == R.id.bYl){
            // 发布动态
            if(!ClickThrottle.isClickAllowed()) {
                return;
            }
            if(publisher == null){
                publisher = new DynamicsPublisher(getActivity());
            }
            publisher.publish();
        }
        else if(vId == R.id.bYf){
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            selectedItem = null;
        }
        else if(vId == R.id.cau){
            // 登录
            DorvatiaRouter.startLogin((Context) getActivity(), 9);
        }
    }

    /**
     * 动态列表刷新
     */
    public void refreshList(boolean toTop) {
        // With toTop the list jumps to position 0 before refreshing; the page loader refresh
        // resets the paging cursors.
        if (toTop && listView != null) {
            listView.scrollToPosition(0);
        }
        if (pageLoader != null) {
            pageLoader.refresh(toTop);
        }
    }

    public ListPageBase getPageLoader() {
        return pageLoader;
    }

    /**
     * Feed tabs (1, 2, 26, 9) mix stars, so the item's own starInfo is returned, or null for a
     * null item; other tabs return the page-wide starInfo.
     */
    public DynamicsDetailEntity.StarInfo getStarInfoOf(DynamicsDetailEntity.DynamicsItem item) {
        if (listType != 1 && listType != 2 && listType != 26 && listType != 9) {
            return starInfo;
        }
        return item != null ? item.starInfo : null;
    }

    /**
     * Showing either reloads, when a refresh flag, a deferred refresh or an empty list calls for
     * it, or just redraws and resumes autoplay; hiding stops playback and reports duration and
     * video statistics.
     */
    public void setVisibleState(boolean isVisibile) {
        visible = isVisibile;
        boolean needToTop = false;

        if(visible) {
            if(listType == 1){
                // For the follow tab the manager decides through consumeRefreshFlag whether
                // showing the tab reloads it, and a tip held back while hidden is prepared now.
                needToTop = dynamicsManager.consumeRefreshFlag();

                if (pendingOfficialShow){
                    prepareOfficialTip();
                }
            }

            // Fast path when no reload is needed and items exist, e.g. returning to a loaded hot
            // tab only redraws if a notify was deferred and rechecks autoplay.
            if ((!needToTop && !needRefreshOnShow) && !items.isEmpty()) {
                if(needNotifyOnResume){
                    needNotifyOnResume = false;
                    adapter.notifyDataSetChanged();
                }
                if(scrollDelegate != null) {
                    scrollDelegate.checkAutoPlay(true);
                }
            } else {
                needRefreshOnShow = false;
                if (pageLoader != null) {
                    // The loading indicator is turned off before the reload call.
                    pageLoader.setShowLoading(false);
                    reloadList();
                }
            }
            // Every show resets resumeTime, so the next duration report measures from here.
            reportPageShow();
        } else {
            if(scrollDelegate != null) {
                scrollDelegate.stopPlay();
            }
            reportPageDuration();
            statsHelper.report();
        }
        // The manager is told about follow-tab visibility on both show and hide.
        if(listType == 1) {
            dynamicsManager.setFollowTabVisible(isVisibile);
        }
    }

    /**
     * Fetches more videos for an item carrying more data; the holder is rebound with the result on
     * success or with null on failure, and returned videos are inserted into entity.list after the
     * item.
     */
    public void loadMoreVideos(final DynamicsDetailEntity.DynamicsItem item) {
        if (item == null || item.more == null) {
            return;
        }
        final ObjectCallback<MoreDynamicsEntity> callback = new ObjectCallback<MoreDynamicsEntity>() {
            @Override
            public void onSuccess(MoreDynamicsEntity entity) {
                applyMoreEntity(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!isActive() || adapter == null) return;
                // The holder is looked up by the item's current adapter position and can be null
                // when the row is off screen.
                RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(adapter.indexOfItem(item));
                adapter.bindMoreVideos(holder, item, null);
            }

            @Override
            public void onNetworkError() {
                if (!isActive() || adapter == null) return;
                RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(adapter.indexOfItem(item));
                adapter.bindMoreVideos(holder, item, null);
            }

            void applyMoreEntity(MoreDynamicsEntity entity) {
                if (!isActive()) return;
                if (adapter != null) {
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(adapter.indexOfItem(item));
                    adapter.bindMoreVideos(holder, item, entity);
                }
                List<DynamicsDetailEntity.DynamicsItem> videoList = entity.getAllVideo();
                if (videoList.size() > 0) {
                    // Each video inherits the parent's starInfo and records the parent's id and
                    // addTime.
                    for (DynamicsDetailEntity.DynamicsItem video : videoList) {
                        if (video != null) {
                            video.starInfo = item.starInfo;
                            video.attachedDynamicId = item.id;
                            video.attachedDynamicTime = item.addTime;
                        }
                    }
                    insertAfter(item.id, videoList);
                }
            }
        };

        MoreDynamicsProtocol.request(item.more.type, item.id, item.kugouId,
            item.addTime, item.parentId,
            callback);
    }

    /**
     * 检查审核状态
     * @param item
     */
    public void checkAuditStatus(final DynamicsDetailEntity.DynamicsItem item){
        if (item == null || item.hasNoAuditStatus()) {
            return;
        }
        // Asks the server to confirm the audit; on an ok result the item is either removed through
        // a StringMessageEvent, which this delegate also handles, or has its audit status cleared
        // and the list redrawn.
        DynamicApi.confirmAudit(item.id, new ObjectCallback<DynamicAuditResultEntity>() {
            @Override
            public void onSuccess(DynamicAuditResultEntity entity) {
                applyAuditResult(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // An empty server message falls back to a stock string resource.
                if(TextUtils.isEmpty(errorMessage)){
                    errorMessage = getActivity().getString(R.string.gW);
                }
                FxToast.show(getActivity(), errorMessage);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), R.string.hy);
            }

            void applyAuditResult(DynamicAuditResultEntity entity) {
                if (entity.isOk() && adapter != null) {
                    if (item.shouldDeleteAfterAudit()) {
                        EventBus2.getDefault().post(new StringMessageEvent(item.id));
                    } else {
                        item.clearAuditStatus();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Lets the scroll callback know whether a page request is running.
     */
    @Override
    public boolean isRequesting() {
        return loadingFlag;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Tab visibility is what the scroll callback sees as the selected state.
     */
    @Override
    public boolean isTabSelected() {
        return visible;
    }

    /**
     * Views of the follow-official dialog, inflated once in prepareOfficialTip and reused.
     */
    private View officialView;
    private TextView officialNickView;
    private TextView officialDescView;
    private ImageView officialAvatarView;
    private Dialog officialDialog;

    /**
     * Set when the tip should have shown while the tab was hidden; setVisibleState(true) retries,
     * and showOfficialTipDialog clears it.
     */
    private boolean pendingOfficialShow;

    /**
     * Shows the tip only when the feature flag is on, it has not been shown for this account,
     * official info exists and hasFollow is 0; a hidden tab defers it.
     */
    private void prepareOfficialTip() {
        if (!FAConstant.isFollowOfficialTipEnabled()) return;
        if (isOfficialTipShown()) return;
        if (officialInfo == null || officialInfo.hasFollow != 0) return;
        if (!visible) {
            pendingOfficialShow = true;
            return;
        }

        // Inflated once; clicks on the nickname or avatar open the official account's page through
        // retryListener.
        if(officialView == null){
            officialView = LayoutInflater.from(activity).inflate(R.layout.dT, null);
            officialNickView = officialView.findViewById(R.id.aPa);
            officialNickView.setOnClickListener(retryListener);
            officialDescView = officialView.findViewById(R.id.aPb);
            officialAvatarView = officialView.findViewById(R.id.aPc);
            officialAvatarView.setOnClickListener(retryListener);
        }

        // Empty nickname or recommend text falls back to the entity's default constants.
        officialNickView.setText(TextUtils.isEmpty(officialInfo.officialNickName) ? DynamicsDetailEntity.OfficialInfo.DEFAULT_NICK_NAME : officialInfo.officialNickName);
        officialDescView.setText(TextUtils.isEmpty(officialInfo.recommendContent) ? DynamicsDetailEntity.OfficialInfo.DEFAULT_RECOMMEND_CONTENT : officialInfo.recommendContent);
        officialAvatarView = officialView.findViewById(R.id.aPc);

        // The logo is turned into a full URL and resized to 200x200 before loading.
        String avatarUrl = ImageUrlHelper.resize(ImageUrlUtils.toFullUrl(officialInfo.officialUserLogo), "200x200");
        ImageLoader.with(activity).load(avatarUrl)
            .listener(new ImageLoadCallback() {
                @Override public void onResult(Object result) {
                    showBitmap((Bitmap) result);
                }

                void showBitmap(Bitmap bitmap) {
                    officialAvatarView.setImageBitmap(bitmap);
                    showOfficialTipDialog();
                }

                @Override
                public void onError(boolean cause) {
                    super.onError(cause);
                    showOfficialTipDialog();
                }
            })
            .request();
    }

    /**
     * The flag is stored per account by appending the current kugouId to the key, so another login
     * on the device sees the tip again.
     */
    private boolean isOfficialTipShown() {
        return SpUtils.get(activity, "has_show_follow_official_dialog_" + GlobalUser.getKugouId(), Boolean.valueOf(false));
    }

    /**
     * The checks repeat because the image callback runs later; the shown flag is saved before
     * showing, so the tip appears once per account even if the dialog is dismissed at once.
     */
    private void showOfficialTipDialog() {
        if (!FAConstant.isFollowOfficialTipEnabled()) return;
        if (isOfficialTipShown()) return;
        if (officialView == null || !isActive()) return;

        pendingOfficialShow = false;
        SpUtils.put(activity, "has_show_follow_official_dialog_" + GlobalUser.getKugouId(), Boolean.valueOf(true));
        // The dialog is built once; OK follows the official account and both buttons dismiss it.
        if (officialDialog == null) {
            officialDialog = DialogHelper.createCustomDialog(activity, officialView,
                R.id.aOV,
                R.id.aOU,
                new DialogHelper.DialogClickListener() {
                    @Override public void onOKClick(DialogInterface dialog) {
                        followOfficialAccount();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        }
        officialDialog.show();
    }

    /**
     * Follows with action 1 and an empty dynamic id, so no private-data request follows the
     * result.
     */
    public void followOfficialAccount() {
        if (officialInfo != null) {
            doFollow(1, officialInfo.officialKugouId, officialInfo.officialUserId, "");
        }
    }

    public void openOfficialPage() {
        if (officialInfo != null) {
            DorvatiaRouter.openUserPage((Context) activity, officialInfo.officialUserId, 2);
        }
    }

    /**
     * The two star-page list types, which show the custom empty state instead of the status view.
     */
    private boolean isStarTab() {
        return listType == 3 || listType == 4;
    }

    /**
     * On listType 4 every item of the page copies the star's followed flag; other list types keep
     * per-item flags.
     */
    private void applyStarFollowed(DynamicsDetailEntity.StarInfo starInfo, List<DynamicsDetailEntity.DynamicsItem> items) {
        if (listType != 4) return;
        if (starInfo == null || items == null) return;
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            item.followed = starInfo.followed;
        }
    }

    /**
     * Splits the comma-separated purchased ids, e.g. "11,12" gives "11" and "12", and marks them
     * expanded in the adapter; any exception is swallowed and the page loads without them.
     */
    private void applyBuyDynamicIds(DynamicsDetailEntity data) {
        if (data == null) return;
        try{
            String buyDynamicIds = data.hasBuyDynamicIds;
            if(!TextUtils.isEmpty(buyDynamicIds)) {
                String[] dynamicIdArry = buyDynamicIds.split(",");
                List<String> buyDynamicIdList = new ArrayList<String> (Arrays.asList(dynamicIdArry));
                adapter.addExpandedIds(buyDynamicIdList);
            }
        }
        catch (Exception e){
            //无任何处理
        }
    }

    /**
     * Drops from the new page any null item and any item whose id is already loaded, e.g. loaded
     * ids {a,b} and new [b,c] leave [c].
     */
    private void removeDuplicates(List<DynamicsDetailEntity.DynamicsItem> remoteItems) {
        Set<String> itemIdSet = new HashSet<String>();
        for (DynamicsDetailEntity.DynamicsItem item : this.items) {
            if (item != null) {
                itemIdSet.add(item.id);
            }
        }
        for (Iterator<DynamicsDetailEntity.DynamicsItem> it = remoteItems.iterator(); it.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem remoteItem = it.next();
            if (remoteItem != null && !itemIdSet.contains(remoteItem.id)) continue;
            it.remove();
        }
    }

    /**
     * 列表访问
     */
    private void reportPageShow(){
        // Logs the page show, restarts the duration clock, then schedules the exposure reports.
        DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_pg_show", FAConstant.getDynamicsStatsParam(), null, statsKey());
        resumeTime = SystemClock.elapsedRealtime();

        postScrollReport();
    }

    /**
     * Runs both exposure reports 100ms later on uiHandler; the visible positions are read when it
     * runs, not when it is posted.
     */
    private void postScrollReport() {
        if (uiHandler != null) {

            uiHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    reportVisibleStats();
                    reportContentShow();
                }
            }, 100);

        }
    }

    /**
     * Seconds since the last page show, truncated, then a comma and the stats parameter, e.g.
     * 125400ms gives "125," followed by the parameter.
     */
    public void reportPageDuration() {
        long playedTime = (SystemClock.elapsedRealtime() - resumeTime) / 1000;
        String data = playedTime + ",";
        data += FAConstant.getDynamicsStatsParam();

        // Only listType 4 with a known star sends the star's userId; other lists send 0.
        long starId = (listType == 4 && this.starInfo != null) ? this.starInfo.userId : 0;

        DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_pg_dur", starId, data, UserInfoStaticsUtil.getRole(), statsKey());
    }

    /**
     * For listType 3 the publish bar shows, and the shortcut entry shows only when the core mode
     * check is off and the user has a shortcut available; other lists hide both.
     */
    private void showEmptyState() {
        if (emptyContainer.getVisibility() != View.VISIBLE) {
            emptyContainer.setVisibility(View.VISIBLE);
        }
        if(this.listType == 3) {
            bottomView.setVisibility(View.VISIBLE);
            shortcutEntry.setVisibility(CoreProvider.isDorvatiaMode() ? View.GONE : (!GlobalUser.isShortcutAvailable() ? View.GONE : View.VISIBLE));
        } else {
            bottomView.setVisibility(View.GONE);
            shortcutEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden only when visible, so repeated calls do not touch the view.
     */
    private void hideEmptyState() {
        if (emptyContainer.getVisibility() != View.GONE) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts after the item with afterItemId; when no entity list exists the data is appended,
     * and when the id is not found anchorIndex stays 0 and the data goes after the first element.
     */
    private void insertAfter(String afterItemId, List<DynamicsDetailEntity.DynamicsItem> data) {
        if (data == null || data.isEmpty()) return;
        if (entity == null || entity.list == null) {
            appendToEntity(data);
            return;
        }

        int anchorIndex = 0;
        for (int i = 0; i < entity.list.size(); i += 1) {
            if (TextUtils.equals(entity.list.get(i).id, afterItemId)) {
                anchorIndex = i;
                break;
            }
        }

        entity.list.addAll(anchorIndex + 1, data);
    }

    /**
     * Creates the entity and a NoneNullArrayList on demand and appends; used to keep entity.list
     * in step with items.
     */
    private void appendToEntity(List<DynamicsDetailEntity.DynamicsItem> data) {
        if(data == null){
            return;
        }
        if (entity == null) {
            entity = new DynamicsDetailEntity();
        }
        if (entity.list == null) {
            entity.list = new NoneNullArrayList<>();
        }
        entity.list.addAll(data);
    }

    /**
     * applyResult sets null on a first page so appendToEntity rebuilds entity.list from that page.
     */
    private void setEntity(DynamicsDetailEntity value) {
        this.entity = value;
    }

    public DynamicsDetailEntity getEntity() {
        return entity;
    }

    /**
     * refreshAction 3 reloads, 1 changes the highlight mode and reloads on listType 5, 2 on
     * listType 5 updates one item's status; anything else, including 2 on other lists, reloads now
     * or on show.
     */
    public void onEventMainThread(final RefreshDynamicsEvent event) {
        if (!isActive()) return;
        if (event != null && pageLoader != null) {
            if (event.refreshAction == 3) {
                if (adapter != null) {
                    reloadList();
                }
                return;
            } else if (event.refreshAction == 1) {
                if (this.listType == 5) {
                    extraMode = event.pageIndex;
                    reloadList();
                }
                return;
            } else if(event.refreshAction == 2 && this.listType == 5) {
                for (DynamicsDetailEntity.DynamicsItem currItem : items) {
                    if (currItem == null || TextUtils.isEmpty(currItem.id)) {
                        continue;
                    }
                    //找到元素  刷新状态
                    if(currItem.id.equals(event.dynamicsId)) {
                        // event.count carries the new publish status posted by doPublishToggle,
                        // e.g. 2 after an unpublish.
                        currItem.status = event.count;
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                return;
            }
            // 不可见状态需要设置标志，当可见时，再刷新
            if ((this.listType == 1 || this.listType == 2 || this.listType == 26) && !visible) {
                needRefreshOnShow = true;
            } else {
                pageLoader.setShowLoading(false);
                reloadList();
            }
        }
    }

    /**
     * Updates the collected state of song items (content type 6) whose hash matches, and redraws
     * the icon found by the song hash tag when it is an ImageView.
     */
    public void onEventMainThread(CloudMusicEvent event) {
        if (!isActive() || adapter == null) return;
        // 处理歌曲收藏状态变化
        if (event.success && !TextUtils.isEmpty(event.hash)) {
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item != null && item.contentType == 6 && item.song != null
                        && event.hash.equals(item.song.hash)) {
                    item.song.isCollected = event.collected ? 1 : 0;
                    View cellView = listView.findViewWithTag(event.hash);
                    if (cellView instanceof ImageView) {
                        DynamicsAdapter.setCollectIcon(event.collected, (ImageView)cellView);
                    }
                }
            }
        }
    }

    /**
     * Passes a new message entrance to the adapter once it exists.
     */
    public void onEventMainThread(DynamicsDetailEntity.MessageEntranceEntity entity) {
        if (!isActive()) {
            return;
        }
        if(adapter != null) {
            adapter.setMessageEntrance(entity);
        }
    }

    /**
     * Matches each item id against event.giftName and copies event.giftId into commentCnt when
     * giftType is 1 or into likeCnt when it is 2, refreshing only that row.
     */
    public void onEventMainThread(GiftEvent event) {
        if (items.size() == 0 || listView == null || adapter == null) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(event.giftName)) {
                if (event.giftType == 1) {
                    item.commentCnt = event.giftId;
                    adapter.refreshItemHolder(listView, item);
                } else if (event.giftType == 2) {
                    item.likeCnt = event.giftId;
                    adapter.refreshItemHolder(listView, item);
                }
            }
        }
    }

    /**
     * Copies the new gift count into every item with the event's dynamic id and refreshes its row.
     */
    public void onEventMainThread(GiftCountEvent event) {
        if (items.size() == 0 || event.dynamicId == null || listView == null || adapter == null) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(event.dynamicId)) {
                item.giftCnt = event.giftCount;
                adapter.refreshItemHolder(listView, item);
            }
        }
    }

    /**
     * Removes every item whose id equals event.content from both items and entity.list, stops
     * playback and redraws; null or id-less entries are left in place.
     */
    public void onEventMainThread(StringMessageEvent event) {
        if (!isActive()) return;
        if (items.size() == 0)
            return;
        for (Iterator<DynamicsDetailEntity.DynamicsItem> it = items.iterator(); it.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem currItem = it.next();
            if (currItem == null || TextUtils.isEmpty(currItem.id))
                continue;

            if (currItem.id.equals(event.content)) {
                it.remove();
            }
        }

        if (entity != null && entity.list != null) {
            for (Iterator<DynamicsDetailEntity.DynamicsItem> it = entity.list.iterator(); it.hasNext(); ) {
                DynamicsDetailEntity.DynamicsItem currItem = it.next();
                if (currItem == null || TextUtils.isEmpty(currItem.id))
                    continue;
                if (currItem.id.equals(event.content)) {
                    it.remove();
                }
            }
        }

        // The removed row may have been the one playing, so playback stops before the redraw.
        if(scrollDelegate != null) {
            scrollDelegate.stopPlay();
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards play status changes to the adapter for the matching source and video.
     */
    public void onEventMainThread(PlayStatusEvent event){
        if(event != null && isActive()) {
            if(adapter != null) {
                adapter.updatePlayStatus(event.source, event.videoId, event.status);
            }
        }
    }

    /**
     * Ignored while paused; otherwise the helper stores the state and visible rows are refreshed
     * so headers pick it up.
     */
    public void onEventMainThread(CommentStateEvent event) {
        if (paused || !isActive()) {
            return;
        }
        if(this.commentState != null) {
            this.commentState.update(event.getDynamicId(), event.getState());
        }
        if (adapter != null) {
            adapter.refreshHolders(listView);
        }
    }

    /**
     * Forwards a virtual product status change for one dynamic to the adapter.
     */
    public void onEventMainThread(VirtualProductEvent event){
        if(!isActive()) {
            return;
        }
        if (adapter == null || event == null) {
            return;
        }
        adapter.updateVirtualProductStatus(listView, event.getDynamicId(), event.getProductId(), event.getStatus());
    }

    /**
     * Negative counts and empty ids are ignored; srcType decides in findItem whether the id is a
     * dynamic id (1) or a short video id (3).
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (!isActive()) return;
        if (TextUtils.isEmpty(event.id) || listView == null || event.count < 0) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem dynamicsItem = this.findItem(event.id, event.srcType);
        if (dynamicsItem != null) {
            dynamicsItem.commentCnt = event.count;
            if(adapter != null) {
                adapter.updateCommentCount(listView, dynamicsItem.id, event.count);
            }
        }
    }

    /**
     * A count sync sets likeCnt directly; a change made elsewhere toggles the item when its isLike
     * equals the event's likeState, e.g. isLike 1 and likeCnt 10 with likeState 1 become 0 and 9.
     */
    public void onEventMainThread(DynamicLikeStatEvent event) {
        if (!isActive()) return;
        if (TextUtils.isEmpty(event.id) || listView == null)  {
            return;
        }

        DynamicsDetailEntity.DynamicsItem dynamicsItem = findItem(event.id, event.srcType);
        if (dynamicsItem == null) return;
        if (event.isCountSync) {
            dynamicsItem.likeCnt = event.likeCount;
            refreshLikeCount(dynamicsItem);
        } else if (!event.isSelfAction) {

            if (event.likeState == dynamicsItem.isLike) {
                toggleLikeState(dynamicsItem);
            }
            refreshLikeCount(dynamicsItem);
        }
    }

    /**
     * Created in initAdapter; it expands comments at scroll stops and is prepared again whenever a
     * first page replaces the list.
     */
    private DynamicsCommentAnimatorHelper dynamicsCommentAnimatorHelper;
    /**
     * Patches the red packet of the first item with the event's dynamic id and a non-null packet,
     * then stops looking.
     */
    public void onEventMainThread(RedPacketEvent event) {
        if(!isActive() || event == null  || TextUtils.isEmpty(event.dynamicId) || listView == null || items.size() <= 0){
            return;
        }

        for(DynamicsDetailEntity.DynamicsItem item : items){
            if(item != null && !TextUtils.isEmpty(item.id) && event.dynamicId.equals(item.id) && item.redPacket != null){
                if(event.type == RedPacketEvent.TYPE_REPLACE){
                    item.redPacket = event.redPacket;
                }
                else if(event.type == RedPacketEvent.TYPE_FETCH_COUNT){
                    item.redPacket.fetchCnt = event.value;
                }
                else if(event.type == RedPacketEvent.TYPE_FINISHED){
                    item.redPacket.finished = event.value;
                }
                else if(event.type == RedPacketEvent.TYPE_RECEIVED){
                    // The comment count grows only when the current user's receive comes with a
                    // comment and received moves up by exactly one, e.g. 0 to 1.
                    if(event.hasComment && event.isCurrentUser && event.value - item.redPacket.received == 1){
                        item.commentCnt += 1;
                    }
                    item.redPacket.received = event.value;
                }
                else if(event.type == RedPacketEvent.TYPE_IS_RECEIVER){
                    item.redPacket.isReceiver = event.value;
                }
                else if(event.type == RedPacketEvent.TYPE_EXPIRED){
                    item.redPacket.expired = event.value;
                }

                // The list is redrawn only when the event asks for it.
                if(event.needRefresh){
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Clears the follow-tab cutoff and persisted refresh time, and comment states; feed tabs
     * retarget to the current user and reload now or on show, while other lists reset song
     * collected flags to -1 and defer a redraw.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (!isActive()) {
            return;
        }
        cutoffTime = 0;
        lastRefreshTime = 0;
        SpUtils.put(getActivity(), lastRefreshKey, Long.valueOf(lastRefreshTime));
        if(commentState != null) {
            commentState.clear();
        }
        if (listType == 1 ||
            listType == 2 ||
            listType == 26) {
            if (!FAConstant.isNewDynamicsStyle() && !GlobalUser.isLoggedIn()) {
                if (adapter != null){
                    adapter.setMessageEntrance(new DynamicsDetailEntity.MessageEntranceEntity());
                }
            }
            targetId = GlobalUser.getKugouId();
            if (!visible) {
                needRefreshOnShow = true;
            } else {
                if (pageLoader != null) {
                    pageLoader.setShowLoading(false);
                    reloadList();
                }
            }
        } else {
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item != null && item.contentType == 6 && item.song != null) {
                    item.song.isCollected = -1;
                    needNotifyOnResume = true;
                }
            }
        }
    }

    /**
     * Any change of login user info redraws the whole list.
     */
    public void onEventMainThread(LoginUserInfoEvent event) {
        if (!isActive()) {
            return;
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the item by dynamic id, or by video id when no dynamic id is given, copies count and
     * like state, then redraws the like views of the row tagged with the item id if it is on
     * screen.
     */
    public void onEventMainThread(LikeChangeEvent event) {
        if (!isActive()) return;
        if (adapter == null) return;

        DynamicsDetailEntity.DynamicsItem currItem = null;
        if (!TextUtils.isEmpty(event.dynamicId)) {
            currItem = findItemById(event.dynamicId);
        } else if (!TextUtils.isEmpty(event.videoId)) {
            currItem = findItemByVideoId(event.videoId);
        }
        if (currItem != null) {
            currItem.likeCnt = event.likeCount;
            currItem.isLike = event.isLike;
            View cellView = listView.findViewWithTag(currItem.id);
            if (cellView == null) {
                return;
            }

            boolean isLike = event.isLike == 1;
            final ShineButton likeIcon = cellView.findViewById(R.id.wR);
            final ImageView likeThumb = cellView.findViewById(R.id.wP);
            final TextView likeCount = cellView.findViewById(R.id.wS);
            if (likeIcon == null || likeThumb == null || likeCount == null) {
                return;
            }

            // A count of 0 shows the plain like label instead of a number.
            likeCount.setText(currItem.likeCnt == 0 ? "点赞" :
                NumberFormatUtils.formatCount(currItem.likeCnt));
            if (likeIcon.isChecked() != isLike) {
                likeIcon.setChecked(isLike);
            }
            DynamicsAdapter.bindLikeState(getActivity(), likeIcon, likeThumb, likeCount, currItem);
        }
    }

    /**
     * Searches entity.list, not items, so it finds entries added through insertAfter as well.
     */
    public DynamicsDetailEntity.DynamicsItem findItemById(String id) {
        if (entity != null && entity.list != null) {
            for (DynamicsDetailEntity.DynamicsItem currItem : entity.list) {
                if (currItem != null && currItem.id != null && currItem.id.equals(id)) {
                    return currItem;
                }
            }
        }
        return null;
    }

    /**
     * Only short video items (content type 3) are matched, by their short video id.
     */
    public DynamicsDetailEntity.DynamicsItem findItemByVideoId(String videoId) {
        if (entity != null && entity.list != null) {
            for (DynamicsDetailEntity.DynamicsItem currItem : entity.list) {
                if (currItem != null && currItem.contentType == 3 && currItem.shortVideoEntity != null
                    && currItem.shortVideoEntity.id != null
                    && currItem.shortVideoEntity.id.equals(videoId)) {
                    return currItem;
                }
            }
        }
        return null;
    }

    /**
     * Feed and star lists, and the follow tab when the change came from itself, update follow
     * flags in place; any other change on the follow tab reloads it through the
     * RefreshDynamicsEvent handler.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null) {
            return;
        }

        AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: mDynamicsType=" + listType);
        if (listType == 2
                || listType == 26
                || listType == 4
                || listType == 9
                || (event.fromFollowTab && listType == 1)) {
            AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: 1");
            // Changes from the dynamics detail or list sources update flags without marking
            // private items; other sources set followStateChanged on private items whose flag
            // flips.
            if("dynamics_detail".equals(event.source) || "dynamics_list".equals(event.source)){
                AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: 2");
                updateFollowState(event.action, event.userId, false);
            }else {
                AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: 3");
                updateFollowState(event.action, event.userId, true);
            }
        } else if (listType == 1) {
            AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: 4");
            onEventMainThread(new RefreshDynamicsEvent());
        }
    }

    /**
     * Only the latest FollowStateEvent is kept until the next onResume replays it.
     */
    private FollowStateEvent pendingFollowEvent;
    public void onEventMainThread(FollowStateEvent event) {
        AppLog.debug("dyn_trace", "DynamicsListDelegate: onEventMainThread: DynamicDetailFollowEvent");
        pendingFollowEvent = event;
    }

    /**
     * Requests private dynamics of one star, with parameters built from the dynamic id and the
     * current entity; success is applied only while active, failures are only logged.
     */
    public void requestPrivate(long starKugouId, String dynamicsId) {
        DynamicPrivateApi.requestPrivateDynamics(starKugouId, DynamicPrivateApi.buildPrivateParams(starKugouId, dynamicsId, entity), new ObjectCallback<DynamicPrivateEntity>() {
            void applyPrivateEntity(DynamicPrivateEntity entity) {
                AppLog.debug("dyn_trace", "DynamicsListDelegate: onSuccess: ");
                if (!isActive() || entity == null) return;
                DynamicsListPageDelegate.this.applyPrivateEntity(entity);
            }

            @Override
            public void onSuccess(DynamicPrivateEntity entity) {
                applyPrivateEntity(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("dyn_trace", "DynamicsListDelegate: onFail: ");
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("dyn_trace", "DynamicsListDelegate: onNetworkError: ");
            }
        });
    }

    /**
     * For each returned private item, copies hasPriority and imgs into loaded items with the same
     * star and id, then redraws.
     */
    private void applyPrivateEntity(DynamicPrivateEntity entity) {
        if (this.entity == null ||this.entity.list == null || entity == null || entity.dynamicList == null) return;
        for (DynamicPrivateEntity.DynamicsItem privateItem : entity.dynamicList) {
            if (privateItem == null) {
                continue;
            }
            for (DynamicsDetailEntity.DynamicsItem item : this.entity.list) {
                if (item != null
                    && item.kugouId == entity.starKugouId
                    && item.id.equals(privateItem.id)) {
                    item.hasPriority = privateItem.hasPriority;
                    item.imgs = privateItem.imgs;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips isLike and moves likeCnt by one in the matching direction, e.g. 0 and 4 become 1 and
     * 5.
     */
    private void toggleLikeState(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        if (dynamicsItem.isLike == 1) {
            dynamicsItem.likeCnt -= 1;
            dynamicsItem.isLike = 0;
        } else {
            dynamicsItem.likeCnt += 1;
            dynamicsItem.isLike = 1;
        }
    }

    // 更新动态“点赞”数量
    private void refreshLikeCount(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        if (TextUtils.isEmpty(dynamicsItem.id)) {
            return;
        }
        // Rows are found by the item id tag; when the row is off screen nothing is drawn and the
        // new likeCnt stays on the item.
        View cellView = listView.findViewWithTag(dynamicsItem.id);
        if (cellView != null) {
            TextView likeCountLabel = cellView.findViewById(R.id.wS);
            ShineButton likeIcon = cellView.findViewById(R.id.wR);
            ImageView likeThumb = cellView.findViewById(R.id.wP);
            likeCountLabel.setText(dynamicsItem.likeCnt == 0 ? "点赞" :
                NumberFormatUtils.formatLikeCount(dynamicsItem.likeCnt));
            DynamicsAdapter.bindLikeState(activity, likeIcon, likeThumb, likeCountLabel, dynamicsItem);
        }
    }

    /**
     * type 3 matches the short video id, type 1 the dynamic id; any other type, or no match, gives
     * null.
     */
    private DynamicsDetailEntity.DynamicsItem findItem(String id, int type) {
        if (items.size() > 0) {
            for (DynamicsDetailEntity.DynamicsItem currItem : items) {
                if (currItem == null || TextUtils.isEmpty(currItem.id)) {
                    continue;
                }

                if (type == 3) {
                    if (currItem.shortVideoEntity != null && id.equals(currItem.shortVideoEntity.id)) {
                        return currItem;
                    }
                } else if (type == 1) {
                    if (id.equals(currItem.id)) {
                        return currItem;
                    }
                }


            }
        }
        return null;
    }

    // 删除动态
    private DynamicDeleteDelegate deleteDelegate;
    /**
     * Deletes selectedItem, which showMoreDialog sets; the delete helper is created once and
     * released on destroy.
     */
    private void deleteSelectedItem() {
        if(deleteDelegate == null) {
            deleteDelegate = new DynamicDeleteDelegate(getActivity());
        }
        deleteDelegate.delete(selectedItem, statsKey());
    }

    private void showReportConfirm() {
        // Confirming runs the local report step and then the report SDK call.
        DialogUtils2.showConfirmDialog(getActivity(), null, "确定举报这条动态吗？", "确定", "取消", false, true, new DialogHelper.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                reportSelected();
                reportEventSdk();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks network availability and a selected id, then shows the success toast and logs the
     * report statistics for the list's source code.
     */
    private void reportSelected() {
        if (!NetworkUtils.isNetworkAvailable()) {
            FxToast.showMessage(getActivity(), "网络不可用", 0);
            return;
        }
        if (selectedItem == null || TextUtils.isEmpty(selectedItem.id)) {
            return;
        }

        final DynamicsDetailEntity.DynamicsItem reportedItem = selectedItem;
        FxToast.showMessage(getActivity(), "举报成功", 0);

        // 统计列表动态举报
        DynamicsStatistics.trackReportSuccess(getActivity(), String.valueOf(DynamicsStatistics.getSourceCode(listType)));
        DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_more_tip_off_success", reportedItem, statsKey());
    }

    /**
     * Page type derived from listType, shared by the statistics calls of this class.
     */
    private int statsKey(){
        return DynamicEventHelper.getPageType(this.listType);
    }

    /**
     * Set by the first setView so later calls only refresh, and checked by setSortType and the
     * scroll-to-top handler before reloading.
     */
    private boolean hasLoaded;

    /**
     * Stops playback, jumps to the top and refreshes; does nothing before setView.
     */
    public void reloadList(){
        if(listView == null || pageLoader == null){
            return;
        }
        if(scrollDelegate != null) {
            scrollDelegate.stopPlay();
        }

        listView.scrollToPosition(0);
        pageLoader.refresh(true);
    }

    /**
     * Same jump to the top as reloadList but without loading.
     */
    public void scrollToTop() {
        if (listView == null || pageLoader == null) {
            return;
        }
        if(scrollDelegate != null) {
            scrollDelegate.stopPlay();
        }
        listView.scrollToPosition(0);
    }

    /**
     * On listType 4 with the page's star, every item follows the new state; otherwise only items
     * whose star userId matches are changed. followState 1 means followed.
     */
    private void updateFollowState(int followState, long starId, boolean checkPriority) {
        if (this.entity == null || this.entity.list == null) {
            return;
        }

        if (listType == 4 && this.starInfo != null
            && this.starInfo.userId == starId) {
            this.starInfo.followed = followState == 1;
            for (DynamicsDetailEntity.DynamicsItem updatedItem : this.entity.list) {
                if (checkPriority && updatedItem.isPrivate() &&
                    ((updatedItem.followed && followState != 1) || (!updatedItem.followed && followState == 1))) {
                    updatedItem.followStateChanged = true;
                }
                updatedItem.followed = followState == 1;
            }
        } else {
            for (DynamicsDetailEntity.DynamicsItem updatedItem : this.entity.list) {
                if (updatedItem == null || updatedItem.starInfo == null
                    || starId != updatedItem.starInfo.userId) {
                    continue;
                }
                if (checkPriority && updatedItem.isPrivate() &&
                    ((updatedItem.followed && followState != 1) || (!updatedItem.followed && followState == 1))) {
                    updatedItem.followStateChanged = true;
                }
                updatedItem.followed = followState == 1;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets followStateChanged for the star, matched here by kugouId while updateFollowState
     * matches by userId.
     */
    private void clearFollowChanged(long starId) {
        if (this.entity == null || this.entity.list == null) return;
        if (listType == 4
            && this.starInfo != null
            && this.starInfo.kugouId == starId) {

            for (DynamicsDetailEntity.DynamicsItem updatedItem : this.entity.list) {
                updatedItem.followStateChanged = false;
            }
            return;
        }

        for (DynamicsDetailEntity.DynamicsItem updatedItem : this.entity.list) {
            if (updatedItem != null && updatedItem.starInfo != null
                && starId == updatedItem.starInfo.kugouId) {
                updatedItem.followStateChanged = false;
            }
        }
    }

    /**
     * Publishing goes straight through, while unpublishing an item with status 1 asks for
     * confirmation first; a request in flight blocks both.
     */
    public void onPublishToggle(final DynamicsDetailEntity.DynamicsItem item) {
        if (publishBusy) {
            FxToast.showMessage(getActivity(), "你的操作太快了", 0);
            return;
        }

        if (item.status == 1) {
            DialogHelper.DialogClickListener listener = new DialogHelper.DialogClickListener() {
                @Override public void onOKClick(DialogInterface dialog) {
                    doPublishToggle(item);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override public void onCancelClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
            DialogUtils2.showConfirmDialog(getActivity(), null, "确定撤销发至动态吗？", "撤消发布", "我再想想",
                listener);
        } else {
            doPublishToggle(item);
        }
    }

    private void doPublishToggle(final DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) return;
        publishBusy = true;
        final String dynamicId = item.id;
        // Status 1 sends action 2 and anything else sends action 1; the item takes the action
        // value as its new status on success.
        final int action = item.status == 1 ? 2 : 1;
        if (publishProtocol == null) {
            publishProtocol = new PublishProtocol(getActivity());
        }
        publishProtocol.request(dynamicId, action, new BaseStringCallback() {

            @Override
            public void onSuccess(String response) {
                publishBusy = false;
                if (!isActive()) return;
                applyResult();
                if (action == 1) {
                    FxToast.showMessage(getActivity(), "已发至动态，你的粉丝可以看到", 0);
                } else {
                    FxToast.showMessage(getActivity(), "已取消发布至动态，粉丝不可见", 0);
                }
            }

            @Override
            public void onFail(final Integer statusCode, final String message) {
                publishBusy = false;
                if (!isActive()) return;
                String titleTemplate = action == 1 ? "发布失败" : "取消发布失败";
                // For error code 100035009 with a message, the server message replaces the default
                // failure text.
                if (statusCode != null && statusCode == 100035009 && !TextUtils.isEmpty(message)) {
                    titleTemplate = message;
                }
                FxToast.showMessage(getActivity(), titleTemplate, 0);
            }

            @Override
            public void onNetworkError() {
                publishBusy = false;
                if (!isActive()) return;
                FxToast.showMessage(getActivity(), "网络似乎不太好哦", 0);
            }

            // Besides updating the button, posts refreshAction 2 so listType 5 pages holding the
            // same dynamic update its status.
            void applyResult() {
                item.status = action;
                refreshPublishButton(item);
                RefreshDynamicsEvent event = new RefreshDynamicsEvent();
                event.dynamicsId = dynamicId;
                event.refreshAction = 2;
                event.count = action;
                EventBus2.getDefault().post(event);
            }
        });
    }

    /**
     * The button is searched in the parent of the view tagged with the item id; status 1 shows the
     * published style, other statuses the publish style.
     */
    private void refreshPublishButton(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        View cellView = listView.findViewWithTag(item.id);
        if (cellView == null) {
            return;
        }
        if (cellView.getParent() != null && cellView.getParent() instanceof View) {
            cellView = (View)cellView.getParent();
        }
        final TextView publishBtn = cellView.findViewById(R.id.wL);
        if (publishBtn == null) {
            return;
        }
        if (item.status == 1) {
            publishBtn.setText("已发布");
            publishBtn.setTextColor(Color.parseColor(AppConfig.getPublishedTextColor()));
            publishBtn.setBackgroundResource(R.drawable.ge);
        } else {
            publishBtn.setText("发至动态");
            publishBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
            publishBtn.setBackgroundResource(R.drawable.gf);
        }
    }

    /**
     * The click statistic is logged before the login check, so clicks by logged-out users count
     * too; logged-out users are sent to login.
     */
    public void onFollowClick(final DynamicsDetailEntity.DynamicsItem item) {
        if(item != null){
            ChannelStatHelper.onFollowClick("dynamics_list", false, new FxFollowBiP3Entity(item.kugouId));
        }

        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin((Context) getActivity());
            return;
        }
        if (item == null) return;
        // Followed items send action 0 to unfollow, others action 1.
        final int action = item.followed ? 0 : 1;
        // starId falls back to the page-wide star when the item has none.
        final long starId = item.starInfo != null ? item.starInfo.userId : starInfo.userId;
        final long starKugouId = item.kugouId;

        // With the blacklist check on, the relation helper runs first and the follow is sent from
        // its onDone callback; the click throttle guards this path only.
        if (FAConstant.isBlacklistCheckEnabled()) {
            if (!ClickThrottle.isClickAllowed()) return;
            RelationHelper.getInstance().followUser(getActivity(), item.kugouId, new RelationHelper.ActionCallback() {
                @Override public void onDone() {
                    doFollow(action, starKugouId, starId, item.id);
                }
            });
        } else {
            doFollow(action, starKugouId, starId, item.id);
        }
    }

    private ApmRecorder followApm;
    /**
     * 关注
     */
    private void doFollow(final int action, final long kugouId, final long starId, final String lastDynamicId) {
        // Sends one follow or unfollow at a time, measures it with an APM recorder, and on success
        // broadcasts a FollowChangeEvent and refreshes private data for the given dynamic.
        if (followBusy) {
            FxToast.showMessage(getActivity(), "操作太频繁了", 0);
            return;
        }

        followBusy = true;
        if (action == 1) {
            // Follow and unfollow use separate APM time and rate metrics.
            followApm = new ApmRecorder(ApmDataEnum.APM_DO_FOLLOW_TIME, ApmDataEnum.APM_DO_FOLLOW_RATE);
        } else {
            followApm = new ApmRecorder(ApmDataEnum.APM_DO_CANCEL_FOLLOW_TIME, ApmDataEnum.APM_DO_CANCEL_FOLLOW_RATE);
        }
        followApm.addParam(String.valueOf(99));
        followApm.start();

        // The follow parameters carry the "dynamics_list" source, which the FollowChangeEvent
        // handler later uses to skip private-item marking.
        final FollowParamP3Extend followParamP3Extend = new FollowParamP3Extend();
        final FollowParam followParam = new FollowParam();
        followParam.setSource("dynamics_list");
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.getBiP3(followParamP3Extend));
        followParam.setAutoFollow(false);
        followParam.setFxFollowBiP3Entity(new FxFollowBiP3Entity(starId));
        new FollowProtocol(getActivity()).follow(kugouId, action, followParam,
            new BaseStringCallback() {

                @Override public void onSuccess(String response) {
                    //关注or取消关注成功
                    followBusy = false;
                    if (!isActive()) return;
                    if (followApm != null) {
                        followApm.setSuccess(true);
                        followApm.end();
                    }
                    applyFollowResult();
                    if (action == 1) {
                        FxToast.showMessage(getActivity(), "关注成功", 1);
                    } else {
                        FxToast.showMessage(getActivity(), "取消关注成功", 1);
                    }

                }

                //关注or取消关注失败的回调
                @Override public void onFail(Integer statusCode, String message) {
                    followBusy = false;
                    if (!isActive()) return;
                    if (followApm != null) {
                        followApm.setSuccess(false);
                        // A failure without a status code is recorded as 200001, a network error
                        // as 100000.
                        if (null == statusCode) {
                            followApm.addError(getErrorType(), "01", 200001);
                        } else {
                            followApm.addError(getErrorType(), "01", statusCode);
                        }
                        followApm.end();
                    }
                    // A follow failing with code 1111015 is handled like a success.
                    if (action == 1 && statusCode != null && statusCode == 1111015) {
                        applyFollowResult();
                        FxToast.showMessage(getActivity(), "关注成功", 1);
                        return;
                    }
                    FxToast.showMessage(getActivity(), ErrorMessageHelper.getFollowErrorMessage(action == 1, message), 1);
                }

                //关注or取消关注接口异常时的回调
                @Override public void onNetworkError() {
                    followBusy = false;
                    if (!isActive()) return;
                    if (followApm != null) {
                        followApm.setSuccess(false);
                        followApm.addError(getErrorType(), "01", 100000);
                        followApm.end();
                    }
                    FxToast.showMessage(getActivity(), "网络似乎不太好哦", 1);
                }

                // The posted event reaches this delegate too; with source "dynamics_list" and, on
                // the follow tab, fromFollowTab set, it updates follow flags in place instead of
                // reloading.
                void applyFollowResult() {
                    if (followParam != null) {
                        ChannelStatHelper.onFollowSuccess(followParam.getSource(), followParam.isAutoFollow(), followParam.getFxFollowBiP3Entity());
                    }
                    FollowChangeEvent event = new FollowChangeEvent(action, starId, "dynamics_list", null, kugouId);
                    if(listType == 1){
                        event.fromFollowTab = true;
                    }
                    EventBus2.getDefault().post(event);

                    if (!TextUtils.isEmpty(lastDynamicId)) {
                        requestPrivate(kugouId, lastDynamicId);
                    }
                }
            });
    }

    /**
     * Pager bound to this delegate: it resets cursors on refresh, routes requests by listType and
     * turns results into list updates and empty or error views.
     */
    private class PageLoader extends ListPageBase {
        public PageLoader(Activity activity, int orientation) {
            super(activity, orientation);

        }

        @Override
        public void refresh(boolean toTop) {
            // Refresh resets the cursors so the next request starts from the first page.
            lastDynamicId = "0";
            lastAddTime = 0;
            lastHeat = 0;

            // For a follow-tab refresh to the top, the last saved first-item time becomes
            // cutoffTime for inserting the guide item.
            if (toTop && listType == 1 && lastRefreshTime > 0) {
                cutoffTime = lastRefreshTime;
            }
            super.refresh(toTop);
            // Runs after super.refresh, so a setShowLoading(false) made by a caller just before
            // affects only super.refresh.
            pageLoader.setShowLoading(true);
        }

        @Override
        public boolean hasMore() {
            return hasNextPage;
        }

        /**
         * Dispatches by listType: 1 follow, 2 hot, 5 highlight, 9 topic, 26 other hot list,
         * anything else the main list.
         */
        @Override
        protected void requestPage(PageRequest request) {
            hideEmptyState();
            getEmptyHelper().setTopOffset(DynamicsListPageDelegate.this.topOffset);
            if (listType == 1) {
                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.startTimeConsuming();
                loadFollowList(request);
                // Pull-refresh of the follow tab also dismisses the hot-topic tip and, for
                // logged-in users without the hot tab or new style, reloads the hot topic.
                if (request.isPullRefresh()) {
                    if (!FAConstant.isNewDynamicsStyle()) {
                        HotTopicHelper.dismissTip();
                    }

                    if (GlobalUser.isLoggedIn() && !HotTabConfig.isHotTabEnabled()
                            && !FAConstant.isNewDynamicsStyle()) {
                        loadHotTopic();
                    }
                }
            } else if (listType == 2) {
                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.startTimeConsuming();
                loadHotList(request);
            } else if(listType == 5) {
                loadHighlightList(request);
            } else if(listType == 9) {
                // 话题聚合页
                loadTopicList(request);
            } else if(listType == 26) {
                if (request.isPullRefresh()) {
                    loadHotTopic();
                }
                loadOtherList(request);
            } else {
                loadMainList(request);
            }
        }

        /**
         * Pushes the loaded hot topic into the adapter when it exists.
         */
        private void loadHotTopic() {
            HotTopicHelper.loadHotTopic(new HotTopicHelper.OnHotTopicListener() {
                @Override
                public void onHotTopic(HotTopicEntity entity) {
                    if(adapter != null) {
                        adapter.setHotTopic(entity);
                    }
                }
            });
        }

        /**
         * 加载话题列表
         * @param pageRequest 分页信息
         */
        private void loadTopicList(final PageRequest pageRequest) {
            // Pages through a topic with page number, last dynamic id and one time cursor chosen
            // by sortType.
            loadingFlag = true;

            long addressTime = 0;
            if (sortType == 1) {
                addressTime = lastAddTime;
            } else {
                addressTime = lastHeat;
            }
            TopicListProtocol.request(topicKey, orderType, sortType, pageRequest.getPage(), lastDynamicId, addressTime, false, new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleEntity((DynamicsDetailEntity) result);
                }

                void handleEntity(DynamicsDetailEntity data) {
                    if (!isActive()) {
                        return;
                    }
                    handleResult(data, pageRequest);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!isActive()) {
                        return;
                    }
                    handleFailure(errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (!isActive()) {
                        return;
                    }
                    handleNetworkError(pageRequest);
                }
            }, true);
        }

        private void loadMainList(final PageRequest pageRequest) {
            loadingFlag = true;
            // The first argument is true only for a pull-refresh of the first page on a star-only
            // list.
            mainListProtocol.request(pageRequest.isPullRefresh() && pageRequest.isFirstPage() && starOnly, DynamicsListPageDelegate.this.targetId, pageRequest.getPage(), new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleEntity((DynamicsDetailEntity) result);
                }

                void handleEntity(DynamicsDetailEntity data) {
                    if (!isActive()) {
                        return;
                    }
                    handleResult(data, pageRequest);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!isActive()) {
                        return;
                    }
                    // Error code 100040246 is treated as an empty page instead of a failure.
                    if (errorCode != null && errorCode == 100040246) {
                        handleResult(null, pageRequest);
                    } else {
                        handleFailure(errorCode, errorMessage);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isActive()) {
                        return;
                    }
                    handleNetworkError(pageRequest);
                }
            }, true);
        }

        /**
         * Posts VisibilityEvent2 with 5 and true before the request and 5 and false in onFinish.
         */
        private void loadHighlightList(final PageRequest pageRequest) {
            if (highlightProtocol == null) {
                highlightProtocol = new HighlightListProtocol(getHostActivity());
            }
            loadingFlag = true;
            EventBus2.getDefault().post(new VisibilityEvent2(5, true));
            highlightProtocol.request(pageRequest.isPullRefresh() && pageRequest.isFirstPage(), pageRequest.getPage(), DynamicsListPageDelegate.this.targetId, DynamicsListPageDelegate.this.extraMode, new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleEntity((DynamicsDetailEntity) result);
                }

                void handleEntity(DynamicsDetailEntity data) {
                    if (!isActive()) {
                        return;
                    }
                    handleResult(data, pageRequest);
                }

                @Override
                public void onNetworkError() {
                    if (!isActive()) {
                        return;
                    }
                    handleNetworkError(pageRequest);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!isActive()) {
                        return;
                    }
                    handleFailure(errorCode, errorMessage);
                }

                @Override
                public void onFinish() {
                    EventBus2.getDefault().post(new VisibilityEvent2(5, false));
                }
            });
        }

        @Deprecated
        private void loadHotList(final PageRequest pageRequest) {
            if (hotProtocol == null) {
                hotProtocol = new HotListProtocol(getHostActivity());
            }
            loadingFlag = true;

            hotProtocol.request(pageRequest.isPullRefresh() && pageRequest.isFirstPage(), pageRequest.getPage(), new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleEntity((DynamicsDetailEntity) result);
                }

                void handleEntity(DynamicsDetailEntity data) {
                    if (!isActive()) {
                        return;
                    }
                    handleResult(data, pageRequest);
                    if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                        if (firstLoad) {
                            ApmDataEnum.APM_DYNAMICS_LOAD_TIME.addParams("para", "1");
                            firstLoad = false;
                        }
                        ApmDataEnum.APM_DYNAMICS_LOAD_TIME.addParams("para1", "hot");
                        ApmDataEnum.APM_DYNAMICS_LOAD_TIME.end();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isActive()) {
                        return;
                    }
                    handleNetworkError(pageRequest);
                    if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                        ApmDataEnum.APM_DYNAMICS_LOAD_TIME.remove();
                        // On error the time measurement is dropped and a failed rate sample with
                        // error code 600001 is recorded instead.
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.startRate(false);
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para1", "hot");
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addError("E6", "01", 600001);
                        if (firstLoad) {
                            firstLoad = false;
                            ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para", "1");
                        }
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.end();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!isActive()) {
                        return;
                    }
                    handleFailure(errorCode, errorMessage);
                    if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                        ApmDataEnum.APM_DYNAMICS_LOAD_TIME.remove();
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.startRate(false);
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para1", "hot");
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addError(getErrorType(), "01", errorCode);
                        if (firstLoad) {
                            firstLoad = false;
                            ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para", "1");
                        }
                        ApmDataEnum.APM_DYNAMICS_LOAD_RATE.end();
                    }
                }
            });
        }

        /**
         * Fetches the hot list by page and parses the JSON string; the first three items' star
         * logos go into the shared avatarUrls, and onFinish clears loadingFlag.
         */
        public void loadOtherList(final PageRequest pageRequest2) {
            loadingFlag = true;
            DynamicApi.getHotList(pageRequest2.getPage(), new BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                    if (!isActive()) {
                        return;
                    }

                    DynamicsDetailEntity data = JsonUtils2.fromJson(response, DynamicsDetailEntity.class);

                    // 获取前三个主播的头像
                    if (data != null && data.list != null) {
                        // The array is created once, so the follow tab's end-of-list view is
                        // refreshed only on that first creation.
                        boolean initAvatarUrls = false;
                        if (avatarUrls == null) {
                            avatarUrls = new String[3];
                            initAvatarUrls = true;
                        }
                        for (int i = 0; i < 3; i++) {
                            if (data.list.size() > i && data.list.get(i).starInfo != null) {
                                avatarUrls[i] = data.list.get(i).starInfo.userLogo;
                            }
                        }
                        // 刷新关注tab底部头像
                        if (listType == 1 && initAvatarUrls) {
                            View readFinishView = listView.findViewWithTag("DynamicReadFinishViewHolder");
                            if (readFinishView != null) {
                                ReadFinishViewHolder.bindAvatars(avatarUrls, readFinishView);
                            }
                        }
                    }
                    // The follow tab only takes avatars from this list; other lists apply it as a
                    // page.
                    if (listType != 1) {
                        handleResult(data, pageRequest2);
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!isActive()) {
                        return;
                    }
                    handleFailure(errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (!isActive()) {
                        return;
                    }
                    handleNetworkError(pageRequest2);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingFlag = false;
                }
            });
        }

        /**
         * Logged-out users get an empty list reported as a successful 0-item load; otherwise the
         * follow list is requested with the paging cursors.
         */
        private void loadFollowList(final PageRequest pageRequest) {
            if (!GlobalUser.isLoggedIn()) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                onLoadSuccess(0, false, System.currentTimeMillis());
                return;
            }

            if (followListProtocol == null) {
                followListProtocol = new FollowListProtocol(getHostActivity());
            }
            loadingFlag = true;

            // Pull-refresh of the first page is flagged, and the last dynamic id and addTime serve
            // as the cursor.
            followListProtocol.request(pageRequest.isPullRefresh() && pageRequest.isFirstPage(), DynamicsListPageDelegate.this.targetId, lastDynamicId, lastAddTime,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleEntity((DynamicsDetailEntity) result);
                        }

                        void handleEntity(DynamicsDetailEntity data) {
                            if (!isActive()) {
                                return;
                            }

                            // The first page carries official account info, which the adapter
                            // shows and which may trigger the follow-official tip.
                            if (data != null && pageRequest.isFirstPage()) {
                                officialInfo = data.officialInfo;
                                adapter.setOfficialInfo(officialInfo);
                                prepareOfficialTip();
                            }

                            if (isActive()) {
                                handleResult(data, pageRequest);
                            }

                            if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                                if (firstLoad) {
                                    firstLoad = false;
                                    ApmDataEnum.APM_DYNAMICS_LOAD_TIME.addParams("para", "1");
                                }
                                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.addParams("para1", "follow");
                                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.end();
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            if (!isActive()) {
                                return;
                            }

                            handleNetworkError(pageRequest);
                            if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.remove();
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.startRate(false);
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para1", "follow");
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addError("E6", "01", 600001);
                                if (firstLoad) {
                                    firstLoad = false;
                                    ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para", "1");
                                }
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.end();
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            if (!isActive()) {
                                return;
                            }
                            handleFailure(errorCode, errorMessage);

                            if (ApmDataEnum.APM_DYNAMICS_LOAD_TIME.isRunning()) {
                                ApmDataEnum.APM_DYNAMICS_LOAD_TIME.remove();
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.startRate(false);
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para1", "follow");
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addError(getErrorType(), "01", errorCode);
                                if (firstLoad) {
                                    firstLoad = false;
                                    ApmDataEnum.APM_DYNAMICS_LOAD_RATE.addParams("para", "1");
                                }
                                ApmDataEnum.APM_DYNAMICS_LOAD_RATE.end();
                            }
                        }
                    }, true);
        }

        /**
         * For lists 1 and 3 the first page waits for the manager's cached items, which are stored
         * in cachedItems before applyResult runs; other pages apply at once.
         */
        private void handleResult(final DynamicsDetailEntity data, final PageRequest request) {
            if ((listType == 1 || listType == 3) && request.isFirstPage()) {
                dynamicsManager.loadCachedItems(new DynamicsItemsCallback() {
                    @Override
                    public void onItemsLoaded(List<DynamicsDetailEntity.DynamicsItem> list) {
                        cachedItems = list;
                        applyResult(data, request);
                    }
                });
            }
            else {
                applyResult(data, request);
            }
        }

        /**
         * Stops playback, replaces or extends the list, updates paging state and empty views,
         * clears loadingFlag and rechecks autoplay.
         */
        private void applyResult(DynamicsDetailEntity data, PageRequest request) {
            if(scrollDelegate != null) {
                scrollDelegate.stopPlay();
            }

            // An empty first page shows cached items if there are any, taking the star from the
            // first one, or else marks the adapter empty and clears the entity.
            if (data == null || data.list == null || data.list.size() <= 0) {
                if (request.isFirstPage()) {
                    dynamicsCommentAnimatorHelper.prepareToShowItemCommentLayoutWithAnim();
                    adapter.clearItems();
                    if (cachedItems != null && !cachedItems.isEmpty()) {
                        items.addAll(cachedItems);
                        appendToEntity(cachedItems);
                        adapter.setStarInfo(cachedItems.get(0).starInfo);
                        starInfo = cachedItems.get(0).starInfo;
                        cachedItems = null;
                    } else {
                        adapter.setEmpty();
                        setEntity(null);
                    }

                    // The follow tab's very first empty result posts TabIndexEvent(1).
                    if (firstRefresh && listType == 1) {
                        TabIndexEvent tabIndexEvent = new TabIndexEvent(1);
                        EventBus2.getDefault().post(tabIndexEvent);
                    }
                }
                // A null response means no next page.
                hasNextPage = data != null && data.hasNext == 1;
            } else {
                // A non-empty first page clears items, adapter state, entity and both report sets
                // before appending.
                if (request.isFirstPage()) {
                    dynamicsCommentAnimatorHelper.prepareToShowItemCommentLayoutWithAnim();
                    adapter.clearItems();
                    adapter.resetState();
                    setEntity(null);
                    exposedIds.clear();
                    reportedIds.clear();
                    // The follow tab stores the new first item's addTime as lastRefreshTime;
                    // cutoffTime was taken from the older value in refresh.
                    if (listType == 1 && data.list.get(0) != null) {
                        lastRefreshTime = data.list.get(0).addTime;
                        SpUtils.put(getHostActivity(), lastRefreshKey, Long.valueOf(lastRefreshTime));
                    }
                } else if(listType == 2 || listType == 26 || listType == 9){
                    // 热门和话题聚合页需要去重处理
                    removeDuplicates(data.list);
                }
                if (data.list.size() > 0) {
                    // Finds the first item no newer than cutoffTime, e.g. cutoff 1000 with
                    // addTimes 1500, 1200, 900 gives pos 2 and a guide item goes before the 900
                    // item; pos 0 on a first page just clears the cutoff.
                    if (cutoffTime > 0 && listType == 1 && (FAConstant.isNewDynamicsStyle() || HotTabConfig.isHotTabEnabled())) {
                        int pos = -1;
                        for (DynamicsDetailEntity.DynamicsItem item : data.list) {
                            if (item != null && item.addTime <= cutoffTime) {
                                pos = data.list.indexOf(item);
                                break;
                            }
                        }
                        if (pos == 0 && request.isFirstPage()) {
                            cutoffTime = 0;
                        } else {
                            if (pos >= 0) {
                                DynamicsDetailEntity.DynamicsItem guide = new DynamicsDetailEntity.DynamicsItem(275);
                                data.list.add(pos, guide);
                                cutoffTime = 0;
                            }
                        }
                    }
                    // A page star with a positive kugouId becomes the adapter and page star; on
                    // lists 3, 4 and 5 every item of the page is given it.
                    if (data.starInfo != null && data.starInfo.kugouId > 0 ) {
                        adapter.setStarInfo(data.starInfo);
                        adapter.setIdolFansEnabled(data.isIdolFans == 1);
                        starInfo = data.starInfo;
                        if (listType == 3 || listType == 4 || listType == 5) {
                            for (DynamicsDetailEntity.DynamicsItem updatedItem : data.list) {
                                if (updatedItem != null) {
                                    updatedItem.starInfo = starInfo;
                                }
                            }
                        }
                    }
                    applyStarFollowed(starInfo, data.list);
                    applyBuyDynamicIds(data);
                    // Lists 1 and 9 page by cursor, so the last item's id, addTime and heat are
                    // kept.
                    if (listType == 1 || listType == 9) {
                        DynamicsDetailEntity.DynamicsItem item = data.list.get(data.list.size() - 1);
                        if (item != null) {
                            lastDynamicId = item.id;
                            lastAddTime = item.addTime;
                            lastHeat =  item.heat;
                        }
                    }
                    hasNextPage = data.hasNext == 1;
                    // The manager merges cached items with the server items before they are
                    // appended to items and entity.list.
                    List<DynamicsDetailEntity.DynamicsItem> refinedItems = dynamicsManager.mergeItems(cachedItems, data.list);
                    items.addAll(refinedItems);
                    appendToEntity(refinedItems);
                    postScrollReport();

                    if (listType == 1) {
                        StatisticsEvents.onEvent(getHostActivity(), "fx_dynamics_followed_list_show");
                    }
                }
            }
            firstRefresh = false;

            adapter.setHasMore(hasNextPage);
            adapter.notifyDataSetChanged();
            onLoadSuccess(items.size(), false, System.currentTimeMillis());
            // Star pages with no items show the custom empty state and hide the status view.
            if (isStarTab() && items.size() <= 0) {
                showEmptyState();
                pageLoader.getStatusView().hide();
            } else {
                hideEmptyState();
            }
            loadingFlag = false;

            // After a first page, autoplay is rechecked only on a visible list other than 4;
            // load-more pages always recheck.
            if (request.isFirstPage()) {
                if(listType != 4 && visible) {
                    if(scrollDelegate != null) {
                        scrollDelegate.checkAutoPlay(true);
                    }
                }
            } else {
                if(scrollDelegate != null) {
                    scrollDelegate.checkAutoPlay(true);
                }
            }
        }

        /**
         * The toast appears unless this was a first page with nothing loaded; the error view is
         * shown either way.
         */
        private void handleNetworkError(PageRequest request) {
            if (!request.isFirstPage() || items.size() > 0) {
                hideEmptyState();
                FxToast.show(getActivity(), "网络似乎不太好哦", 0, 0);
            }
            showNetworkError();
            loadingFlag = false;
            if(scrollDelegate != null) {
                scrollDelegate.checkAutoPlay(true);
            }
        }

        /**
         * Hides the star empty state, lets the base class show the failure, and clears
         * loadingFlag.
         */
        private void handleFailure(Integer errorCode, String errorMessage) {
            hideEmptyState();
            onLoadFail(false, errorCode, errorMessage);
            loadingFlag = false;
            if(scrollDelegate != null) {
                scrollDelegate.checkAutoPlay(true);
            }
        }

        /**
         * Emptiness is judged by the adapter; no adapter counts as empty.
         */
        @Override
        protected boolean isDataEmpty() {
            return adapter == null || adapter.isEffectivelyEmpty();
        }

        @Override
        protected void onHideEmptyView() {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            super.onHideEmptyView();
        }

        /**
         * On the follow tab an empty view means the login prompt for logged-out users, or a
         * no-content statistic for logged-in ones.
         */
        @Override
        protected void showEmptyView() {
            super.showEmptyView();
            if (DynamicsListPageDelegate.this.listType == 1) {
                if (!GlobalUser.isLoggedIn()) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    StatisticsEvents.onEvent(getHostActivity(), "fx_dynamics_pg_no_content_show");
                }
            }
        }

        /**
         * Keeps the follow tab's login prompt in step with the login state after every successful
         * load.
         */
        @Override
        public void onLoadSuccess(int count, boolean isError, long time) {
            super.onLoadSuccess(count, isError, time);
            if (listType == 1 && emptyLayout != null) {
                emptyLayout.setVisibility(GlobalUser.isLoggedIn() ? View.GONE : View.VISIBLE);
            }
        }
    }
    
    // 当前选中的动态项
    private DynamicsDetailEntity.DynamicsItem selectedItem;

    /**
     * Pending local items for the first page, set by loadCachedItems before applyResult runs.
     */
    private List<DynamicsDetailEntity.DynamicsItem> cachedItems;

    /**
     * SharedPreferences key holding the follow tab's last first-item addTime.
     */
    private final String lastRefreshKey = "LAST_REFRESH_DYNAMIC_TIME";
    private long lastRefreshTime = 0;
    /**
     * Set in refresh and cleared once the guide item is placed, when the first item is already
     * old, or on a user change.
     */
    private long cutoffTime = 0;


    /**
     * Bottom menu built by showMoreDialog; a new menu dismisses a still showing one.
     */
    private Dialog moreDialog;
    private DynamicsPublisher publisher;
    private DynamicsDetailEntity.OfficialInfo officialInfo;
    /**
     * Opens the official account's page from the tip's nickname and avatar.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openOfficialPage();
        }
    };

    /**
     * Builds the bottom menu for one item with dislike, back-home, pin and delete or report
     * actions, storing the item in selectedItem for the delete and report steps.
     */
    public void showMoreDialog(final DynamicsDetailEntity.DynamicsItem curItem, final boolean isOwner) {
        selectedItem  = curItem;
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }

        View moreMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.df, null);
        // Dislike is offered only where feedback is enabled and the item is not the user's own.
        boolean needShowDislike = DynamicsTypeHelper.isFeedbackEnabled(listType) && !isOwner;
        View dislikeLayout = moreMenuView.findViewById(R.id.bXM);

        TextView dislikeInfoTxt =  moreMenuView.findViewById(R.id.bXN);

        final DynamicsDetailEntity.DynamicsItem item = curItem;

        if(dislikeLayout != null){
            dislikeLayout.setVisibility(needShowDislike ? View.VISIBLE : View.GONE);

            if(dislikeInfoTxt != null){
                dislikeInfoTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDislikeMenu();

                        // 隐藏dialog
                        if(moreDialog != null && moreDialog.isShowing()){
                            moreDialog.dismiss();
                        }
                    }
                });
            }
        }

        View backHomeLayout = moreMenuView.findViewById(R.id.bXy);
        if(backHomeLayout != null){
            // The back-home entry is hidden when the core mode check is on.
            backHomeLayout.setVisibility(CoreProvider.isDorvatiaMode() ? View.GONE : View.VISIBLE);
            backHomeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    // 隐藏dialog
                    if(moreDialog != null && moreDialog.isShowing()){
                        moreDialog.dismiss();
                    }

                    //统计
                    StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_dynamics_more_back_to_homepage_click");
                    dynamicsManager.backToHomepage(getActivity());
                }
            });
        }

        View topLayout = moreMenuView.findViewById(R.id.bXJ);
        TextView topTxt = moreMenuView.findViewById(R.id.bXI);

        if(topLayout != null && topTxt != null) {
            if(item != null && !TextUtils.isEmpty(item.id)){
                boolean isPrivate = isPrivateType(item);
                // 非自己的动态不显示置顶操作
                isPrivate = isPrivate || (item.kugouId != GlobalUser.getKugouId());
                topLayout.setVisibility(isPrivate ? View.GONE : View.VISIBLE);
                topTxt.setText(isTopShown(item.isTop) ? "取消置顶状态" : "设为置顶状态");
                topLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (!ClickThrottle.isClickAllowed()) {
                            return;
                        }
                        if (moreDialog != null && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }

                        DynamicToppingProtocol protocol = new DynamicToppingProtocol();
                        // Requests 1 to pin when the item does not show as pinned, otherwise 0; on
                        // success it flips isTop and posts ErrorCodeEvent(1 or 0, id) so star
                        // pages move the pin.
                        protocol.toggleTopping(getActivity(), item.id, !isTopShown(item.isTop) ? 1 : 0, new ResponseCallback<Object>() {
                            @Override public void onSuccess(Object result) {
                                if (isTopShown(item.isTop)){
                                    FxToast.showMessage(getActivity(), "取消置顶成功", 1);
                                    item.isTop = 0;
                                    ErrorCodeEvent event = new ErrorCodeEvent(1, item.id);
                                    EventBus2.getDefault().post(event);
                                } else {
                                    FxToast.showMessage(getActivity(), "置顶成功，将在个人主页首位展示", 1);
                                    item.isTop = 1;
                                    ErrorCodeEvent event = new ErrorCodeEvent(0, item.id);
                                    EventBus2.getDefault().post(event);
                                    DynamicEventHelper.onTopSuccess(getActivity(), listType, item.id);
                                }
                            }

                            @Override public void onFail(Integer errorCode, String errorMessage) {
                                FxToast.showMessage(getActivity(), isTopShown(item.isTop) ? "取消置顶失败" : "置顶失败", 1);
                            }

                            @Override public void onNetworkError() {
                                FxToast.showMessage(getActivity(), isTopShown(item.isTop) ? "取消置顶失败" : "置顶失败", 1);
                            }
                        });
                    }
                });
            } else {
                AppLog.debug("dynamic", "DynamicDetailActivity.item is null or empty id");
            }
        }

        final TextView reportBtn = moreMenuView.findViewById(R.id.bYh);
        // Owners get delete and others report; showing the report entry also sends a report
        // exposure.
        reportBtn.setText(isOwner ? "删除" : "举报");
        if (!isOwner) {
            reportExposureSdk();
        }
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                if (isOwner) {
                    deleteSelectedItem();
                } else {
                    DynamicsStatistics.trackReportClick(getActivity(), String.valueOf(DynamicsStatistics.getSourceCode(listType)));
                    showReportConfirm();
                }
            }
        });

        moreMenuView.findViewById(R.id.bYg).setVisibility(View.GONE);
        moreMenuView.findViewById(R.id.bYf).setOnClickListener(this);

        moreDialog = DialogUtils2.createBottomDialog(getActivity(), moreMenuView, -1, -2, Gravity.BOTTOM, true, false,
            R.style.u);
        moreDialog.show();
    }

    /**
     * isTop 1 counts as pinned only on listType 3 or on listType 4 with starOnly; everywhere else
     * it reads as not pinned.
     */
    private boolean isTopShown(int isTop) {
        if (isTop != 1) return false;
        if (listType == 3
                || (listType == 4 && this.starOnly)) {
            return true;
        }
        return false;
    }

    /**
     * Content types 4 and 5 are treated as private and cannot be pinned.
     */
    private boolean isPrivateType(DynamicsDetailEntity.DynamicsItem item) {
        return item.contentType == 4 || item.contentType == 5;
    }

    /**
     * Only the topic list (9) accepts a new sort, and reloads only after the first load.
     */
    public void setSortType(int sortType) {
        if(listType == 9) {
            this.sortType = sortType;
            if(hasLoaded && pageLoader != null) {
                reloadList();
            }
        }
    }

    public String getTopicKey() {
        return topicKey;
    }

    public int getSortType() {
        return sortType;
    }

    public int getOrderType() {
        return orderType;
    }


    private DynamicFeedbackHelper feedbackMenu;

    /**
     * Sends the topic slide statistic (source "1" for orderType 2, count scrollMaxIndex+1), then
     * releases helpers, cancels queued messages and unregisters from the event bus.
     */
    @Override public void markDestroyed() {
        super.markDestroyed();

        String source = "0";
        if(scrollMaxIndex >= 0 && listType == 9) {
            if(2 == getOrderType()) {
                source = "1";
            }
            StatisticsEvents.onEvent(getActivity(), "fx_topic_gather_slide_show", source, String.valueOf(scrollMaxIndex + 1));
        }
        AppLog.debug("topic_trace", "onDestroy() , source = " + source + "， mScroollMaxIndex = " + scrollMaxIndex);

        if(scrollDelegate != null) {
            this.scrollDelegate.release();
        }

        this.uiHandler.removeCallbacksAndMessages(null);

        if(pageLoader != null) {
            pageLoader.release();
        }

        if(feedbackMenu != null){
            feedbackMenu.dismiss();
        }
        if(giftSendDelegate != null) {
            giftSendDelegate.destroy();
        }

        if(deleteDelegate != null) {
            deleteDelegate.release();
        }

        EventBus2.getDefault().unregister(this);

        releaseScrollMonitor();
    }

    public void onEventMainThread(ScrollToTopEvent event){
        // Lists 1 and 3 jump to the top and refresh after loading; others ignore the event.
        if((listType == 1 || listType == 3) && hasLoaded){
            if(listView != null){
                listView.scrollToPosition(0);
                refreshList(true);
            }
        }
    }

    // 打开点踩
    private void openDislikeMenu() {
        // Needs an activity, a selected item and a logged-in user; an open feedback menu is
        // dismissed and the helper reused.
        if(getActivity() == null || selectedItem == null){
            return;
        }
        if(!GlobalUser.isLoggedIn()){
            DorvatiaRouter.startLogin((Context) getActivity());
            return;
        }

        if(feedbackMenu != null){
            feedbackMenu.dismiss();
        }
        if(feedbackMenu == null){
            feedbackMenu = new DynamicFeedbackHelper();
        }

        final DynamicsDetailEntity.DynamicsItem item = selectedItem;
        if(item != null){
            final String kugouId = String.valueOf(item.kugouId);
            final String contentType = String.valueOf(item.contentType);
            StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_dynamics_more_dislike_click", kugouId, contentType);

            feedbackMenu.show(getActivity(), item.contentTypeDesc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedbackMenu.dismiss();
                    // The feedback types come from the helper for this item and open a dialog
                    // bound back to this delegate's list type.
                    List<DynamicFeedbackTypeEntity> types = feedbackMenu.getFeedbackTypes(item);
                    DynamicsTypeHelper.showFeedbackDialog(DynamicsListPageDelegate.this, types, listType,
                            !DynamicsTypeHelper.isVideoStyle(),
                            getActivity() != null ? getActivity().getClass() : null, kugouId, contentType);
                }
            });
        }
    }

    /**
     * Removes matching items only when feedback is enabled here and the event's list type equals
     * this one.
     */
    public void onEventMainThread(DynamicsFeedbackEvent event){
        if (!isActive()) {
            return;
        }
        if(!DynamicsTypeHelper.isFeedbackEnabled(listType) || event == null || TextUtils.isEmpty(event.feedbackType)){
            return;
        }

        if(listType == event.dynamicsType){
            removeFeedbackItems(event.feedbackType);
        }
    }

    /**
     * Star pages only: code 1 clears isTop on the matching item; any other code pins the matching
     * item and unpins every other pinned item, so one stays pinned.
     */
    public void onEventMainThread(ErrorCodeEvent event) {
        if (event == null || TextUtils.isEmpty(event.message) || !isActive()) {
            return;
        }
        if (listType != 4 && listType != 3) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item;
        int count = items.size();
        if (event.code == 1) {  // 取消置顶
            for (int i = 0; i < count; i++) {
                item = items.get(i);
                if (event.message.equals(item.id)) {
                    item.isTop = 0;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                item = items.get(i);
                if (event.message.equals(item.id)) {
                    item.isTop = 1;
                    adapter.notifyItemChanged(i);
                } else if (item.isTop == 1) {
                    item.isTop = 0;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    //过滤数据
    public void removeFeedbackItems(final String feedbackType){
        // Parses the feedback types, asks the helper to split the adapter's items into kept and
        // removed, then removes them with the fewest redraws and refills when few remain.
        if(TextUtils.isEmpty(feedbackType) || adapter == null){
            return;
        }
        List<DynamicFeedbackTypeEntity> feedbackTypeEntities = DynamicsTypeHelper.parseFeedbackTypes(feedbackType);
        if(feedbackTypeEntities == null || feedbackTypeEntities.size() <= 0){
            return;
        }
        final List<DynamicsDetailEntity.DynamicsItem> itemList = adapter.getItems();
        if(itemList == null || itemList.size() <= 0){
            return;
        }

        Pair<List<DynamicsDetailEntity.DynamicsItem>,List<DynamicsDetailEntity.DynamicsItem>> pair = DynamicsTypeHelper.filterItems(itemList, feedbackTypeEntities);
        if(pair == null){
            return;
        }

        final List<DynamicsDetailEntity.DynamicsItem> refinedItems = pair.first;
        List<DynamicsDetailEntity.DynamicsItem> removedItems = pair.second;
        if(removedItems != null && removedItems.size() > 0){
            if(visible){
                // A single removal uses notifyItemRemoved plus a range change so it animates;
                // several removals fall back to removeAll and a full redraw.
                boolean isSingleDynamics = (removedItems.size() == 1);
                boolean needNotifyAll = true;
                for(int i=0; i < removedItems.size(); i++){
                    DynamicsDetailEntity.DynamicsItem removedItem = removedItems.get(i);
                    if(removedItem == null){
                        continue;
                    }
                    for(int j=0; j< itemList.size(); j++){
                        DynamicsDetailEntity.DynamicsItem currItem = itemList.get(j);
                        if(currItem == null || !TextUtils.equals(removedItem.id, currItem.id)){
                            continue;
                        }
                        //找到元素 删除  刷新状态
                        if(layoutManager != null){
                            View child = layoutManager.findViewByPosition(j);
                            if(child != null && scrollDelegate != null){
                                // If the removed row holds the player view now playing, playback
                                // stops before the row goes away.
                                View playerV = child.findViewById(R.id.wA);
                                if(playerV != null && playerV instanceof DynamicItemView){
                                    View currentPlayerV = scrollDelegate.getCurrentPlayerView();
                                    if(currentPlayerV == playerV){
                                        scrollDelegate.stopPlay();
                                    }
                                }
                            }
                        }
                        if(currItem.song != null){
                            adapter.releaseSong(currItem.song.hash);
                        }

                        //如果是单条动态删除
                        if(isSingleDynamics && needNotifyAll){
                            itemList.remove(j);
                            adapter.notifyItemRemoved(j);
                            //通知刷新
                            adapter.notifyItemRangeChanged(0, itemList.size());
                            needNotifyAll = false;
                        }
                        break;
                    }
                }
                if(needNotifyAll){
                    itemList.removeAll(removedItems);
                    adapter.notifyDataSetChanged();
                }
                if(scrollDelegate != null){
                    // Autoplay is rechecked 600ms later, after the removal has been drawn.
                    scrollDelegate.checkAutoPlayDelayed(600);
                }
            }
            else{
                itemList.removeAll(removedItems);
                adapter.notifyDataSetChanged();
            }
            // At 4 or fewer items the list refills, e.g. 5 items minus 2 leaves 3, which loads
            // more if possible; an emptied list reloads now or on show.
            if(itemList.size() <= refillThreshold && pageLoader != null){
                boolean needRefresh = itemList.size() <= 0;
                if(pageLoader.hasMore() &&  !needRefresh){
                    pageLoader.loadMore(true);
                }
                else{
                    if(!visible){
                        needRefreshOnShow = true;
                    }
                    else{
                        pageLoader.setShowLoading(false);
                        reloadList();
                    }
                }
            }
        }
    }

    /**
     * Only the follow tab has a report source; other lists get null, so both SDK report calls do
     * nothing there.
     */
    private String getReportSourceKey(){
        String source = null;
        if(this.listType == 1){
            source = ReportSource.dynamics_list.getSource();
        }
        return source;
    }

    /**
     * 举报入口曝光
     */
    private void reportExposureSdk(){
        // Sends a report-entry exposure through a sender created once from the main SDK service,
        // skipped without a source, activity or sender.
        String source = getReportSourceKey();
        if(TextUtils.isEmpty(source)){
            return;
        }
        if(getActivity() == null){
            return;
        }
        if(reportSender == null){
            MainSdkApi sdkApi = ServiceLocator.of(MainSdkApi.class).get();
            if(sdkApi != null){
                reportSender = sdkApi.createReportContentHelper();
            }
        }
        if(reportSender != null){
            reportSender.reportExposure(getActivity(), source);
        }
    }

    /**
     * 举报动态
     */
    private void reportEventSdk(){
        // Sends the confirmed report through the same lazily created sender, with the same skips
        // as the exposure.
        String source = getReportSourceKey();
        if(TextUtils.isEmpty(source)){
            return;
        }
        if(getActivity() == null){
            return;
        }
        if(reportSender == null){
            MainSdkApi sdkApi = ServiceLocator.of(MainSdkApi.class).get();
            if(sdkApi != null){
                reportSender = sdkApi.createReportContentHelper();
            }
        }
        if(reportSender != null){
            reportSender.reportEvent(getActivity(), source);
        }
    }
}
