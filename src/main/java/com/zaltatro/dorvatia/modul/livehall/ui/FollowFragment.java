package com.zaltatro.dorvatia.modul.livehall.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.network.retry.RetryRecord;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ViewerRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrHandler;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrSimpleHandler;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrInterceptor;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.category.IdListProvider;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.IntimacyBiEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.OpenHomeListActivityEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomRealTimeInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RecommendStarProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntityWrap;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.IntValueHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.NegativeRefreshGuard;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.category.listener.CategoryActionListener;
import com.zaltatro.dorvatia.core.protocol.follow.FollowListProtocol;
import com.zaltatro.dorvatia.entity.CategoryEntity;
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.follow.FollowBiReportHelper;
import com.zaltatro.dorvatia.modul.livehall.adapter.FollowListAdapter;
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.OfflineStarEntranceDelegate;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowEmptyEntity;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowLoginEntity;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowRecommendTitleEntity;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.LookMoreEntity;
import com.zaltatro.dorvatia.modul.livehall.adapter.viewholder.OfflineStarEntranceViewHolder;
import com.zaltatro.dorvatia.modul.livehall.apm.TabApmReporter;
import com.zaltatro.dorvatia.modul.livehall.helper.FirstCallGate;
import com.zaltatro.dorvatia.modul.livehall.helper.FollowItemUtils;
import com.zaltatro.dorvatia.modul.livehall.helper.FollowListHelper;
import com.zaltatro.dorvatia.modul.livehall.helper.FollowTabPreLoader;
import com.zaltatro.dorvatia.modul.livehall.helper.SlideRoomMonitor;
import com.zaltatro.dorvatia.modul.mainframe.base.MultiItemListUtils;
import com.zaltatro.dorvatia.modul.mainframe.bi.ExpoObserver;
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter;
import com.zaltatro.dorvatia.modul.mainframe.preload.RoomIdCollector;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.ExposureDurationExtraEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.GuideEnterRoomEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.IndexTagEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.NewUserFollowGuideEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.ValueEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.ExposureTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogState;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.SafeRunnable;
import com.zaltatro.dorvatia.modul.mainframe.helper.ThreadSwitcher;
import com.zaltatro.dorvatia.modul.mainframe.helper.UnfollowHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.filter.AnchorFilter;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.ui.SpacingItemDecoration;
import com.zaltatro.dorvatia.modul.mainframe.ui.VideoPlayHost;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.myfollow.helper.FollowListLoader;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadRangeUtils;
import com.zaltatro.dorvatia.modul.setting.event.SignalEvent;
import com.zaltatro.dorvatia.resource.R;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

@PageInfoAnnotation(
        id = 528172928
)
public class FollowFragment extends BaseHallTabFragment implements DynamicCallback, ListHelper.RealTimeListener, CategoryActionListener, HomeIntiGameDelegate.Listener, ExpoObserver, PlaylistItemProvider, PreloadProvider {
    public static int PAGE_SIZE = 12;
    private RedPacketHelper mRedPacketHelper;
    private RecyclerView mRecyclerView;
    private FollowListAdapter mAdapter;
    private FixGridLayoutManager mLayoutManager;
    private View mHeaderView;
    private View mEmptyView;
    private SoftReference<View> mCachedView;
    private RefreshHelper mRefreshHelper;
    private PtrHandler mPtrHandler;
    /** The hosting page, asked whether a pull that starts at (downX, downY) may refresh this list. */
    private ParentDelegate parentDelegate;

    public interface ParentDelegate {
        boolean canInterceptTouch(int downX, int downY);
    }

    public void setParentDelegate(ParentDelegate parentDelegate) {
        this.parentDelegate = parentDelegate;
    }
    private HomeIntiGameDelegate mIntiGameHelper;
    private ListVideoPlayController mVideoPlayController;
    private MessageHandler mHandler;
    private boolean mIsScrolling;
    private boolean mShowFollowPadding;
    public int mLastVisiblePosition;
    public boolean mTipsVisible;
    private TextView mTipsView;
    private FollowListLoader mFollowDataCache;
    private IntimacySortPopup mFollowSortHelper;
    private UnfollowHelper mFollowTipsHelper;
    private ClassifyTabEntity mClassifyTab;
    private final List<Object> mDataList;
    private final List<Object> mPendingList;
    private OfflineStarEntranceEntityWrap mOfflineStarEntrance;
    private OfflineStarEntranceViewHolder mAdapterHelper;
    private int mTotalFollowCount;
    private int mLiveCount;
    private boolean mFirstVisibleFlag;
    private boolean mFirstLoadFlag;
    private boolean mFirstPageFlag;
    private boolean mFirstRecommendFlag;
    private boolean mIsLoading;
    private int mFollowPage;
    private int mHasNextFollowPage;
    private int mRecommendPage;
    private int mHasNextRecommendPage;
    private boolean mIsFocused;
    private HashSet<Integer> mExposedPositions;
    private com.zaltatro.dorvatia.core.common.helper.RefreshHelper mRoomInfoHelper;
    private ExposureTracker mReportHelper;
    private Map<Integer, Integer> mExposedRoomMap;
    private TabApmReporter mApmStat;
    private boolean mIsFromMain;
    private SlideRoomMonitor mGuideHelper;
    private boolean mIsRecommendOpen;
    private boolean mIsLargeScreen;
    private ScreenFoldListener mFoldableCallback;
    private int mRecommendStartIndex;
    private boolean mIsResumed;
    private boolean mTimeoutFired;
    private CountDownHelper mTimeoutTimer;
    private long mLastRefreshTime;
    AlphaAnimation mFadeInAnim;
    AlphaAnimation mFadeOutAnim;
    private int mFirstScreenCount;
    private boolean mFirstScreenPending;
    private long mLastResumeTime;
    private boolean mNeedScrollToTop;
    private IntiGameNoticeEntity.SingleNotice mCurrentIntiGameNotice;
    RedPacketHelper.RedPacketCallback mRedPacketCallback;
    IdListProvider mExposureCallback;
    private Runnable mGuideRunnable;

    public FollowFragment() {
        this.mDataList = new ArrayList<>(0);
        this.mFirstVisibleFlag = true;
        this.mFirstLoadFlag = true;
        this.mFirstPageFlag = true;
        this.mFirstRecommendFlag = true;
        this.mExposedPositions = new HashSet<>();
        this.mShowFollowPadding = true;
        this.mIsLoading = false;
        this.mFollowPage = 0;
        this.mHasNextFollowPage = 1;
        this.mRecommendPage = 0;
        this.mHasNextRecommendPage = 1;
        this.mIsFocused = false;
        this.mApmStat = new TabApmReporter(ApmDataEnum.APM_MAIN_TAB_FOCUS_TIME, ApmDataEnum.APM_MAIN_TAB_FOCUS_RATE);
        this.mIsFromMain = false;
        this.mIsRecommendOpen = false;
        this.mRecommendStartIndex = -1;
        this.mIsResumed = false;
        this.mTimeoutFired = false;
        this.mTimeoutTimer = null;
        this.mExposedRoomMap = new HashMap<>();
        this.mLastVisiblePosition = -1;
        this.mPendingList = new ArrayList<>(0);
        this.mFirstScreenCount = 8;
        this.mFirstScreenPending = true;
        this.mNeedScrollToTop = false;
        this.mRedPacketCallback = new RedPacketHelper.RedPacketCallback() {
            @Override
            public List<Long> getVisibleKugouIds() {
                int first = FollowFragment.this.mLayoutManager.findFirstVisibleItemPosition();
                int last = FollowFragment.this.mLayoutManager.findLastVisibleItemPosition();
                int lastIndex = FollowFragment.this.mDataList.size() - 1;
                int start = first > 30 ? first - 30 : 0;
                int end = last + 30;
                end = end < lastIndex ? end : lastIndex;
                return FollowListHelper.getRoomKugouIds(FollowFragment.this.mDataList, start, end, true);
            }
        };
        this.mExposureCallback = new IdListProvider() {
            @Override
            public List<Long> fetchIds(int limit) {
                int first = FollowFragment.this.mLayoutManager.findFirstVisibleItemPosition();
                int last = FollowFragment.this.mLayoutManager.findLastVisibleItemPosition();
                int totalCount = FollowFragment.this.mDataList.size() - 1;
                int rem2 = (limit - (last - first + 1)) / 2;
                if (rem2 > 0) {
                    first = Math.max(first - rem2, 0);
                    last = Math.min(last + rem2, totalCount);
                }

                return FollowListHelper.getRoomKugouIds(FollowFragment.this.mDataList, first, last, false);
            }
        };
        this.mGuideRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GuideEnterRoomEvent());
            }
        };
    }

    @Override
    public BaseRoomBiExtra buildBiExtra(CategoryBaseInfo info, int position) {
        return this.buildAnchorBiExtra((CategoryAnchorInfo) info, position);
    }

    @Override
    public String getDefaultCid() {
        return this.mClassifyTab != null ? String.valueOf(this.mClassifyTab.getcId()) : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_SIZE = RemoteConfig.getFxHomeFollowPageSize();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.mClassifyTab = (ClassifyTabEntity) arguments.getParcelable("KEY_CLASSIFY_TAB");
            this.mShowFollowPadding = arguments.getBoolean("KEY_IS_SHOW_FOLLOW_PADDING", true);
            this.mIsFromMain = arguments.getBoolean("is_from_main", false);
        }

        this.mHandler = new MessageHandler(this);
        this.mIsRecommendOpen = RecommendOpenHelper.isOpen();
        if (FAConstant.isRoomRealTimeInfoEnabled() && this.mRoomInfoHelper == null) {
            this.mRoomInfoHelper = new com.zaltatro.dorvatia.core.common.helper.RefreshHelper(this.mActivity, this, this.mExposureCallback, 3001);
            this.mRoomInfoHelper.setItemProvider(new ListHelper.ListHelperCallback() {
                @Override
                public List<ListHelper.Item> getItems() {
                    return FollowListHelper.getRealTimeItems(mDataList, mLayoutManager);
                }
            });
        }

        this.mRedPacketHelper = new RedPacketHelper(this.getActivity(), this.mHandler, 1, 0, this.mRedPacketCallback);
        this.mRedPacketHelper.setRealTimeInfoProvider(new RedPacketHelper.RealTimeInfoProvider() {
            @Override
            public RoomRealTimeInfoEntity getRealTimeInfo(long kugouId) {
                return mRoomInfoHelper != null ? mRoomInfoHelper.getRealTimeInfo(kugouId) : null;
            }
        });

        if (this.mAdapter == null) {
            this.mAdapter = new FollowListAdapter(this.mDataList, this);
        }

        if (this.mRefreshHelper == null) {
            this.mRefreshHelper = new RefreshHelper(this.mActivity);
            this.mRefreshHelper.setContentViewId(R.id.ptr_frame_layout);
            this.mRefreshHelper.setRefreshViewId(R.id.ptr_frame_layout);
            this.mRefreshHelper.setListViewId(R.id.recycler_view);
            this.mRefreshHelper.setAutoLoadEnabled(true);
            this.mRefreshHelper.setRefreshInterval(180000L);
        }
        if (this.mReportHelper == null) {
            this.mReportHelper = new ExposureTracker(this.mActivity, "FOLLOW");
        }

        if (mIsFromMain) {
            mIntiGameHelper = new HomeIntiGameDelegate(mActivity, this);
            mIntiGameHelper.setAdapter(mAdapter.getCategoryPresenter());
        }

        if (FAConstant.isFollowAutoRefreshEnabled()) {
            this.mGuideHelper = new SlideRoomMonitor();
            this.startAutoRefreshTimer();
        }

        this.mIsLargeScreen = DisplayUtils.isLargeScreen();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.updateLoadingView(isVisibleToUser);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DisplayUtils.isLargeScreen()) {
            if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }

            if (this.isPageFocused() && !this.mIsPaused) {
                if (this.mRecyclerView != null) {
                    this.mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayController.relayout();
                        }
                    });
                }
            }
        }

    }

    private void updateLoadingView(boolean isVisibleToUser) {
        if (this.mRefreshHelper != null) {
            FACommonLoadingView loadingView = this.mRefreshHelper.getLoadingView();
            if (loadingView != null) {
                loadingView.setAutoStart(false);
                if (!this.mRefreshHelper.isLoadingShown()) {
                    return;
                }

                if (isVisibleToUser) {
                    if (loadingView.isStopped()) {
                        loadingView.resetAnim();
                    }

                    loadingView.startAnim();
                } else {
                    loadingView.stopAnim();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = this.mCachedView != null ? this.mCachedView.get() : null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_follow_fragment, container, false);
            this.mCachedView = new SoftReference<>(rootView);
            this.mHeaderView = rootView.findViewById(R.id.top_space);
            this.mHeaderView.getLayoutParams().height = LiveBaseManager.getInstance().getQualitySVMarginTop(this.mIsFromMain);
            this.mTipsView = (TextView) rootView.findViewById(R.id.new_live_tips);
            this.mRefreshHelper.attachView(rootView, 528172928);
            this.mRefreshHelper.setTouchInterceptor(new PtrInterceptor() {
                @Override
                public boolean shouldIntercept(MotionEvent p0, int p1, int p2, int p3, int p4) {
                    boolean result = false;
                    if (parentDelegate != null) {
                        result = parentDelegate.canInterceptTouch(p1, p2);
                    }

                    return result;
                }
            });
            this.mRecyclerView = (RecyclerView) this.mRefreshHelper.getListView();
            final int spanCount = this.calcSpanCount();
            this.mLayoutManager = new FixGridLayoutManager(this.mActivity, spanCount, 1, false);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (!FollowItemUtils.isValidPosition(mDataList, position)) {
                        return spanCount;
                    }
                    int currentSpanCount = calcSpanCount();
                    Object item = mDataList.get(position);
                    if (!(item instanceof CategoryAnchorInfo)) {
                        return currentSpanCount;
                    }
                    return !((CategoryAnchorInfo) item).isItemFillInLine() ? 1 : currentSpanCount;
                }
            });
            mLayoutManager.setDebugName("FollowFragment");

            this.mRecyclerView.setLayoutManager(mLayoutManager);

            int bottomPadding;
            if (mShowFollowPadding) {
                bottomPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.follow_list_bottom_padding);
            } else {
                bottomPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.list_bottom_padding);
            }

            this.mRecyclerView.setPadding(this.mRecyclerView.getPaddingLeft(), this.mRecyclerView.getPaddingTop(), this.mRecyclerView.getPaddingRight(), bottomPadding);
            this.mRecyclerView.setClipToPadding(false);
            this.mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    onPageScrollState(BottomTabWidget.toScrollState(newState));
                    if (mDataList.isEmpty()) {
                        return;
                    }
                    int size = mDataList.size();
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                    int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportRoomExposure();
                        if (FAConstant.isFollowAutoRefreshEnabled() && mGuideHelper != null && lastVisible >= mRecommendStartIndex && mRecommendStartIndex > 0) {
                            mGuideHelper.start(getContext(), mAdapter, mLayoutManager, new SlideRoomMonitor.RemoveCallback() {
                                @Override
                                public void onRoomRemoved(int pos) {
                                    removeGuideItem(pos);
                                }
                            });
                        }
                    }

                    if (lastVisible >= size - 1) {
                        mRefreshHelper.requestPage(false);
                    }

                    if (firstVisible == 0 && mLayoutManager.findViewByPosition(0).getTop() == 0) {
                        onScrollToTop();
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mAdapter != null && mLayoutManager != null) {
                            HomeDataHelper.reportSectionExposure(FollowListHelper.getVisibleSections(mDataList, (LinearLayoutManager) mLayoutManager));
                            reportExposure(1, false);
                        }

                        mIsScrolling = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(1, 0L);
                        }

                        AppLifeCycleAgent.getInstance().getPreloader().startPreload();
                        if (mRedPacketHelper != null) {
                            mRedPacketHelper.resume();
                        }

                        startExposureDurationAsync("IDLE");
                    } else {
                        mIsScrolling = true;
                        if (mRedPacketHelper != null) {
                            mRedPacketHelper.pause();
                        }

                        if (mAdapter != null) {
                            mAdapter.clearSelection();
                        }

                        stopExposureDurationAsync("SCROLL");
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int position = mLayoutManager.findFirstVisibleItemPosition();
                    onPageScrolled3(dx, dy, position > 0);
                    if (RoomExpoReporter.hasValidPosition(dx, dy)) {
                        RoomExpoReporter.recordScrollPosition(recyclerView);
                    }

                }
            });
            this.setupItemDecoration();
            if (this.isTabSelected()) {
                this.mRecyclerView.setAdapter(this.mAdapter);
                this.mRecyclerView.setItemAnimator(null);
            }

            PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            ptrFrameLayout.addPtrUIHandler(new PtrSimpleHandler() {
                boolean isClickRefresh;

                @Override
                public void onUIRefreshBegin(PtrFrameLayout frame) {
                    super.onUIRefreshBegin(frame);
                    isClickRefresh = true;
                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame) {
                    super.onUIRefreshComplete(frame);
                    if (isClickRefresh && mFollowSortHelper != null && mFollowSortHelper.shouldShowGuide()) {
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isTabSelected() && isPageFocused()) {
                                    mFollowSortHelper.showGuide(mActivity, mRecyclerView.findViewById(R.id.sort_anchor));
                                }

                            }
                        }, 100L);
                    }

                    isClickRefresh = false;
                }
            });

            return rootView;
        } else {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }

            return rootView;
        }
    }

    private void setupItemDecoration() {
        this.mRecyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.DefaultOffsetProvider() {
            @Override
            public boolean shouldOffset(int position) {
                if (!FollowItemUtils.isValidPosition(mDataList, position)) {
                    return false;
                } else {
                    return mDataList.get(position) instanceof CategoryAnchorInfo;
                }
            }

            @Override
            public int getSpanIndex(int position) {
                Object item = mDataList.get(position);
                return item instanceof CategoryAnchorInfo ? ((CategoryAnchorInfo) item).getItemSpanIndex() : 0;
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
                return mDataList.get(position) instanceof CategoryAnchorInfo ? MainFrameSpacing.getVerticalSpacing() : 0;
            }
        }));
    }

    private void registerFoldListener() {
        if (FoldScaleHelper.isCompactFold() && this.mFoldableCallback == null) {
            this.mFoldableCallback = config -> this.onScreenFoldChanged(config);
            FoldableListenerHelper.registerScreenFoldListener(this.getActivity(), this.mFoldableCallback);
        }

    }

    private void onScreenFoldChanged(Config config) {
        this.refreshSpanCount();
    }

    private void refreshSpanCount() {
        int spanCount = this.calcSpanCount();
        if (this.mLayoutManager != null) {
            this.mLayoutManager.setSpanCount(spanCount);
        }

        MultiItemListUtils.updateItemPositions(this.mDataList, 0, this.getSpanCount());
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }

    }

    private int getSpanCount() {
        return this.mLayoutManager != null ? this.mLayoutManager.getSpanCount() : this.calcSpanCount();
    }

    private int calcSpanCount() {
        return !this.mIsLargeScreen ? 2 : FoldScaleHelper.resolveColumnCount(2);
    }

    private void startAutoRefreshTimer() {
        this.mTimeoutFired = false;
        int duration = FAConstant.getFollowAutoRefreshInterval();
        CountDownHelper timer = new CountDownHelper(duration > 0 ? duration * 1000L : 300000L, 1000L) {
            @Override
            public void onFinish() {
                if (mTimeoutTimer != null) {
                    mTimeoutTimer.cancel();
                    mTimeoutTimer = null;
                }

                mTimeoutFired = true;
                tryAutoRefresh();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        this.mTimeoutTimer = timer;
        timer.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.mRefreshHelper != null && (FAConstant.isFollowPreloadEnabled() || !FAConstant.isFollowPreloadEnabled() && this.isPageFocused()) && this.mFirstVisibleFlag) {
            if (SessionState.isLogin()) {
                this.mApmStat.start();
            }

            this.mRefreshHelper.showLoading();
            this.mRefreshHelper.loadData(true);
            this.mFirstVisibleFlag = false;
            this.mFirstLoadFlag = false;
            EventBus.getDefault().post(new LaterLiveCountEvent(false));
        }

        this.updateLoadingView(this.getUserVisibleHint() && this.isPageFocused());
        this.registerFoldListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.mVideoPlayController == null && this.getParentFragment() instanceof VideoPlayHost) {
            this.mVideoPlayController = ((VideoPlayHost) this.getParentFragment()).getVideoPlayController();
        }

        if (this.mVideoPlayController != null) {
            this.mVideoPlayController.attachRecyclerView(this.mRecyclerView);
            PtrFrameLayout ptrFrameLayout = this.mRefreshHelper.getPtrFrameLayout();
            ptrFrameLayout.setBackgroundColor(0);
            ptrFrameLayout.addPtrUIHandler(this.getPtrHandler());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mRoomInfoHelper != null) {
            this.mRoomInfoHelper.release();
        }

        if (this.mRedPacketHelper != null) {
            this.mRedPacketHelper.release();
        }

        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mTipsView != null) {
            this.mTipsView.setAlpha(0.0F);
        }

        if (this.mReportHelper != null) {
            this.mReportHelper.release();
        }

        if (this.mFollowDataCache != null) {
            this.mFollowDataCache.dismissLoading();
        }

        this.mDataList.clear();
        this.mAdapter.notifyDataSetChanged();
        this.mVideoPlayController = null;
        if (this.mIntiGameHelper != null) {
            this.mIntiGameHelper.destroy();
        }

        if (this.getOfflineStarViewHolder() != null) {
            this.getOfflineStarViewHolder().stopFlipping();
        }

        FollowTabPreLoader.getInstance().releaseAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mRefreshHelper != null) {
            this.mRefreshHelper.release();
        }

        if (this.mCachedView != null) {
            this.mCachedView.clear();
            this.mCachedView = null;
        }

        this.mRoomInfoHelper = null;
        this.mAdapter = null;
        this.mRefreshHelper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isTabSelected() && this.isPageFocused()) {
            this.setFocused(false);
            this.onPageSelectedChanged(false);
            this.reportStayTime();
            this.stopExposureDuration("onPause");
            if (this.getOfflineStarViewHolder() != null) {
                this.getOfflineStarViewHolder().stopFlipping();
            }

            this.mIsResumed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isTabSelected() && this.isPageFocused()) {
            this.refreshIfNeeded();
            this.onPageSelectedChanged(true);
            this.setFocused(true);
            this.mLastResumeTime = SystemClock.elapsedRealtime();
            this.reportRoomExposure();
            this.startExposureDuration("onResume");
            if (this.getOfflineStarViewHolder() != null) {
                this.getOfflineStarViewHolder().startFlipping();
            }

            if (FAConstant.isFollowAutoRefreshEnabled()) {
                this.mIsResumed = true;
                this.tryAutoRefresh();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTabFocusChanged(boolean isVisible) {
        super.onTabFocusChanged(isVisible);
        this.updateLoadingView(isVisible);
        if (isVisible) {
            EventBus.getDefault().post(new NewUserFollowGuideEvent("1"));
            if (SessionState.isLogin()) {
                this.mApmStat.start();
            }

            if (this.mRefreshHelper != null && this.mAdapter != null) {
                int offset = DisplayUtils.dip2px(this.getContext(), 0.0F);
                if (this.mRefreshHelper != null && this.mRefreshHelper.getPtrFrameLayout() != null) {
                    this.mRefreshHelper.getPtrFrameLayout().setRefreshOffset(offset);
                }

                if (this.mLayoutManager != null) {
                    HomeDataHelper.reportSectionExposure(FollowListHelper.getVisibleSections(this.mDataList, (LinearLayoutManager) this.mLayoutManager));
                }
            }

            if (this.mRecyclerView != null && this.mRecyclerView.getAdapter() == null) {
                this.mRecyclerView.setAdapter(this.mAdapter);
                Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                alphaAnimation.setDuration(300L);
                this.mRecyclerView.startAnimation(alphaAnimation);
            }

            if (this.mFirstLoadFlag) {
                this.refreshIfNeeded();
            }

            this.mFirstLoadFlag = true;
            if (this.mHandler != null) {
                this.mHandler.sendEmptyMessage(1);
            }

            HomeDataHelper.onEventStart("fx3_class_exposure_follow", "");
            this.mLastResumeTime = SystemClock.elapsedRealtime();
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportRoomExposure();
                }
            }, 500L);
            this.reportTabInfo();
        } else if (this.foreground) {
            HomeDataHelper.onEventLiveStarShow("fx3_class_exposure_follow");
            this.reportStayTime();
        }

        this.onPageSelectedChanged(isVisible);
        this.setFocused(isVisible);
        if (isVisible) {
            AppLifeCycleAgent.getInstance().getPreloader().clearQueue();
            List<PlaylistItemInfo> playlistItemInfoList = this.getPlayCandidates();
            if (playlistItemInfoList != null && !playlistItemInfoList.isEmpty()) {
                for (PlaylistItemInfo itemInfo : playlistItemInfoList) {
                    AppLifeCycleAgent.getInstance().getPreloader().addItem(itemInfo.streamKey);
                }

                AppLifeCycleAgent.getInstance().getPreloader().startPreload();
            }

            if (this.mRecyclerView != null) {
                this.mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        startExposureDuration("pageShow");
                    }
                });
            }
        } else {
            this.stopExposureDuration("TabUnFocus");
            if (this.mFollowSortHelper != null) {
                this.mFollowSortHelper.dismiss();
            }
        }

        if (this.mIsFromMain && !this.foreground && isVisible && this.mIntiGameHelper != null) {
            this.mIntiGameHelper.loadGameStatus();
        }

        if (this.getOfflineStarViewHolder() != null) {
            if (isVisible) {
                this.getOfflineStarViewHolder().startFlipping();
            } else {
                this.getOfflineStarViewHolder().stopFlipping();
            }
        }

        if (FAConstant.isFollowAutoRefreshEnabled()) {
            this.mIsResumed = isVisible;
            this.tryAutoRefresh();
        }

    }

    @Override
    public void initAutoRefresh() {
        super.initAutoRefresh();
        AutoRefreshConfig refreshConfig = this.getAutoRefreshConfig(3001);
        int duration = FAConstant.getFollowAutoRefreshInterval();
        refreshConfig.setInterval(duration > 0 ? duration * 1000L : 300000L);
        this.registerAutoRefresh(refreshConfig, this.mRecyclerView);
    }

    private void refreshIfNeeded() {
        if (this.mRefreshHelper != null && (this.mRefreshHelper.isDataEmpty() || HomeStatusTracker.needRefresh || this.mNeedScrollToTop)) {
            if (this.mRecyclerView != null) {
                this.mRecyclerView.getLayoutManager().scrollToPosition(0);
            }

            this.mNeedScrollToTop = false;
            EventBus.getDefault().post(new LaterLiveCountEvent(false));
            this.mRefreshHelper.showLoading();
            this.mRefreshHelper.loadData(true);
        }

    }

    private PtrHandler getPtrHandler() {
        if (this.mPtrHandler == null) {
            this.mPtrHandler = new PtrSimpleHandler() {
                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame) {
                    super.onUIRefreshComplete(frame);
                    if (isPageFocused() && !mIsPaused) {
                        mVideoPlayController.startPlay();
                    }

                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    super.onUIRefreshPrepare(frame);
                    mVideoPlayController.stopPlay();
                }
            };
        }

        return this.mPtrHandler;
    }

    private void enterRoom(CategoryAnchorInfo info, int position, long startTime) {
        if (mDataList.isEmpty()) {
            return;
        }
        if (!info.isPartyRoom() && !info.isVideoPartyRoom()) {
            MobileLiveRoomListEntity roomListEntity;
            if (info.isRecommendData) {
                roomListEntity = LiveRoomEntityFactory2.createSingleRoomEntity(info.kugouId, info.roomId, info.getImgPath(), info.getNickName());
            } else {
                roomListEntity = new MobileLiveRoomListEntity();
                roomListEntity.setForceOldRoomState(true);
                roomListEntity.setLiveRoomLists(LiveRoomEntityFactory2.convertRoomList(FollowItemUtils.getRoomList(mDataList), 0));
            }

            roomListEntity.setCurrentPositionRoom(info.getRoomId());
            roomListEntity.setEnterRoomPosition(position);
            roomListEntity.setHasNextPage(this.hasNextPage());
            roomListEntity.setCurrentPage(this.getCurrentPage());
            roomListEntity.setPageSize(PAGE_SIZE);
            roomListEntity.setRequestProtocol(this.createRequestProtocol());
            roomListEntity.setIsFeatureItem(false);
            roomListEntity.setBiCategoryId(info.isRecommendData ? "" : "");
            roomListEntity.setLeftTagNameList(BiReporter.getLeftTagNames(info));
            roomListEntity.setRightIconList(BiReporter.getRightIcons(info, this.mRedPacketHelper.getRightIconEntity(info)));
            roomListEntity.setNewRightIconList(this.mRedPacketHelper.getNewRightIconEntity(info));
            roomListEntity.setListPageType(this.getListPageType());
            roomListEntity.setLiveCast(info.liveCast);
            roomListEntity.setRoomCast(info.roomCast);
            roomListEntity.setRecomJson(info.recomJson);
            roomListEntity.setCanLoadMore(true);
            roomListEntity.setCategoryEntity(info.getCategory());
            roomListEntity.setSignType(info.getSignType());
            roomListEntity.setStarKugouId(info.getKugouId());
            info.setLiveTitleShowingIndex(-1);
            LiveTitleEntity showingLiveTitle = info.getShowingLiveTitleII();
            if (showingLiveTitle != null) {
                roomListEntity.setLivingTitleTypeII(showingLiveTitle.getTitleType());
                roomListEntity.setLivingTitleIdII(showingLiveTitle.getTitleId());
                roomListEntity.setLivingTitleII(showingLiveTitle.getTitle());
            }

            if (info.getLabelV2() != null) {
                LiveTitleEntity labelV2 = info.getLabelV2();
                roomListEntity.setLivingTitleType(labelV2.getTitleType());
                roomListEntity.setLivingTitleId(labelV2.getTitleId());
                roomListEntity.setLivingTitle(labelV2.getTitle());
                roomListEntity.setEnterRoomId(info.getRoomId());
            }

            if (!TextUtils.isEmpty(info.entrySource)) {
                roomListEntity.setFromCid(info.entrySource);
            }

            if (BiReporter.isRoomHotEnabled() && info.hot > 0L) {
                roomListEntity.setRoomHot(info.hot);
            }

            IntimacyVo intimacyVo = info.getIntimacyVo();
            if (intimacyVo != null && intimacyVo.level > 0) {
                IntimacyBiEntity intimacyBiEntity = new IntimacyBiEntity();
                intimacyBiEntity.setLevel(intimacyVo.level);
                intimacyBiEntity.setLightUp(intimacyVo.lightUp);
                intimacyBiEntity.setType(intimacyVo.type);
                intimacyBiEntity.setNameplate(intimacyVo.nameplate);
                roomListEntity.setIntimacyVo(intimacyBiEntity);
            }

            roomListEntity.setIntimacyInfo(info.getIntimacyInfo());
            roomListEntity.setAchievement(info.achievement);
            int shortVideo = 0;
            if (this.mVideoPlayController != null) {
                shortVideo = this.mVideoPlayController.isPlayingRoom(info.roomId) ? 1 : 0;
            }

            roomListEntity.setShortvideo(shortVideo);
            if (shortVideo != 0) {
                roomListEntity.setCoverShortVideoId(info.getVideoCoverShortVideoId());
            }

            roomListEntity.setRoomShortVideoShow(info.getRoomShortVideoShow());
            if (info.getVideoCoverType() == 1 && !StringUtils2.isEmpty((CharSequence) info.getOriginVideoCoverHash())) {
                roomListEntity.setGameTimeMachine(true, 1, info.getOriginVideoCoverHash());
            }

            if (info.isVoiceLive == 1) {
                Bundle bundle = new Bundle();
                if (roomListEntity != null) {
                    bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
                    LiveRoomEntityCache.put(roomListEntity);
                }

                LiveApi.getNavigationApi().getNavigationProvider().openKuqunChatFragment(this.getActivity(), info.getYsGroupId(), info.getVoiceLiveMasterId(), 31, "", info.isRecommendData ? "100_2" : "101_1", bundle);
                this.reportEnterRoom(info, position);
                return;
            }

            boolean hasRedPacket = this.mRedPacketHelper != null && this.mRedPacketHelper.hasRedPacket(info.getKugouId());
            if (info.isRecommendData) {
                LiveBaseManager.getInstance().enterLiveRoomFromFocusCategory(this.mActivity, roomListEntity, "follow_recommand", 0, info.recommendSource, info.isChannelRoom(), hasRedPacket, info.getSignType(), startTime, shortVideo != 0);
            } else {
                LiveBaseManager.getInstance().enterLiveRoomFromCategory(this.mActivity, roomListEntity, "follow", 0, info.isChannelRoom(), hasRedPacket, startTime, false);
            }

            if (this.mRedPacketHelper != null && this.mRedPacketHelper.isRedPacketRoom(info.getKugouId())) {
                new HashMap<String, String>().put("", String.valueOf(info.getKugouId()));
                BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_hongbao_room_click.getKey(), "", "");
            }

            if (info.isShowInstrument() || info.isShowSing()) {
                Map<String, String> map = new HashMap<>();
                map.put("", String.valueOf(info.getKugouId()));
                BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_click.getKey(), info.getEventP1(), "", map);
            }

            this.reportEnterRoom(info, position);
            return;
        }
        MobileLiveRoomListEntity partyRoomEntity = LiveRoomEntityFactory.createEntity((info.isPartyRoom() ? info.partyRoom : info.videoPartyRoom).getRoomId(), "", 2, 0, 0, "");
        partyRoomEntity.setEntryType(17);
        FALiveRoomRouter.obtain().setIsPartyRoom(info.isPartyRoom()).setLiveRoomListEntity(partyRoomEntity).enter(this.getContext());
        this.reportEnterRoom(info, position);
    }

    private int getCurrentPage() {
        return this.mHasNextFollowPage == 1 ? this.mFollowPage : (this.mHasNextRecommendPage == 1 ? this.mRecommendPage : (this.mRecommendPage >= 1 ? this.mRecommendPage : this.mFollowPage));
    }

    private boolean hasNextPage() {
        return this.mHasNextFollowPage == 1 ? true : (this.mRecommendPage >= 1 ? this.mHasNextRecommendPage == 1 : false);
    }

    private MediaRequest createRequestProtocol() {
        MediaRequest request;
        if (this.mHasNextFollowPage == 1) {
            FollowListProtocol protocol = new FollowListProtocol(DorvatiaRouter.getApplication());
            request = protocol;
            protocol.setSortType(FirstCallGate.getSortType());
            protocol.setListType(2);
        } else if (this.mRecommendPage >= 1 && this.mHasNextRecommendPage == 1) {
            RecommendStarProtocol protocol = new RecommendStarProtocol(DorvatiaRouter.getApplication());
            request = protocol;
            protocol.setType(RecommendStarProtocol.TYPE_FOLLOW_RECOMMEND);
            protocol.setPage(0);
        } else {
            request = null;
        }

        return request;
    }

    public void reportExposure(int type, boolean forceSend) {
        if (this.mLayoutManager != null && this.mAdapter != null) {
            if (forceSend) {
                this.mExposedRoomMap.clear();
            }

            int firstVisibleItem = this.mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = this.mLayoutManager.findLastVisibleItemPosition();

            HashMap newExposureMap = new HashMap();
            List<Pair<CategoryAnchorInfo, Integer>> pendingExposures = null;
            if (!this.mDataList.isEmpty()) {
                Set<Integer> visitedPositions = new HashSet<>();
                pendingExposures = new ArrayList<>();

                for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
                    if (i >= 0) {
                        if (i >= this.mDataList.size()) {
                            break;
                        }

                        if (!visitedPositions.contains(i)) {
                            visitedPositions.add(i);
                            Object item = this.mDataList.get(i);
                            if (item instanceof CategoryAnchorInfo) {
                                CategoryAnchorInfo anchorInfo = (CategoryAnchorInfo) item;
                                if (anchorInfo.getRoomId() > 0) {
                                    newExposureMap.put(i, anchorInfo.getRoomId());
                                    Integer lastExposedRoomId = this.mExposedRoomMap.get(i);
                                    if (lastExposedRoomId == null || lastExposedRoomId.intValue() != anchorInfo.getRoomId()) {
                                        pendingExposures.add(new Pair<>(anchorInfo, i));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (!CollectionUtils.isEmpty(pendingExposures)) {
                final List<Pair<CategoryAnchorInfo, Integer>> exposures = pendingExposures;
                ThreadSwitcher.INSTANCE.runOnWorkThread(new SafeRunnable() {
                    @Override
                    public void execute() {
                        for (Pair<CategoryAnchorInfo, Integer> pair : exposures) {
                            FollowFragment.this.reportItemExposure(pair.getFirst(), pair.getSecond());
                        }

                    }
                });
            }

            this.mExposedRoomMap.clear();
            this.mExposedRoomMap.putAll(newExposureMap);
            this.mLastVisiblePosition = lastVisibleItem;
        }

    }

    private void reportItemExposure(CategoryAnchorInfo info, int position) {
        if (this.mRedPacketHelper != null && this.mRedPacketHelper.isRedPacketRoom(info.getKugouId())) {
            Map<String, String> map = new HashMap<>();
            map.put("", String.valueOf(info.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_hongbao_room_exposure.getKey(), "", String.valueOf(position), map);
        }

        if (info.isShowInstrument() || info.isShowSing()) {
            Map<String, String> map = new HashMap<>();
            map.put("", String.valueOf(info.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_exposure.getKey(), info.getEventP1(), String.valueOf(position), map);
        }

    }

    @Override
    public void onItemClick(CategoryAnchorInfo entity, int currentPosition) {
        this.onItemClick(entity, currentPosition, 0L);
    }

    @Override
    public void onItemClick(CategoryAnchorInfo entity, int currentPosition, long startTime) {
        if (entity == null) {
            return;
        }

        if (ClickThrottle.isFastDoubleClick()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (entity.isRecommendData) {
            map.put("", String.valueOf(entity.recommendSource));
            map.put("", String.valueOf(entity.getUserId()));
            HomeDataHelper.appendBiParams(map, entity);
            StatisticsEvents.onEvent(this.mActivity, "fx_flpg_rm_recommend_click", map);
        } else {
            map.put("", String.valueOf(entity.getUserId()));
            map.put("", String.valueOf(currentPosition));
            HomeDataHelper.appendBiParams(map, entity);
            StatisticsEvents.onEvent(this.mActivity, "", map);
            if (entity.hasAchieveMsg()) {
                StatisticsEvents.onEvent(this.mActivity, "fx_fansrecord_covertag_click", String.valueOf(entity.achievement.type), "", StatisticsEvents.buildRoomParams(entity.kugouId, entity.roomId));
            }
        }

        this.enterRoom(entity, currentPosition, startTime);
    }

    @Override
    public void onAllFollowClick() {
        if (this.mFollowDataCache == null) {
            this.mFollowDataCache = new FollowListLoader();
        }

        this.mFollowDataCache.loadFollows(this.getContext(), FollowItemUtils.getRoomList(this.mDataList));
        FollowBiReportHelper.reportOfflineEntryClick();
    }

    @Override
    public void onSortClick(View anchorView) {
        if (this.mFollowSortHelper != null) {
            this.mFollowSortHelper.showPopup(anchorView);
            FollowBiReportHelper.reportSoftSelectShow(this.mFollowSortHelper.getBizType(), this.mFollowSortHelper.getConfigs());
        }

    }

    @Override
    public void onIntiGameItemClick(IntiGameNoticeEntity.SingleNotice notice) {
        String baseUrl = FxConfigManager.getInstance().getUrl(HttpRequestType.URL_INTIMACY_GAME);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://m.live.example/cterm/big_boss/m/views/index.html";
        }

        String finalUrl = GuardJumpHepler.appendParam(baseUrl, "messageType", String.valueOf(notice.getType()));
        AppLog.debug("intimacy_game", "FollowFragment: onIntiGameItemClick: url=" + finalUrl);
        AppFacade.showFullBrowser(this.mActivity, finalUrl, "", false);
        if (notice != null) {
            StatisticsEvents.onEvent(this.getActivity(), "fx_intimacy_game_concern_message_click", String.valueOf(notice.getType()));
        }

    }

    @Override
    public void onIntiGameCloseClick(IntiGameNoticeEntity.SingleNotice notice) {
        if (notice != null) {
            if (notice.isDefaultTips()) {
                BubbleHelper.INSTANCE.setDailyEnabled(false);
                this.onHideDefaultEntrance();
            } else {
                if (this.mIntiGameHelper != null) {
                    this.mIntiGameHelper.cancelHide();
                }
                this.hideEntrance();
            }

        }
    }

    @Override
    public void onUnfollowClick(CategoryBaseInfo info, int position, String cid) {
        unfollow(info, position, cid);
    }

    @Override
    public void onCategoryLabelClick(CategoryAnchorInfo anchorInfo) {
        if (!ClickThrottle.checkClickInterval()) {
            return;
        }
        if (anchorInfo == null) {
            return;
        }
        CategoryEntity category = anchorInfo.getCategory();
        if (category == null) {
            return;
        }
        OpenHomeListActivityEntity entity = new OpenHomeListActivityEntity();
        entity.setcId(category.getCid());
        entity.setcName(category.getName());
        entity.setEnterSource(6);
        String sourceCid = anchorInfo.isRecommendData ? "" : "";
        if (mClassifyTab != null) {
            entity.setFromCid(sourceCid);
            BiStatistics.onEvent(mActivity, "fx_recommendtab_label_click", String.valueOf(category.getCid()), sourceCid, getListPageType());
        }
        entity.setFrom_listpg_type(getListPageType());
        DorvatiaRouter.startHomeListActivityCommon(this.getActivity(), entity);
    }

    private void unfollow(final CategoryBaseInfo info, final int position, String sourceCid) {
        if (this.mFollowTipsHelper == null) {
            this.mFollowTipsHelper = new UnfollowHelper(-901);
        }

        this.mFollowTipsHelper.unfollow(this.getContext(), info, sourceCid, new UnfollowHelper.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    removeItem(info, position);
                } else if (mAdapter != null) {
                    mAdapter.clearSelection();
                }

            }
        });
    }

    public void onEventMainThread(IntValueHolder value) {
        if (!this.isHostDestroyed() && value != null && value.getValue() > 0) {
            if (this.mAdapter != null) {
                int itemCount = this.mAdapter.getItemCount();

                for (int i = 0; i < itemCount; ++i) {
                    Object item = this.mAdapter.getItem(i);
                    if (item instanceof CategoryBaseInfo) {
                        CategoryBaseInfo info = (CategoryBaseInfo) item;
                        if (info != null && info.roomId == value.getValue()) {
                            this.removeItem(info, i);
                            NegativeRefreshGuard.logMessage("\u5173\u6ce8\u9875->\u5220\u9664\u4e86:" + info.roomId);
                            return;
                        }
                    }
                }
            }

        }
    }

    private void removeItem(CategoryBaseInfo follow, int position) {
        if (this.mAdapter != null) {
            this.mAdapter.clearSelection();
            if (position < this.mDataList.size()) {
                Object moved = this.mDataList.get(position);
                MultiItemListUtils.removeItem(this.mDataList, position, this.getSpanCount());
                this.mAdapter.notifyItemRemoved(position);
                if (moved instanceof CategoryAnchorInfo) {
                    CategoryAnchorInfo anchor = (CategoryAnchorInfo) moved;
                    if (!anchor.isRecommendData && this.mLiveCount > 0) {
                        --this.mTotalFollowCount;
                        --this.mLiveCount;
                        FollowTitleEntity latest = FollowListHelper.findTitleEntity(this.mDataList);
                        if (latest != null) {
                            latest.setFollowLiveCount(this.mLiveCount);
                            this.mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                this.mAdapter.notifyItemRangeChanged(position, this.mDataList.size() - position);
            }
        }

        if (this.mVideoPlayController != null) {
            this.mVideoPlayController.removeRoom(follow.roomId);
        }

    }

    private void removeGuideItem(int position) {
        if (this.mAdapter != null) {
            MultiItemListUtils.removeItem(this.mDataList, position, this.getSpanCount());
            this.mAdapter.notifyItemRemoved(position);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSongChangeEvent() {
    }

    @Override
    public void onGameStateChangeEvent() {
    }

    @Override
    public void onTalentAndSkillChangeEvent() {
        if (this.mIsScrolling && !FAConstant.isRefreshWhenScrollingEnabled()) {
            LogHelper.logInfo("follow_fps", "FollowFragment: onTalentAndSkillChangeEvent: \u5217\u8868\u6ed1\u52a8\u65f6\u505c\u6b62\u5237\u65b0");
            return;
        }
        if (this.isHostDestroyed()) {
            return;
        }

        List<CategoryAnchorInfo> list = FollowItemUtils.getAnchorList(this.mDataList);
        this.fillRealTimeInfo(list);
        List<IntimacyInfoEntity> intimacyInfoEntities = new ArrayList<>();
        for (CategoryAnchorInfo item : list) {
            intimacyInfoEntities.add(item.getIntimacyInfo());
        }

        this.mRoomInfoHelper.updateIntimacyInfos(intimacyInfoEntities);
        if (this.mAdapter != null && this.mRecyclerView != null) {
            FollowListHelper.refreshVisibleItems(this.mRecyclerView, this.mDataList);
            if (this.mRedPacketHelper != null && this.mRedPacketHelper.isEnabled() && this.mLayoutManager != null) {
                int firstVisiable = this.mLayoutManager.findFirstVisibleItemPosition();
                int lastVisiable = this.mLayoutManager.findLastVisibleItemPosition();
                this.mRedPacketHelper.updatePlayingIds(FollowListHelper.getVisibleKugouIds(this.mDataList, firstVisiable, lastVisiable));
            }
        }

    }

    public void onPageSelectedChanged(boolean isFocused) {
        if (this.mRoomInfoHelper != null) {
            this.mRoomInfoHelper.setFocused(isFocused, true);
        }

        if (!isFocused) {
            if (this.mTipsView != null) {
                this.mTipsView.clearAnimation();
                this.mTipsView.setAlpha(0.0F);
            }

            this.mTipsVisible = false;
            if (this.mHandler != null) {
                this.mHandler.removeMessages(104);
            }

            boolean hasNewLive = !HomeStatusTracker.getInstance(this.getContext()).newLiveList.isEmpty();
            HomeStatusTracker.getInstance(this.getContext()).clearNewLive();
            if (this.mAdapter != null) {
                this.mAdapter.clearSelection();
                if (this.mTipsVisible || hasNewLive) {
                    this.mAdapter.notifyDataSetChanged();
                }
            }
        } else if (this.shouldRefreshOnResume()) {
            this.scrollToTopAndRefresh();
        }

    }

    private boolean shouldRefreshOnResume() {
        long intervalMs = FAConstant.getSortRefreshInterval();
        return this.mFollowSortHelper != null && this.mFollowSortHelper.isSmartSort() && this.mLastRefreshTime > 0L && intervalMs > 0L && System.currentTimeMillis() - this.mLastRefreshTime > intervalMs;
    }

    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        if (this.mAdapter != null && this.mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();
            int firstVisiableItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiableItemPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            return FollowListHelper.getPlaylistItems(linearLayoutManager, this.mDataList, firstVisiableItemPos, lastVisiableItemPos);
        } else {
            return null;
        }
    }

    @Override
    public List<PreloadItem> getPreloadItems(boolean needForward, int preloadSize) {
        if (this.mRecyclerView != null && this.mAdapter != null) {
            Pair<Integer, Integer> range = PreloadRangeUtils.getPreloadRange((LinearLayoutManager) this.mRecyclerView.getLayoutManager(), needForward, preloadSize);
            return FollowListHelper.getPreloadItems(this.mDataList, range.getFirst().intValue(), range.getSecond().intValue());
        } else {
            return null;
        }
    }

    public BaseRoomBiExtra buildAnchorBiExtra(CategoryAnchorInfo anchorInfo, int itemPosition) {
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        if (anchorInfo == null) {
            return extra;
        } else {
            extra.setRightIconEntity(this.mRedPacketHelper.getRightIconEntity(anchorInfo));
            extra.setNewRightIconEntity(this.mRedPacketHelper.getNewRightIconEntity(anchorInfo));
            extra.setRecomJson(anchorInfo.recomJson);
            extra.setRoomCast(anchorInfo.roomCast);
            extra.setLiveCast(anchorInfo.liveCast);
            extra.setCategory(anchorInfo.getCategory());
            extra.setListPageType(this.getListPageType());
            extra.setSignType(anchorInfo.getSignType());
            extra.setReportIntimacyEnable(true);
            return extra;
        }
    }

    @Override
    public Pair<Integer, CategoryAnchorInfo> getRoomAtPosition(int itemPosition) {
        if (this.mAdapter == null) {
            return null;
        } else {
            if (FollowListHelper.isValidIndex(this.mDataList, itemPosition)) {
                Object data = this.mDataList.get(itemPosition);
                if (data instanceof CategoryAnchorInfo) {
                    CategoryAnchorInfo anchorInfo = (CategoryAnchorInfo) data;
                    anchorInfo.biCid = anchorInfo.isRecommendData ? "" : "";
                    return new Pair<>(anchorInfo.getItemPosition(), anchorInfo);
                }
            }

            return null;
        }
    }

    @Override
    public void showNotice(IntiGameNoticeEntity.SingleNotice notice) {
        AppLog.debug("intimacy_game", "FollowFragment: onShowIntiGameNotice: ");
        if (this.isPageFocused() && !this.mIsPaused) {
            AppLog.debug("intimacy_game", "FollowFragment: onShowIntiGameNotice: 1");
            Animator animator = null;
            if (this.mCurrentIntiGameNotice != null && notice != null && this.mCurrentIntiGameNotice.getType() != notice.getType() && this.mCurrentIntiGameNotice.isDefaultTips()) {
                animator = this.createScaleAppearAnim();
            }

            if (!this.addIntiGameData(notice, animator)) {
                this.mAdapter.notifyDataSetChanged();
            }

            if (this.mIntiGameHelper != null) {
                this.mIntiGameHelper.onNoticeClicked(notice);
                this.mIntiGameHelper.scheduleHide();
                StatisticsEvents.onEvent(this.getActivity(), "fx_intimacy_game_concern_message_show", String.valueOf(notice.getType()));
            }
        }

    }

    @Override
    public void hideEntrance() {
        AppLog.debug("intimacy_game", "FollowFragment: onHideIntiGameNotice: ");
        this.removeIntiGameData();
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCurrentNotice(IntiGameNoticeEntity.SingleNotice notice) {
        AppLog.debug("intimacy_game", "FollowFragment: onSwitchShowDefaultEntrance: ");
        if (!this.addIntiGameData(notice, this.createCommonAppearAnim())) {
            this.mAdapter.notifyDataSetChanged();
        }

        StatisticsEvents.onEvent(this.getActivity(), "fx_intimacy_game_concern_message_show", String.valueOf(notice.getType()));
    }

    @Override
    public void showDefaultEntrance(IntiGameNoticeEntity.SingleNotice notice) {
        AppLog.debug("intimacy_game", "FollowFragment: onShowDefaultEntrance: ");
        if (!this.addIntiGameData(notice, null)) {
            this.mAdapter.notifyDataSetChanged();
        }

        StatisticsEvents.onEvent(this.getActivity(), "fx_intimacy_game_concern_message_show", String.valueOf(notice.getType()));
    }

    public void onHideDefaultEntrance() {
        AppLog.debug("intimacy_game", "FollowFragment: onHideDefaultEntrance: ");
        this.removeIntiGameData();
        this.mAdapter.notifyDataSetChanged();
    }

    private boolean addIntiGameData(IntiGameNoticeEntity.SingleNotice notice, Animator animator) {
        AppLog.debug("intimacy_game", "FollowFragment: addIntiGameData: ");
        boolean removed = this.removeIntiGameData();
        this.mCurrentIntiGameNotice = notice;
        if (this.mDataList.size() > 0 && this.mDataList.get(0) instanceof FollowTitleEntity && !this.mDataList.contains(this.mCurrentIntiGameNotice)) {
            AppLog.debug("intimacy_game", "FollowFragment: addIntiGameData: 1");
            this.mDataList.add(1, this.mCurrentIntiGameNotice);
            if (removed && animator != null) {
                Animator hideAnim = this.createCommonHideAnim();
                if (hideAnim != null) {
                    hideAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    animator.setStartDelay(hideAnim.getDuration());
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(hideAnim, animator);
                    animatorSet.start();
                    return true;
                }
            }
        }

        return false;
    }

    private boolean removeIntiGameData() {
        AppLog.debug("intimacy_game", "FollowFragment: removeIntiGameData: ");
        if (this.mCurrentIntiGameNotice != null) {
            this.mDataList.remove(this.mCurrentIntiGameNotice);
            this.mCurrentIntiGameNotice = null;
            return true;
        } else {
            return false;
        }
    }

    private Animator createScaleAppearAnim() {
        AppLog.debug("intimacy_game", "FollowFragment: createScaleAppearAnim: ");
        if (this.mIntiGameHelper != null) {
            AppLog.debug("intimacy_game", "FollowFragment: createScaleAppearAnim: 1");
            return this.mIntiGameHelper.buildShowAnimatorSet();
        } else {
            return null;
        }
    }

    private Animator createCommonAppearAnim() {
        AppLog.debug("intimacy_game", "FollowFragment: createCommonAppearAnim: ");
        if (this.mIntiGameHelper != null) {
            AppLog.debug("intimacy_game", "FollowFragment: createCommonAppearAnim: 1");
            return this.mIntiGameHelper.createShowAnimator();
        } else {
            return null;
        }
    }

    private Animator createCommonHideAnim() {
        AppLog.debug("intimacy_game", "FollowFragment: createCommonHideAnim: ");
        if (this.mIntiGameHelper != null) {
            AppLog.debug("intimacy_game", "FollowFragment: createCommonHideAnim: 1");
            return this.mIntiGameHelper.createHideAnimator();
        } else {
            return null;
        }
    }

    private void tryAutoRefresh() {
        if (HomeDialogState.isDialogShowing()) {
            return;
        }
        if (this.mIsResumed && this.mTimeoutFired && !this.mIsScrolling) {
            if (this.mRefreshHelper != null) {
                this.mRefreshHelper.loadData(true);
                this.startAutoRefreshTimer();
            }
        }
    }

    @Override
    public void onRequestRefresh() {
        if (this.isPageFocused() && !this.mIsScrolling && this.mRefreshHelper != null) {
            this.mRefreshHelper.loadData(true);
        }

    }

    private void updateEmptyView() {
        ensureEmptyView();
        if (!SessionState.isLogin() && this.mDataList.isEmpty()) {
            if (this.mEmptyView != null && this.mEmptyView.getVisibility() != View.VISIBLE) {
                this.mEmptyView.setVisibility(View.VISIBLE);
            }
            resetPages();
            this.mDataList.clear();
            if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }
        } else if (this.mEmptyView != null && this.mEmptyView.getVisibility() == View.VISIBLE) {
            this.mEmptyView.setVisibility(View.GONE);
        }

    }

    private boolean ensureEmptyView() {
        if (this.mEmptyView != null) {
            return true;
        }
        if (this.mCachedView != null) {
            View rootView = this.mCachedView.get();
            if (rootView != null) {
                View emptyStub = rootView.findViewById(R.id.empty_view);
                if (emptyStub instanceof ViewStub) {
                    this.mEmptyView = ((ViewStub) emptyStub).inflate();
                } else {
                    this.mEmptyView = emptyStub.findViewById(R.id.empty_view);
                }

                this.mEmptyView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.checkClickEnabled()) {
                            return;
                        }

                        AppFacade.startLoginDialogWithEntrance(FollowFragment.this.getActivity(), 7);
                    }
                });
                return true;
            }
        }

        return false;
    }

    private void resetPages() {
        this.mFollowPage = 0;
        this.mHasNextFollowPage = 1;
        this.mRecommendPage = 0;
        this.mHasNextRecommendPage = 1;
    }

    private void createSortHelper() {
        this.mFollowSortHelper = new IntimacySortPopup(2, () -> this.onSortTypeChanged());
    }

    private Unit onSortTypeChanged() {
        if (this.isViewInvalid()) {
            return null;
        }
        if (this.mFollowSortHelper != null) {
            FollowBiReportHelper.reportSoftSelectClick(this.mFollowSortHelper.getBizType(), this.mFollowSortHelper.getConfigs());
        }

        if (this.mRefreshHelper != null) {
            if (this.mLayoutManager != null) {
                this.mLayoutManager.scrollToPosition(0);
            }

            if (this.mAdapter != null) {
                this.mAdapter.notifyItemChanged(0);
            }

            this.mRefreshHelper.showLoading();
            this.mRefreshHelper.loadData(true);
        }

        return null;
    }

    private void requestFollowData(ListPageBase pageRequest) {
        ++this.mFollowPage;
        if (this.mFollowSortHelper != null && this.mFollowSortHelper.isSmartSort()) {
            this.mLastRefreshTime = System.currentTimeMillis();
        }

        boolean needRequest = true;
        if (this.mFirstPageFlag && this.mFollowPage == 1) {
            this.mFirstPageFlag = false;
            AppLog.debug("follow_pre_load", "");
            LiveStarFollowListEntity preLoadedEntity = FollowTabPreLoader.getInstance().getCachedFollowData();
            if (preLoadedEntity != null) {
                AppLog.debug("follow_pre_load", "FollowFragment: requestFollowDatas: \u5b58\u5728\u7f13\u5b58\u7684\u5173\u6ce8\u6570\u636e");
                NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity> callback = this.createFollowCallback(pageRequest, true);
                callback.lastUpdateTime = FollowTabPreLoader.getInstance().getFollowUpdateTime();
                callback.onSuccess(preLoadedEntity);
                FollowTabPreLoader.getInstance().clearFollow();
                needRequest = false;
            }

            FollowTabPreLoader.getInstance().stopFollowRefresh();
        }

        if (needRequest) {
            AppLog.debug("follow_pre_load", "");
            int sortType = FirstCallGate.getSortType();
            int filterType = FirstCallGate.getFilterType();
            WatchdogReporter.getInstance().begin(1001);
            new FollowListProtocol(this.mActivity).request(this.mActivity, this.mFollowPage, PAGE_SIZE, sortType, 2, filterType, this.createFollowCallback(pageRequest, false), this.mApmStat);
        }

    }

    private NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity> createFollowCallback(final ListPageBase pageRequest, final boolean isFromCache) {
        return new NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity>() {
            @Override
            public void onSuccess(LiveStarFollowListEntity entity) {
                if (FollowFragment.this.isViewInvalid()) {
                    FollowFragment.this.mIsLoading = false;
                    return;
                }
                if (entity != null && entity.list != null) {
                    try {
                        FollowFragment.this.mHasNextFollowPage = entity.hasNextPage;
                        ArrayList list = new ArrayList<>(entity.list);
                        int filteredCount = AnchorFilter.getInstance().filterBlocked(list);
                        if (FollowFragment.this.mFollowPage == 1) {
                            FollowFragment.this.mPendingList.clear();
                            FirstCallGate.lastTimestamp = 0L;
                            FollowFragment.this.markRecommendFlags(list, false);
                            FollowFragment.this.mTotalFollowCount = entity.total - filteredCount;
                            FollowFragment.this.mLiveCount = entity.totalLiveCount - filteredCount;
                            if (isFromCache) {
                                FollowFragment.this.mApmStat.setSuccess(true);
                            }

                            FollowFragment.this.mApmStat.setFromCache(isFromCache);
                            FollowFragment.this.mApmStat.end();
                            FollowFragment.this.setNewLiveTips(entity.newLiveTips);
                            EventBus.getDefault().post(new ValueEvent(FollowFragment.this.mLiveCount));
                            HomeStatusTracker.getInstance(FollowFragment.this.getContext()).setLiveCount(FollowFragment.this.mLiveCount);
                            HomeStatusTracker.getInstance(FollowFragment.this.getContext()).setLastUpdateTime(this.getLastUpdateTime());
                        } else {
                            FollowFragment.this.markAndRemoveDuplicates(list, false);
                        }

                        if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                            FollowFragment.this.mVideoPlayController.stopPlay();
                        }

                        if (FollowFragment.this.mFollowPage == 1) {
                            if (FollowFragment.this.mFollowSortHelper == null) {
                                FollowFragment.this.createSortHelper();
                            }

                            FollowFragment.this.mFollowSortHelper.setSortConfigs(entity.sortTypeConfigs);
                            if (FollowFragment.this.mRoomInfoHelper != null) {
                                FollowFragment.this.mRoomInfoHelper.setFollowList(list);
                            }
                        }

                        if (FollowFragment.this.mFollowPage == 1 && !CollectionUtils.isEmpty(list)) {
                            FollowTitleEntity titleEntity = new FollowTitleEntity("");
                            titleEntity.setFollowLiveCount(FollowFragment.this.mLiveCount);
                            titleEntity.setSortDesc(IntimacySortPopup.getSortDesc(2));
                            FollowFragment.this.mPendingList.add(0, titleEntity);
                            if (FollowFragment.this.mCurrentIntiGameNotice != null) {
                                FollowFragment.this.mPendingList.add(FollowFragment.this.mCurrentIntiGameNotice);
                            }
                        }

                        if (FollowFragment.this.mHasNextFollowPage != 1) {
                            FollowFragment.this.mPendingList.addAll(list);
                            if (entity.offlineStarEntrance != null) {
                                entity.offlineStarEntrance.offlineStarCount = FollowFragment.this.mTotalFollowCount - FollowFragment.this.mLiveCount;
                                if (FollowFragment.this.mOfflineStarEntrance == null) {
                                    FollowFragment.this.mOfflineStarEntrance = new OfflineStarEntranceEntityWrap();
                                }

                                FollowFragment.this.mOfflineStarEntrance.mOfflineStarEntranceEntity = entity.offlineStarEntrance;
                                FollowFragment.this.mPendingList.add(FollowFragment.this.mOfflineStarEntrance);
                                if (FAConstant.isCallbackStarEnabled()) {
                                    FollowFragment.this.requestCallbackStars();
                                }
                            }

                            FollowFragment.this.mIsLoading = false;
                            FollowFragment.this.mRefreshHelper.requestPage(false);
                        } else {
                            FollowFragment.this.fillRealTimeInfo(list);
                            if (FollowFragment.this.mFollowPage == 1) {
                                FollowFragment.this.mDataList.clear();
                            }

                            int size = FollowFragment.this.mDataList.size();
                            FollowFragment.this.mDataList.addAll(FollowFragment.this.mPendingList);
                            FollowFragment.this.mPendingList.clear();
                            FollowFragment.this.mDataList.addAll(list);
                            FollowFragment.this.disableFirstScreenFade();
                            MultiItemListUtils.updateItemPositions(FollowFragment.this.mDataList, size, FollowFragment.this.getSpanCount());
                            FollowFragment.this.mAdapter.notifyItemRangeInserted(size, FollowFragment.this.mDataList.size() - size);
                            FollowFragment.this.requestRealTimeInfo((List) list, FollowFragment.this.mFollowPage == 1);
                            if (FollowFragment.this.mFollowPage == 1) {
                                if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                                    FollowFragment.this.mVideoPlayController.resetPlay();
                                }

                                if (FollowFragment.this.mRecyclerView != null) {
                                    FollowFragment.this.mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            FollowFragment.this.reportExposure(2, false);
                                            FollowFragment.this.reportRoomExposure();
                                        }
                                    });
                                }

                                AppLifeCycleAgent.getInstance().getPreloader().onDataRefreshed();
                                FollowFragment.this.reportVisibleSections();
                                if (FollowFragment.this.mRedPacketHelper != null) {
                                    FollowFragment.this.mRedPacketHelper.resume();
                                }
                            }

                            pageRequest.onRequestSuccess(list.size(), this.isFromCache(), this.getLastUpdateTime());
                            FollowFragment.this.mIsLoading = false;
                            if (FollowFragment.this.mRecyclerView != null) {
                                FollowFragment.this.mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                                            FollowFragment.this.mVideoPlayController.startPlay();
                                        }

                                    }
                                });
                            }

                            FollowFragment.this.resetAutoRefresh(3001);
                        }

                        if (!isFromCache) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            WatchdogReporter.getInstance().mark(1001, 1, elapsedRealtime);
                            WatchdogReporter.getInstance().mark(1001, 2, elapsedRealtime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onFail(200001, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
                    }
                    return;
                }
                this.onFail(200002, "");
            }

            @Override
            public void onNetworkError() {
                FollowFragment.this.mIsLoading = false;
                if (FollowFragment.this.isViewInvalid()) {
                    return;
                }
                if (!isFromCache) {
                    WatchdogReporter.getInstance().cancel(1001);
                }

                --FollowFragment.this.mFollowPage;
                FollowFragment.this.mRefreshHelper.getEmptyStateView().setNetworkErrorText("");
                pageRequest.showNetworkError();
                if (FollowFragment.this.mFollowPage == 1) {
                    FollowFragment.this.mApmStat.end();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                FollowFragment.this.mIsLoading = false;
                if (FollowFragment.this.isViewInvalid()) {
                    return;
                }
                if (!isFromCache) {
                    WatchdogReporter.getInstance().cancel(1001);
                }

                --FollowFragment.this.mFollowPage;
                FollowFragment.this.mRefreshHelper.getEmptyStateView().setEmptyText("\u5173\u6ce8\u7684\u4e3b\u64ad\u90fd\u4e0d\u5728\u7ebf\uff0c\u6ed1\u52a8\u67e5\u770b\u66f4\u591a");
                pageRequest.onLoadFail(this.isFromCache(), errorCode, errorMessage);
                boolean shouldClear = errorCode != null && errorCode.equals(1100008);
                if (shouldClear) {
                    FollowFragment.this.clearAll();
                }

                if (FollowFragment.this.mFollowPage == 1 || shouldClear) {
                    FollowFragment.this.mApmStat.end();
                }
            }

        };
    }

    private void requestCallbackStars() {
        CallbackStarApi.instance.fetchHighStarRecall(0L, 1, new NetworkCallbacks.ObjectCallback<CallbackStarListEntity>() {
            @Override
            public void onSuccess(CallbackStarListEntity entity) {
                AppLog.debug("call_back", "FollowFragment: onSuccess: ");
                if (entity == null) {
                    return;
                }
                if (FollowFragment.this.mOfflineStarEntrance == null) {
                    FollowFragment.this.mOfflineStarEntrance = new OfflineStarEntranceEntityWrap();
                }

                FollowFragment.this.mOfflineStarEntrance.mCallbackStarListEntity = entity;
                if (FollowFragment.this.mAdapter != null) {
                    FollowFragment.this.mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("call_back", "FollowFragment: onFail: ");
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("call_back", "FollowFragment: onNetworkError: ");
            }
        });
    }

    private OfflineStarEntranceViewHolder getOfflineStarViewHolder() {
        if (this.mAdapterHelper != null) {
            return this.mAdapterHelper;
        } else {
            if (this.mAdapter != null) {
                OfflineStarEntranceDelegate delegate = this.mAdapter.getDelegate();
                if (delegate != null) {
                    this.mAdapterHelper = delegate.getLastHolder();
                }
            }

            return this.mAdapterHelper;
        }
    }

    private void requestRecommendData(ListPageBase pageRequest) {
        boolean needRequest = true;
        this.mIsLoading = true;
        if (++this.mRecommendPage > 1) {
            RoomExpoReporter.postReportRecentExpo(FollowItemUtils.getAnchorList(this.mDataList), RecommendRoomExpoCache.SOURCE_FOLLOW);
        }

        if (this.mFirstRecommendFlag && this.mRecommendPage == 1) {
            this.mFirstRecommendFlag = false;
            AppLog.debug("follow_pre_load", "");
            LiveStarFollowListEntity preLoadedEntity = FollowTabPreLoader.getInstance().getCachedRecomData();
            if (preLoadedEntity != null) {
                AppLog.debug("follow_pre_load", "FollowFragment: requestRecommandDatas: \u5b58\u5728\u7f13\u5b58\u7684\u63a8\u8350\u6570\u636e");
                NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity> callback = this.createRecommendCallback(pageRequest);
                callback.lastUpdateTime = FollowTabPreLoader.getInstance().getRecomUpdateTime();
                callback.onSuccess(preLoadedEntity);
                this.mApmStat.setFromCache(true);
                this.createApmCallback().onSuccess(null);
                FollowTabPreLoader.getInstance().clearRecom();
                needRequest = false;
            }

            FollowTabPreLoader.getInstance().stopRecomRefresh();
        }

        if (needRequest) {
            AppLog.debug("follow_pre_load", "");
            this.mApmStat.setFromCache(false);
            new RecommendStarProtocol(this.mActivity).request(this.mActivity, RecommendStarProtocol.TYPE_FOLLOW_RECOMMEND, 0, this.mRecommendPage, PAGE_SIZE, this.createRecommendCallback(pageRequest), this.createApmCallback());
        }

    }

    private NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity> createRecommendCallback(final ListPageBase pageRequest) {
        return new NetworkCallbacks.ObjectCallback<LiveStarFollowListEntity>() {
            @Override
            public void onSuccess(LiveStarFollowListEntity entity) {
                if (FollowFragment.this.isViewInvalid()) {
                    FollowFragment.this.mIsLoading = false;
                    return;
                }
                if (entity != null && entity.list != null) {
                    try {
                        FollowFragment.this.mHasNextRecommendPage = entity.hasNextPage;
                        ArrayList list = new ArrayList<>(entity.list);
                        if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                            FollowFragment.this.mVideoPlayController.stopPlay();
                        }

                        if (FollowFragment.this.mRecommendPage == 1) {
                            if (!SessionState.isLogin()) {
                                FollowFragment.this.mDataList.clear();
                            } else if (FollowFragment.this.mFollowPage == 1 && FollowFragment.this.mHasNextFollowPage != 1) {
                                FollowFragment.this.mDataList.clear();
                            }

                            FollowFragment.this.markAndRemoveDuplicates(list, true);
                            int size = FollowFragment.this.mDataList.size();
                            if (!CollectionUtils.isEmpty(FollowFragment.this.mPendingList)) {
                                boolean canAddPending = true;
                                if (CollectionUtils.isEmpty(list) && FollowFragment.this.mPendingList.size() == 1) {
                                    canAddPending = !(FollowFragment.this.mPendingList.get(0) instanceof OfflineStarEntranceEntity);
                                }

                                if (canAddPending) {
                                    FollowFragment.this.mDataList.addAll(FollowFragment.this.mPendingList);
                                }

                                FollowFragment.this.mPendingList.clear();
                            }

                            if (!CollectionUtils.isEmpty(list)) {
                                if (CollectionUtils.isEmpty(FollowFragment.this.mDataList)) {
                                    if (!SessionState.isLogin()) {
                                        FollowFragment.this.mDataList.add(0, new FollowLoginEntity());
                                    } else if (FollowFragment.this.mLiveCount == 0 || FollowFragment.this.mTotalFollowCount == 0) {
                                        FollowFragment.this.mDataList.add(0, FollowEmptyEntity.createDefaultEntity(FollowFragment.this.mTotalFollowCount));
                                    }
                                }

                                if (!CollectionUtils.isEmpty(list)) {
                                    FollowFragment.this.mDataList.add(FollowRecommendTitleEntity.createDefaultEntity());
                                }

                                FollowFragment.this.mRecommendStartIndex = FollowFragment.this.mDataList.size() - 1;
                                FollowFragment.this.mDataList.addAll(list);
                                FollowFragment.this.disableFirstScreenFade();
                                if (FollowFragment.this.mHasNextRecommendPage != 1) {
                                    FollowFragment.this.mDataList.add(new LookMoreEntity());
                                }
                            }

                            FollowFragment.this.fillRealTimeInfo(FollowItemUtils.getAnchorList(FollowFragment.this.mDataList));
                            MultiItemListUtils.updateItemPositions(FollowFragment.this.mDataList, size, FollowFragment.this.getSpanCount());
                            FollowFragment.this.mAdapter.notifyItemRangeInserted(size, FollowFragment.this.mDataList.size() - size);
                            FollowFragment.this.requestRealTimeInfo(FollowItemUtils.getAnchorList(FollowFragment.this.mDataList), true);
                            pageRequest.onRequestSuccess(FollowFragment.this.mDataList.size(), this.isFromCache(), this.getLastUpdateTime());
                            FollowFragment.this.updateEmptyView();
                            FollowFragment.this.mIsLoading = false;
                            this.onFirstPageDone();
                        } else {
                            FollowFragment.this.markAndRemoveDuplicates(list, true);
                            FollowFragment.this.fillRealTimeInfo(list);
                            int size = FollowFragment.this.mDataList.size();
                            if (!CollectionUtils.isEmpty(list) && !FollowItemUtils.hasRecommendTitle(FollowFragment.this.mDataList)) {
                                FollowFragment.this.mDataList.add(FollowRecommendTitleEntity.createDefaultEntity());
                            }

                            FollowFragment.this.mDataList.addAll(list);
                            if (FollowFragment.this.mHasNextRecommendPage != 1) {
                                FollowFragment.this.mDataList.add(new LookMoreEntity());
                            }

                            MultiItemListUtils.updateItemPositions(FollowFragment.this.mDataList, size, FollowFragment.this.getSpanCount());
                            FollowFragment.this.mAdapter.notifyItemRangeInserted(size, FollowFragment.this.mDataList.size() - size);
                            FollowFragment.this.requestRealTimeInfo((List) list, false);
                            pageRequest.onRequestSuccess(list.size(), this.isFromCache(), this.getLastUpdateTime());
                            FollowFragment.this.mIsLoading = false;
                            FollowFragment.this.updateEmptyView();
                        }

                        if (FollowFragment.this.mRecyclerView != null) {
                            FollowFragment.this.mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                                        FollowFragment.this.mVideoPlayController.startPlay();
                                    }

                                }
                            });
                        }

                        FollowFragment.this.resetAutoRefresh(3001);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onFail(200001, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
                    }
                    return;
                }
                this.onFail(200002, "");
            }

            @Override
            public void onNetworkError() {
                FollowFragment.this.mIsLoading = false;
                if (FollowFragment.this.isViewInvalid()) {
                    return;
                }
                FollowFragment.this.flushPendingOnFail();
                this.onFirstPageDone();
                --FollowFragment.this.mRecommendPage;
                pageRequest.showNetworkError();
            }

            // Runs once the first recommend page has settled while the follow list is at most one page
            private void onFirstPageDone() {
                if (FollowFragment.this.mRecommendPage == 1 && FollowFragment.this.mFollowPage <= 1) {
                    if (FollowFragment.this.mVideoPlayController != null && !FollowFragment.this.mIsPaused) {
                        FollowFragment.this.mVideoPlayController.resetPlay();
                    }

                    if (FollowFragment.this.mRecyclerView != null) {
                        FollowFragment.this.mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                FollowFragment.this.reportExposure(2, false);
                                FollowFragment.this.reportRoomExposure();
                                FollowFragment.this.startExposureDuration("loadData", true);
                            }
                        });
                    }

                    if (FollowFragment.this.mRedPacketHelper != null) {
                        FollowFragment.this.mRedPacketHelper.resume();
                    }

                    AppLifeCycleAgent.getInstance().getPreloader().onDataRefreshed();
                    FollowFragment.this.reportVisibleSections();
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                FollowFragment.this.mIsLoading = false;
                if (FollowFragment.this.isViewInvalid()) {
                    return;
                }
                FollowFragment.this.flushPendingOnFail();
                this.onFirstPageDone();
                --FollowFragment.this.mRecommendPage;
                pageRequest.onLoadFail(this.isFromCache(), errorCode, errorMessage);
                boolean shouldClear = errorCode != null && errorCode.equals(1100008);
                if (shouldClear) {
                    FollowFragment.this.clearAll();
                }
            }

        };
    }

    private RecommendStarProtocol.Callback createApmCallback() {
        return new RecommendStarProtocol.Callback() {
            @Override
            public void onSuccess(List<RetryRecord> pRequestRecords) {
                FollowFragment.this.mApmStat.setSuccess(true);
                FollowFragment.this.mApmStat.setRetryRecords(pRequestRecords);
                FollowFragment.this.mApmStat.end();
            }

            @Override
            public void onError(String errorMessage, List<RetryRecord> pRequestRecords) {
                FollowFragment.this.mApmStat.setSuccess(false);
                FollowFragment.this.mApmStat.setError(errorMessage, "02", 100000);
                FollowFragment.this.mApmStat.setRetryRecords(pRequestRecords);
                FollowFragment.this.mApmStat.end();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage, List<RetryRecord> pRequestRecords) {
                boolean isExpected = errorCode != null && errorCode.equals(1100008);
                if (isExpected) {
                    FollowFragment.this.mApmStat.setSuccess(true);
                } else {
                    FollowFragment.this.mApmStat.setSuccess(false);
                    if (errorCode == null) {
                        FollowFragment.this.mApmStat.setError(errorMessage, "02", 200001);
                    } else {
                        FollowFragment.this.mApmStat.setError(errorMessage, "02", errorCode.intValue());
                    }
                }

                FollowFragment.this.mApmStat.setRetryRecords(pRequestRecords);
                FollowFragment.this.mApmStat.end();
            }

        };
    }

    private void markAndRemoveDuplicates(ArrayList<CategoryAnchorInfo> data, boolean isRecommendData) {
        List<CategoryAnchorInfo> existingAnchors = new ArrayList<>(FollowItemUtils.getAnchorList(this.mDataList));
        HashMap existingRoomMap = new HashMap();
        for (CategoryAnchorInfo existing : existingAnchors) {
            if (existing != null) {
                existingRoomMap.put(existing.getRoomId(), existing);
            }
        }

        Iterator<CategoryAnchorInfo> iterator = data.iterator();

        while (iterator.hasNext()) {
            CategoryAnchorInfo anchorInfo = iterator.next();
            if (anchorInfo != null) {
                anchorInfo.isRecommendData = isRecommendData;
                anchorInfo.setFollow(!isRecommendData);
                if ((CategoryAnchorInfo) existingRoomMap.get(anchorInfo.getRoomId()) != null) {
                    iterator.remove();
                }
            }
        }

    }

    private void markRecommendFlags(ArrayList<CategoryAnchorInfo> data, boolean isRecommendData) {

        for (CategoryAnchorInfo anchorInfo : data) {
            if (anchorInfo != null) {
                anchorInfo.isRecommendData = isRecommendData;
                anchorInfo.setFollow(!isRecommendData);
            }
        }

    }

    private void flushPendingOnFail() {
        int dataSize = this.mDataList.size();
        if (this.mRecommendPage == 1 && !CollectionUtils.isEmpty(this.mPendingList)) {
            this.mDataList.addAll(this.mPendingList);
            this.mPendingList.clear();
        }

        if (this.mAdapter != null) {
            if (this.mRecommendPage == 1 && !this.mDataList.isEmpty()) {
                this.fillRealTimeInfo(FollowItemUtils.getAnchorList(this.mDataList));
                this.mAdapter.notifyItemRangeInserted(dataSize, this.mDataList.size() - dataSize);
                this.requestRealTimeInfo(FollowItemUtils.getAnchorList(this.mDataList), true);
            } else {
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void disableFirstScreenFade() {
        if (FAConstant.isFirstScreenCoverNoFade()) {
            if (this.mFirstScreenPending) {
                if (this.mDataList != null) {
                    int totalCount = this.mDataList.size();
                    int firstScreenEnd = this.mFirstScreenCount;
                    if (totalCount <= firstScreenEnd) {
                        firstScreenEnd = this.mDataList.size();
                    }

                    for (int i = 0; i < firstScreenEnd; ++i) {
                        Object item = this.mDataList.get(i);
                        if (item instanceof CategoryAnchorInfo) {
                            ((CategoryAnchorInfo) item).isLocalCoverFade = false;
                        }
                    }

                    this.mFirstScreenPending = false;
                }
            }
        }
    }

    protected boolean isViewInvalid() {
        return this.isHostDestroyed() || this.getView() == null || this.isDetached();
    }

    private void fillRealTimeInfo(List<CategoryAnchorInfo> anchorInfoList) {
        if (this.mRoomInfoHelper != null && anchorInfoList != null) {
            for (CategoryAnchorInfo anchorInfo : anchorInfoList) {
                if (anchorInfo != null) {
                    RoomRealTimeInfoEntity entity = this.mRoomInfoHelper.getRealTimeInfo(anchorInfo.kugouId);
                    anchorInfo.clearLableV2();
                    IntimacyInfoEntity intimacyInfo = null;
                    if (!anchorInfo.isRecommendData) {
                        intimacyInfo = this.mRoomInfoHelper.getIntimacyInfo(anchorInfo.kugouId);
                    }

                    if (intimacyInfo != null) {
                        anchorInfo.setIntimacyInfo(intimacyInfo);
                    }

                    anchorInfo.setRealTimeInfo(entity);
                }
            }

        }
    }

    private void requestRealTimeInfo(List<CategoryAnchorInfo> anchorInfoList, boolean isRefresh) {
        if (anchorInfoList.isEmpty()) {
            return;
        }
        if (this.mRoomInfoHelper == null) {
            return;
        }
        List<ListHelper.Item> roomList = new ArrayList<>();
        for (CategoryAnchorInfo anchorInfo : anchorInfoList) {
            if (anchorInfo != null && !anchorInfo.isOffLine()) {
                roomList.add(new ListHelper.Item(anchorInfo.getKugouId(), anchorInfo.getRoomId()));
            }
        }

        if (isRefresh) {
            this.mRoomInfoHelper.clearRequests();
        }

        this.mRoomInfoHelper.requestRealTimeInfo(roomList, true);
    }

    private void setFocused(boolean isFocused) {
        this.mIsFocused = isFocused;
        if (isFocused) {
            if (this.mRedPacketHelper != null) {
                this.mRedPacketHelper.resume();
            }

            StatisticsEvents.onPageStart("fx2_follow_page");
        } else {
            if (this.mRedPacketHelper != null) {
                this.mRedPacketHelper.pause();
            }

            StatisticsEvents.onPageEnd(this.mActivity, "fx2_follow_page");
        }

    }

    @Override
    public void onTabRefresh() {
        super.onTabRefresh();
        EventBus.getDefault().post(new LaterLiveCountEvent(false));
        this.scrollToTopAndRefresh();
        if (this.mIsFromMain && this.mIntiGameHelper != null) {
            this.mIntiGameHelper.loadGameStatus();
        }

    }

    public void onRefreshClick() {
        if (this.isPageFocused()) {
            this.scrollToTopAndRefresh();
        }

    }

    private void scrollToTopAndRefresh() {
        if (this.mRefreshHelper != null) {
            if (this.mRecyclerView != null) {
                this.mRecyclerView.getLayoutManager().scrollToPosition(0);
            }

            this.mRefreshHelper.showLoading();
            this.mRefreshHelper.loadData(true);
        }

    }

    private void reportVisibleSections() {
        if (this.mRecyclerView != null && this.mAdapter != null && this.mLayoutManager != null) {
            this.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    HomeDataHelper.reportSectionExposure(FollowListHelper.getVisibleSections(mDataList, (LinearLayoutManager) mLayoutManager));
                }
            });
        }

    }

    private void reportVisibleRooms() {
        if (this.mAdapter != null && this.mLayoutManager != null) {
            List<Integer> ids = new ArrayList<>();
            List<HomeDataHelper.SectionItem> sectionItems = FollowListHelper.getVisibleSections(this.mDataList, (LinearLayoutManager) this.mLayoutManager);
            if (sectionItems.isEmpty()) {
                return;
            }

            for (HomeDataHelper.SectionItem item : sectionItems) {
                if (item != null && item.roomId > 0) {
                    ids.add(Integer.valueOf(item.roomId));
                }
            }

            if (ids.size() > 0) {
                this.mExposedPositions.addAll(ids);
                List<Integer> visibleRoomIds = RoomIdCollector.collectVisibleRoomIds(this.mDataList, this.mLayoutManager);
                if (!ListUtils.isEmpty(visibleRoomIds)) {
                    ids.clear();
                    ids.addAll(visibleRoomIds);
                }

                AppLifeCycleAgent.getInstance().getExpoReporter().report(ids);
            }

        }
    }

    private void reportStayTime() {
        if (!this.mActivity.isResumedCompat()) {
            return;
        }
        long stopDuration = SystemClock.elapsedRealtime() - this.mLastResumeTime;
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_follow_list_stop_time", String.valueOf(stopDuration));
        if (this.mExposedPositions != null && !this.mExposedPositions.isEmpty()) {
            String showCount = String.valueOf(this.mExposedPositions.size());
            StatisticsEvents.onEvent(this.mActivity, "fx3_follow_anchor_show_count", showCount);
            this.mExposedPositions.clear();
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (!this.isHostDestroyed() && event != null) {
            this.mNeedScrollToTop = true;
        }

    }

    @Override
    public void onAccountChanged() {
        super.onAccountChanged();
        this.resetAndReload();
    }

    private void resetAndReload() {
        this.resetPages();
        this.mDataList.clear();
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }

        EventBus.getDefault().post(new LaterLiveCountEvent(false));
        if (this.mRefreshHelper != null) {
            this.mRefreshHelper.loadData(true);
        }

    }

    public void onEventMainThread(IndexTagEvent event) {
        if (!this.isHostDestroyed() && event != null && event.getTag().equals("")) {
            if (this.mRecyclerView != null) {
                this.mRecyclerView.scrollToPosition(0);
            }
        }

    }

    public void updatePlayingState() {
        if (this.mAdapter != null) {
            FollowListHelper.refreshVisibleItems(this.mRecyclerView, this.mDataList);
            if (this.mRedPacketHelper != null && this.mRedPacketHelper.isEnabled() && this.mLayoutManager != null) {
                int firstVisiable = this.mLayoutManager.findFirstVisibleItemPosition();
                int lastVisiable = this.mLayoutManager.findLastVisibleItemPosition();
                this.mRedPacketHelper.updatePlayingIds(FollowListHelper.getVisibleKugouIds(this.mDataList, firstVisiable, lastVisiable));
            }
        }

    }

    public void onRedPacketTick() {
        if (this.mIsFocused && this.mRedPacketHelper != null) {
            this.mRedPacketHelper.onTick();
        }

    }

    public void setNewLiveTips(String tips) {
        HomeStatusTracker.getInstance(this.getContext()).onTipsShown();
        if (!TextUtils.isEmpty(tips)) {
            this.mTipsView.setText(tips);
            if (this.mHandler != null) {
                this.mHandler.removeMessages(104);
                this.mHandler.removeMessages(103);
                this.mTipsView.clearAnimation();
                if (this.mTipsVisible) {
                    this.mTipsView.setAlpha(1.0F);
                    this.mHandler.sendEmptyMessageDelayed(104, 3200L);
                } else {
                    this.mTipsView.setAlpha(0.0F);
                    this.mHandler.sendEmptyMessage(103);
                }
            }

        }
    }

    public void showNewLiveTips() {
        if (this.mFadeInAnim == null) {
            this.mFadeInAnim = new AlphaAnimation(0.0F, 1.0F);
            this.mFadeInAnim.setDuration(200L);
            this.mFadeInAnim.setFillAfter(true);
            this.mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mTipsView != null) {
                        mTipsView.setAlpha(0.0F);
                    }

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mTipsView != null) {
                        mTipsView.setAlpha(1.0F);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        this.mTipsView.clearAnimation();
        this.mTipsView.startAnimation(this.mFadeInAnim);
        this.mTipsVisible = true;
        if (this.mHandler != null) {
            this.mHandler.sendEmptyMessageDelayed(104, 3200L);
        }

    }

    public void hideNewLiveTips() {
        if (this.mFadeOutAnim == null) {
            this.mFadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
            this.mFadeOutAnim.setDuration(300L);
            this.mFadeOutAnim.setFillAfter(true);
            this.mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mTipsView != null) {
                        mTipsView.setAlpha(1.0F);
                    }

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mTipsView != null) {
                        mTipsView.setAlpha(0.0F);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        this.mTipsView.clearAnimation();
        this.mTipsView.startAnimation(this.mFadeOutAnim);
        this.mTipsVisible = false;
    }

    private void clearAll() {
        this.resetPages();
        this.mPendingList.clear();
        this.mDataList.clear();
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }

    }

    private void reportEnterRoom(CategoryAnchorInfo entity, int position) {
        String sourcePage = entity.isRecommendData ? "" : "";
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setRightIconEntity(this.mRedPacketHelper.getRightIconEntity(entity));
        extra.setNewRightIconEntity(this.mRedPacketHelper.getNewRightIconEntity(entity));
        extra.setRecomJson(entity.recomJson);
        extra.setRoomCast(entity.roomCast);
        extra.setLiveCast(entity.liveCast);
        extra.setListPageType(this.getListPageType());
        extra.setSignType(entity.getSignType());
        extra.setCategory(entity.getCategory());
        BiReporter.reportRoomClick(sourcePage, entity, position, extra);
    }

    private void reportRoomExposure() {
        if (!this.isPageFocused()) {
            return;
        }
        if (!this.mIsFocused) {
            return;
        }
        if (this.mLayoutManager != null && this.mAdapter != null) {
            final int firstPosition = this.mLayoutManager.findFirstVisibleItemPosition();
            final int lastPosition = RoomExpoReporter.getRealLastVisiblePosition(this.mLayoutManager.findLastVisibleItemPosition(), this.mLayoutManager, this.mRecyclerView);
            if (firstPosition >= 0 && lastPosition >= 0) {
                ThreadSwitcher.INSTANCE.runOnWorkThread(new SafeRunnable() {
                    @Override
                    public void execute() {
                        boolean reportFollowBi = false;
                        boolean reportTagBi = false;

                        for (int position = firstPosition; position <= lastPosition; ++position) {
                            if (!reportFollowBi && FollowListHelper.isFollowEntryItem(mDataList, position)) {
                                FollowBiReportHelper.reportOfflineEntryShow();
                                reportFollowBi = true;
                            } else if (!reportTagBi && mFollowSortHelper != null && FollowListHelper.isSortTitleItem(mDataList, position)) {
                                FollowBiReportHelper.reportSoftStatusShow(mFollowSortHelper.getBizType(), mFollowSortHelper.getConfigs());
                                reportTagBi = true;
                            }
                        }

                    }
                });
                HashMap expoMap = BiReporter.buildExpoMap(FollowItemUtils.subAnchorList(this.mDataList, firstPosition, lastPosition), true);
                Iterator iterator = expoMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    CategoryAnchorInfo anchorInfo = (CategoryAnchorInfo) entry.getKey();
                    int dataPosition = ((Integer) entry.getValue()).intValue();
                    String sourcePage = anchorInfo.isRecommendData ? "" : "";
                    anchorInfo.biCid = sourcePage;
                    BiReporter.reportRoomExpo(sourcePage, anchorInfo, dataPosition, this.buildAnchorBiExtra(anchorInfo, dataPosition));
                }

                LogHelper.logInfo(BiReporter.TAG, "follow onBiRoomExpo->" + expoMap.size());
                BiReporter.checkGuide(expoMap, this.mGuideRunnable);
                RoomExpoReporter.reportExpo(expoMap, this, RecommendRoomExpoCache.SOURCE_FOLLOW);
            }
        }
    }

    private void startExposureDuration(String pageEvent) {
        this.startExposureDuration(pageEvent, false);
    }

    private void startExposureDurationAsync(final String pageEvent) {
        ThreadSwitcher.INSTANCE.runOnWorkThread(new SafeRunnable() {
            @Override
            public void execute() {
                FollowFragment.this.startExposureDuration(pageEvent);
            }
        });
    }

    private void startExposureDuration(String pageEvent, boolean forceUpdate) {
        if (this.isPageFocused() && this.mIsFocused && this.mLayoutManager != null) {
            if (this.mAdapter != null && this.mAdapter.getItemCount() > 0) {
                if (this.mReportHelper != null && (forceUpdate || !this.mReportHelper.isStarted())) {
                    int firstPosition = this.mLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = this.mLayoutManager.findLastVisibleItemPosition();
                    if (firstPosition >= 0 && lastPosition >= 0) {
                        SparseIntArray positionMap = new SparseIntArray();

                        for (int i = firstPosition; i <= lastPosition; ++i) {
                            if (FollowListHelper.isValidIndex(this.mDataList, i)) {
                                Object item = this.mDataList.get(i);
                                if (item instanceof CategoryAnchorInfo) {
                                    positionMap.put(((CategoryAnchorInfo) item).getItemPosition(), i);
                                }
                            }
                        }

                        List<ExposureDurationExtraEntity> exposureExtraList = new ArrayList<>();
                        HashMap recommendRoomInfoMap = BiReporter.buildExpoMap(FollowItemUtils.subAnchorList(this.mDataList, firstPosition, lastPosition), false);
                        if (recommendRoomInfoMap != null && !recommendRoomInfoMap.isEmpty()) {
                            Iterator iterator = recommendRoomInfoMap.entrySet().iterator();

                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                CategoryAnchorInfo anchorInfo = (CategoryAnchorInfo) entry.getKey();
                                if (!anchorInfo.isRecommendData) {
                                    continue;
                                }
                                int dataPosition = ((Integer) entry.getValue()).intValue();
                                int adapterPosition = positionMap.get(dataPosition, -1);
                                LogHelper.logInfo("REQ-9315_pos", "dataPos\uff1a" + dataPosition + "" + adapterPosition);
                                BaseRoomBiExtra extra = this.buildExposureExtra(anchorInfo, dataPosition, adapterPosition == -1 ? null : this.mLayoutManager.findViewByPosition(adapterPosition));
                                exposureExtraList.add(new ExposureDurationExtraEntity("", null, anchorInfo, dataPosition, extra));
                            }

                            this.mReportHelper.start(pageEvent, exposureExtraList, forceUpdate);
                        }
                    }
                }
            }
        }
    }

    private void stopExposureDurationAsync(final String pageEvent) {
        ThreadSwitcher.INSTANCE.runOnWorkThread(new SafeRunnable() {
            @Override
            public void execute() {
                FollowFragment.this.stopExposureDuration(pageEvent);
            }
        });
    }

    private void stopExposureDuration(String pageEvent) {
        if (this.mReportHelper == null) {
            return;
        }
        this.mReportHelper.stop(pageEvent);
    }

    private BaseRoomBiExtra buildExposureExtra(CategoryAnchorInfo entity, int roomPosition, View itemView) {
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setRightIconEntity(this.mRedPacketHelper.getRightIconEntity(entity));
        extra.setNewRightIconEntity(this.mRedPacketHelper.getNewRightIconEntity(entity));
        extra.setRecomJson(entity.recomJson);
        extra.setRoomCast(entity.roomCast);
        extra.setLiveCast(entity.liveCast);
        extra.setListPageType(this.getListPageType());
        extra.setAllExposed(HomeDataHelper.isFullyVisible(itemView));
        extra.setSignType(entity.getSignType());
        return extra;
    }

    @Override
    public ClassifyTabEntity getClassifyTab() {
        return super.getClassifyTab();
    }

    @Override
    public void reportTabInfo() {
        if (this.mTabInfoListener != null) {
            this.mTabInfoListener.onTabInfoChanged(null, this.mClassifyTab);
        }

    }

    public void onEventMainThread(SignalEvent value) {
        if (value != null && this.mAdapter != null && !this.isHostDestroyed()) {
            boolean isOpen = RecommendOpenHelper.isOpen();
            if (this.mIsRecommendOpen == isOpen) {
                return;
            }
            this.mIsRecommendOpen = isOpen;
            if (this.mRefreshHelper != null) {
                if (this.mLayoutManager != null) {
                    this.mLayoutManager.scrollToPosition(0);
                }

                this.mRefreshHelper.showLoading();
                this.mRefreshHelper.loadData(true);
            }
        }
    }

    public void onEventMainThread(ViewerRefreshEvent viewerEvent) {
        if (viewerEvent == null) {
            return;
        }
        if (this.mAdapter == null) {
            return;
        }
        this.mAdapter.notifyDataSetChanged();
    }

    private String getListPageType() {
        return "secondtab";
    }

    @Override
    public boolean isSubTabPage() {
        return false;
    }

    @Override
    public String getTabKey() {
        return "";
    }

    @Override
    public boolean isFollowTab() {
        return true;
    }

    @Override
    public int getTabStyle() {
        return 0;
    }

    @Override
    public int getPageType() {
        return 3;
    }

    private static class MessageHandler extends Handler {
        private WeakReference<FollowFragment> mFragment;

        private MessageHandler(FollowFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.mFragment != null && this.mFragment.get() != null) {
                FollowFragment fragment = this.mFragment.get();
                if (msg.what == 1) {
                    if (!fragment.mIsScrolling) {
                        fragment.reportVisibleRooms();
                    }
                } else if (msg.what == 6) {
                    fragment.onSongChangeEvent();
                } else if (msg.what == 13) {
                    fragment.updatePlayingState();
                } else if (msg.what == 14) {
                    fragment.onRedPacketTick();
                } else if (msg.what == 103) {
                    fragment.showNewLiveTips();
                } else if (msg.what == 104) {
                    fragment.hideNewLiveTips();
                }

            }
        }

    }

    private class RefreshHelper extends ListPageBase {
        long mStartTime = -1L;

        public RefreshHelper(BaseActivity activity) {
            super(activity, 36);
        }

        @Override
        public void loadData(boolean isRefresh) {
            super.loadData(isRefresh);
            this.requestPage(isRefresh);
        }

        protected void requestPage(boolean isRefresh) {
            if (FollowFragment.this.mIsLoading) {
                return;
            }
            if (FollowFragment.this.mAdapter != null) {
                FollowFragment.this.mAdapter.clearSelection();
            }

            if (FollowFragment.this.mHasNextFollowPage == 1 && FollowFragment.this.mEmptyView != null && FollowFragment.this.mEmptyView.getVisibility() == View.VISIBLE) {
                FollowFragment.this.mEmptyView.setVisibility(View.GONE);
            }

            FollowFragment.this.mIsLoading = true;
            if (isRefresh) {
                FollowFragment.this.resetPages();
                this.markStartTime(false);
            }

            FollowFragment.this.mRefreshHelper.setPageId(528172928);
            FollowFragment.this.stopExposureDurationAsync("beforeLoadData");
            if (FollowFragment.this.mHasNextFollowPage == 1 && SessionState.isLogin()) {
                FollowFragment.this.requestFollowData(this);
            } else if (FollowFragment.this.mHasNextRecommendPage == 1) {
                FollowFragment.this.requestRecommendData(this);
            } else {
                FollowFragment.this.mIsLoading = false;
            }
        }

        public void markStartTime(boolean isManually) {
            this.mStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected void showLoading() {
            super.showLoading();
            if (this.isDataEmpty() && this.getLoadingView() != null && FollowFragment.this.getUserVisibleHint() && FollowFragment.this.isPageFocused() && FollowFragment.this.mTipsVisible) {
                this.getLoadingView().startAnim();
            }

        }

        @Override
        public boolean hasMore() {
            return FollowFragment.this.mHasNextFollowPage == 1 || FollowFragment.this.mHasNextRecommendPage == 1;
        }

        @Override
        protected boolean isDataEmpty() {
            return FollowFragment.this.mDataList.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            return !this.activity.isFinishing();
        }

        @Override
        public void onRequestSuccess(int count, boolean isFromCache, long lastUpdateTime) {
            super.onRequestSuccess(count, isFromCache, lastUpdateTime);
            if (FollowFragment.this.mHandler != null) {
                FollowFragment.this.mHandler.sendEmptyMessage(1);
            }

            FollowFragment.this.mRefreshHelper.setRefreshing(false);
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest pageInfo) {
        }
    }

}
