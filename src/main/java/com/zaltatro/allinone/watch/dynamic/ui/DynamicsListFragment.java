/*
 * Shows one star's feed of dynamic posts as a tab of a user-info page, and keeps that feed current
 * while the tab is on screen. The inner PagingDelegate fetches pages over HTTP, sometimes after a
 * blacklist check, and for page type 17 merges the first page with locally cached items. Each
 * loaded page is added both to `items`, the list handed to the adapter, and to
 * `detailEntity.list`, so many handlers have to edit the two lists together. A scroll listener
 * drives load-more, exposure reporting and video autoplay through ListScrollDelegate. Event-bus
 * handlers patch likes, comments, gifts, red packets, follow state and the top flag in place, and
 * lifecycle callbacks defer refreshes until the tab is selected and resumed.
 */
package com.zaltatro.allinone.watch.dynamic.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter;
import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter2;
import com.zaltatro.allinone.watch.dynamic.delegate.ImageSaveDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.LikeDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.ListScrollDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.event.DynamicListRefreshEvent;
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.allinone.watch.dynamic.event.RedPacketEvent;
import com.zaltatro.allinone.watch.dynamic.event.DynamicStatusEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicTimeReportHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.helper.PageShowHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicReportProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.MoreDynamicsProtocol;
import com.zaltatro.allinone.watch.dynamic.shineview.ShineButton;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.RecyclerPaddingHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NoneNullArrayList;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicPrivateApi;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicAuditResultEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPokeStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPrivateEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MoreDynamicsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StringMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ErrorCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.entity.ShortVideoLabel;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsItemsCallback;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's action listener, as the scroll delegate's callback and as the lock checker
 * used by the adapter, so item views and the autoplay logic call back into this fragment for
 * clicks, play progress, paused or selected state and content locking.
 */
@PageInfoAnnotation(id = 663523815)
public class DynamicsListFragment extends BaseUserInfoTabFragment implements DynamicsAdapter2.DynamicsActionListener, ListScrollDelegate.ListScrollCallback, FollowLockWidget.ContentLockChecker {
    /**
     * Stays null unless onCreateView creates it, so every use is null-checked. Autoplay, resume
     * and stop all go through this one delegate.
     */
    private ListScrollDelegate feedScrollDelegate;
    private BlackListTipsLayout blackListTipsLayout;
    private FoldableHost.ScreenFoldListener foldListener;
    /**
     * lastClickTime debounces onPhotoClick, so a second tap within 1000 ms of the previous one is
     * ignored.
     */
    private long starKugouId, lastClickTime;
    /**
     * isPaused starts true so that the first onResume goes past its early return. isBlackListed
     * and isBlocked together decide whether the list or the tips layout is visible.
     */
    private boolean isSelfStar, contentLocked, isPaused, hasNextPage, isBlackListed, isBlocked, isFoldable;
    /**
     * pendingRefresh is set by UserStatusEvent and consumed, with a full reload, the next time
     * handlePendingFollow runs on resume or tab selection.
     */
    private boolean pendingRefresh, bottomPadding;
    /**
     * The id of a post to scroll to after a load. scrollToLocateItem uses it at most once, and it
     * is blanked on load failures.
     */
    private String locDynamicId;
    /**
     * Accumulates every loaded page alongside `items`. Full-screen browsing, id lookups, follow
     * updates and "more videos" insertion all read or write this list.
     */
    private DynamicsDetailEntity detailEntity;
    private PagingDelegate pagingDelegate;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicsAdapter2 adapter;
    private ShortVideoListStaticsHelper staticsHelper;
    /**
     * `items` is the list given to the adapter's constructor. `cachedItems` holds locally cached
     * posts fetched before a page-17 refresh is applied, and becomes null again once an empty
     * refresh has shown them.
     */
    private List<DynamicsDetailEntity.DynamicsItem> items, cachedItems;
    private DynamicsDetailEntity.StarInfo starInfo;
    private ImageSaveDelegate likeDelegate;
    private LikeDelegate shortVideoLikeDelegate;
    /**
     * pageType selects behaviour throughout the file: 10 and 19 are the video page modes, 17
     * enables fold handling and cached items, and 10 and 18 can lock content behind following.
     */
    private int pageId, pageType, fromSource;
    /**
     * Ids already reported as exposed during this fragment's life. Any id in here is never
     * reported again, even after a refresh.
     */
    private List<String> exposedIds;
    private DynamicsManager dynamicsManager;

    /**
     * Only the latest FollowStateEvent is kept. handlePendingFollow replays it as a non-follow
     * click, or drops it when a pending refresh takes priority.
     */
    private FollowStateEvent pendingFollowEvent;

    /**
     * firstLoadDone becomes true after the first applyLoadedPage and stops onResume,
     * setTabSelected and BlackStateEvent from starting another initial load.
     */
    private boolean firstLoadDone;
    /**
     * Set when a list request starts and cleared at the start of each callback, before the
     * destroyed check. While it is set, requestDynamics drops new requests and setTabSelected
     * skips autoplay.
     */
    private boolean isLoading;

    /**
     * Defaults used until onCreate reads the arguments. The pageId value matches the page
     * annotation and is applied to each request in requestPage.
     */
    public DynamicsListFragment(){
        exposedIds = new ArrayList<>();
        fromSource = FABundleConstant.DYNAMIC_FROM_LIVEROOM;
        pageId = 663523815;
        pendingRefresh = false;
        bottomPadding = false;
        contentLocked = false;
        isPaused = true;
        dynamicsManager = FactoryProvider.getInstance().getDynamicsManager();

        isBlackListed = false;
        isBlocked = false;
        isFoldable = false;
        lastClickTime = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        if (getArguments() != null) {
            starKugouId = getArguments().getLong("STAR_KUGOU_ID", -1);
            // The viewer counts as the star only when logged in and the ids are equal. Being the
            // star skips the blacklist check, private filtering and content locking.
            isSelfStar = GlobalUser.isLogin() && GlobalUser.getKugouId() == starKugouId;
            locDynamicId = getArguments().getString("LOC_DYNAMIC_ID");
            fromSource = getArguments().getInt(FABundleConstant.LIVE_ROOM_DYNAMIC_FROM);
            pageType =getArguments().getInt("type", 10);
            bottomPadding = getArguments().getBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", false);
        }
        // If the tab is already shown at creation, the stay timer starts now instead of waiting
        // for showTab.
        if (tabShown){
            reportStarEnter();
        }
        likeDelegate = new ImageSaveDelegate(getActivity(), pageType);
        shortVideoLikeDelegate = new LikeDelegate(getActivity(), false);
        staticsHelper = new ShortVideoListStaticsHelper(16, 1);

        // Fold tracking is used only for page type 17 on devices that support folding. A fold
        // change rebinds every row, and onDestroy unregisters the listener.
        if (pageType == 17){
            isFoldable = FoldableChecker.isFoldSupported();

            if(isFoldable && foldListener == null){
                foldListener = new FoldableHost.ScreenFoldListener() {
                    @Override
                    public void onScreenFoldChanged(Config config) {
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list screen: tips colours, the paging delegate with no status icons, the
        // adapter and layout manager, an optional bottom padding, and the autoplay delegate.
        View root = inflater.inflate(R.layout.fa_dynamics_list_fragment_layout, container, false);

        blackListTipsLayout = (BlackListTipsLayout) root.findViewById(R.id.BlackListTipsViewId);
        // In the video page modes the root and the tips layout get a dark scheme for night-mode
        // live-room or push sources, and a light scheme otherwise.
        if(isVideoPageMode()){
            if(isLiveRoomStyleSource()){
                root.setBackgroundResource(R.color.black);
                blackListTipsLayout.setBackgroundResource(R.color.black);
                blackListTipsLayout.setTextColorRes(R.color.white);
            } else {
                root.setBackgroundResource(R.color.white);
                blackListTipsLayout.setBackgroundResource(R.color.white);
                blackListTipsLayout.setTextColorRes(R.color.tips_text_dark);
            }
        }

        // The paging delegate owns the status views and the RecyclerView, so the recycler is taken
        // from its content view, not from the inflated root.
        pagingDelegate = new PagingDelegate(getActivity(), 1);
        pagingDelegate.attachView(root);
        pagingDelegate.setPullRefreshEnabled(false);
        pagingDelegate.getStatusViewHelper().setEmptyIcon(0);
        pagingDelegate.getStatusViewHelper().setErrorIcon(0);
        pagingDelegate.getStatusViewHelper().setNetworkErrorIcon(0);
        pagingDelegate.getStatusViewHelper().setLoadingIcon(0);
        int emptyResId = R.string.dynamics_empty;
        // Page type 19 shows a different empty message from the other page types.
        if (pageType == 19){
            emptyResId = R.string.dynamics_highlight_empty;
        }
        pagingDelegate.getStatusViewHelper().setEmptyText(getContext().getText(emptyResId));

        recyclerView = (RecyclerView) pagingDelegate.getContentView();
        recyclerView.setNestedScrollingEnabled(true);
        addScrollListener();

        // The adapter is built with the shared `items` list and this fragment as its listener and
        // lock checker. Autoplay inside the adapter follows isFoldable.
        adapter = new DynamicsAdapter2(items, this, pageType, isLiveRoomStyleSource());
        adapter.setAutoPlay(isFoldable);
        adapter.setLockChecker(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (bottomPadding) {
            RecyclerPaddingHelper.applyBottomPadding(getContext(), recyclerView);
        }

        // Loads now only if the arguments gave a star id. Otherwise the first load waits for
        // notifyUserInfoChange.
        if (starKugouId > 0) {
            pagingDelegate.loadPage(true);
        }
        boolean isShortVideSupport = FAConstant.isShortVideoMiniSupported();

        // Video autoplay delegate is only set up where short video is supported
        if (pageType != 17 && !(AppRuntime.isInHostApp() && isVideoPageMode())&&isShortVideSupport) {
            // Created only when the condition above holds. With it null, autoplay, resume and
            // progress lookups do nothing and getPlayProgress returns 0.
            feedScrollDelegate = new ListScrollDelegate(this, pageType, recyclerView, layoutManager);
        }

        return root;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void notifyUserInfoChange(UserProfile userProfile) {
        super.notifyUserInfoChange(userProfile);
        if (starKugouId <= 0) {
            long kugouId = userProfile.getKugouId();
            starKugouId = kugouId;
            isSelfStar = GlobalUser.isLogin() && GlobalUser.getKugouId() == starKugouId;
            if (pagingDelegate != null) {
                pagingDelegate.loadPage(true);
            }
            if (tabShown){
                reportStarEnter();
            }
        }
    }

    /**
     * True only in night mode and only for live-room or push sources. The result chooses the dark
     * colours and is passed to the adapter.
     */
    private boolean isLiveRoomStyleSource(){
        return NightModeManager.getInstance().isNightMode() && (fromSource == FABundleConstant.DYNAMIC_FROM_LIVEROOM || fromSource == FABundleConstant.DYNAMIC_FROM_PUSH);
    }

    private boolean isVideoPageMode(){
        // Page types 10 and 19 count as video page mode. This changes the colours and can suppress
        // the autoplay delegate inside the host app.
        return pageType == 10 || pageType == 19;
    }

    private void addScrollListener() {
        // One listener handles both exposure reporting when scrolling stops and load-more when the
        // user scrolls down to the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported and autoplay rechecked only once scrolling settles, not for
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    reportVisibleItems();
                    if (feedScrollDelegate != null){
                        feedScrollDelegate.checkAutoPlay(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(feedScrollDelegate != null){
                    feedScrollDelegate.onScrolled();
                }

                // Loads more only when scrolling down, when the last page said there is more, and
                // when no request is in flight.
                if (dy <= 0 || !pagingDelegate.hasMore() || pagingDelegate.getLoadingRequest() != null){
                    return;
                }

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = layoutManager.getItemCount();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // With 20 rows, loading starts when the last visible position reaches 19. The
                    // layout's item count is used, not `items.size()`.
                    if (lastPosition >= itemCount - 1){
                        pagingDelegate.loadMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (pagingDelegate != null) {
            pagingDelegate.loadPage(true);
        }
    }

    private void reportVisibleDelayed(){
        // The 100 ms delay lets the RecyclerView lay out newly bound rows before visible positions
        // are read.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems();
            }
        }, 100);
    }

    private void reportVisibleItems(){
        // Each visible position is handed to the thread pool as its own task. Duplicates are
        // filtered by the locked check in collectItemExposure, and each task uploads its own
        // one-entry array.
        if (layoutManager == null || adapter == null){
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstPosition; i <= lastPosition; i++){
            final DynamicsDetailEntity.DynamicsItem item = adapter.getItem(i);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray array = new JSONArray();
                    collectItemExposure(array, item);

                    if (array.length() > 0){
                        reportExposure(array);
                    }
                }
            });
        }
    }

    public void reportLayoutItems(LinearLayoutManager layoutManager){
        // Runs on the caller's thread and gathers every visible item into one array, which
        // reportExposure then uploads in batches.
        JSONArray array = new JSONArray();
        collectVisibleItems(array, layoutManager);
        if(array.length() > 0){
            reportExposure(array);
        }
    }

    private void collectVisibleItems(JSONArray array, LinearLayoutManager layoutManager){
        if (layoutManager == null){
            return;
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (int i = firstPosition; i <= lastPosition; i++) {
            // Rows are matched through the item stored as their view tag. Views without such a
            // tag, and views with no local visible area, are skipped.
            View view = layoutManager.findViewByPosition(i);

            if (view == null || !(view.getTag() instanceof DynamicsDetailEntity.DynamicsItem)) {
                continue;
            }

            Rect bounds = new Rect();
            boolean visible = view.getLocalVisibleRect(bounds);
            if (visible) {
                DynamicsDetailEntity.DynamicsItem item = (DynamicsDetailEntity.DynamicsItem) view.getTag();
                collectItemExposure(array, item);
            }
        }
    }

    private void collectItemExposure(JSONArray array, DynamicsDetailEntity.DynamicsItem item){
        // Builds one exposure record and fires the per-item statistics. Cached items and items
        // already reported are skipped, so each id is counted at most once.
        if (item == null || item.isCache) {
            return;
        }

        if (exposedIds == null){
            exposedIds = new ArrayList<String>();
        }
        // The check and the mark happen under one lock, so two pool threads handling the same id
        // cannot both get past. An empty id returns here without being marked.
        synchronized (this) {
            if (isExposed(item.id) || TextUtils.isEmpty(item.id)){
                return;
            }
            markExposed(item.id);
        }
        try{
            JSONObject object = new JSONObject();
            object.put("dynamicId", item.id);
            object.put("kugouId", item.kugouId);
            object.put("sourceType", item.sourceType);
            object.put("contentType", item.contentType);

            // Topic contents are joined with commas, so topics "a" and "b" are sent as "a,b". With
            // no topics the key is left out.
            if (item.topics != null && item.topics.size() > 0) {
                StringBuilder sbTopics = new StringBuilder();
                for (int j = 0; j < item.topics.size(); j++) {
                    sbTopics.append(item.topics.get(j).content);
                    if (j < item.topics.size() - 1) {
                        sbTopics.append(",");
                    }
                }
                object.put("topic", sbTopics.toString());
            }

            array.put(object);
        } catch (Exception e){
            e.printStackTrace();
        }

        // The page show is recorded for content type 8, and a red-packet show is reported for
        // content type 9, after the generic show event.
        if (item.contentType == 8){
            PageShowHelper.record(getActivity(), pageType);
        }

        // The quality-tag statistic is sent only for short videos that have a label URL and a
        // video id.
        if (item.shortVideoEntity != null && item.shortVideoEntity.label != null) {
            ShortVideoLabel label = item.shortVideoEntity.label;
            String videoId = item.shortVideoEntity.id;
            if (!TextUtils.isEmpty(label.getLabelUrl()) && videoId != null) {
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_shortvideo_qualitytag_show.getKey(), videoId);
            }
        }

        DynamicEventHelper.onEvent(getActivity(),  "fx_dynamics_content_show", FAConstant.getContentShowParam(), item, getExposeSource());

        if (item.contentType == 9) {
            reportRedPacketShow(item);
        }
    }

    private synchronized boolean isExposed(String id){
        return exposedIds.contains(id);
    }

    private synchronized void markExposed(String id){
        exposedIds.add(id);
    }

    private void reportRedPacketShow(DynamicsDetailEntity.DynamicsItem item) {
        // Status codes are chosen by priority: received wins, then not a receiver, finished, and
        // expired, with "1" when none apply. For example, received=1 with expired=1 gives "2". The
        // red-packet type is sent one higher than stored.
        String status = "1";
        if (item.redPacket.received == 1) {
            status = "2";
        } else if (item.redPacket.isReceiver == 0) {
            status = "3";
        } else if (item.redPacket.finished == 1) {
            status = "4";
        } else if (item.redPacket.expired == 1) {
            status = "5";
        }
        StatisticsEvents.onEvent(getActivity(), "fx_dynamics_redpacket_show",
                String.valueOf(item.redPacket.type + 1),
                status, item.id);
    }

    private int getExposeSource(){
        return DynamicEventHelper.getSourceType(pageType);
    }

    // Uploads in batches of at most 30 entries
    private void reportExposure(JSONArray array){
        if (array != null && array.length() > 0){
            // For 65 entries, fullCount is 2 and mod is 5, which gives slices [0,30), [30,60) and
            // [60,65). Each slice is at most 30 entries, so uploadExposure never drops one.
            int count = array.length();
            int fullCount = count / 30;
            int mod = count % 30;

            if (count <= 30){
                uploadExposure(array);
            } else {
                for (int i = 0; i < fullCount; i++){
                    JSONArray currentArray = sliceArray(array, i * 30, 30);
                    uploadExposure(currentArray);
                }
                if (mod > 0){
                    JSONArray currentArray = sliceArray(array, fullCount * 30, mod);
                    uploadExposure(currentArray);
                }
            }
        }
    }

    private JSONArray sliceArray(JSONArray array, int start, int count){
        // An out-of-range request gives an empty array instead of throwing, and any read error
        // ends the copy early with what was gathered so far.
        JSONArray result = new JSONArray();
        if (array == null || start < 0 || (start + count) > array.length()){
            return result;
        }
        try{
            for (int i = start; i < start + count; i++){
                result.put(array.get(i));
            }
        } catch (Exception e){
        }
        return result;
    }

    /**
     * Batches with more than 30 entries, or with none, are dropped rather than split.
     */
    private void uploadExposure(JSONArray array){
        // No upload once the host is invalid. Pool threads can still be running after the page has
        // gone away.
        if (isHostInvalid()){
            return;
        }

        if (array == null || array.length() == 0){
            return;
        }

        if (array.length() > 30){
            return;
        }
        DynamicReportProtocol.report(array);
    }

    @Override
    public void onItemClick(DynamicsDetailEntity.DynamicsItem item, int index) {
        // findItemView returns the parent of the view tagged with the item id, so the content
        // image is searched in the whole row.
        View view = findItemView(item.id);
        View imageView = null;
        if (view != null) {
            imageView = view.findViewById(R.id.ItemContentViewId);
        }
        likeDelegate.showImages(starInfo, item, index, imageView);
    }

    @Override
    public void onLikeClick(DynamicsDetailEntity.DynamicsItem item) {
        // Only sends like statistics through the image delegate. The like state itself comes back
        // through the like events handled below.
        likeDelegate.sendStatistics(item.kugouId, item.id, item.isLike, DynamicsStatistics.getPageTag(pageType), DynamicsStatistics.buildStatParams(item));
    }

    @Override
    public void onShortVideoLike(DynamicsDetailEntity.DynamicsItem item) {
        shortVideoLikeDelegate.like(item.shortVideoEntity.id, item.isLike, DynamicsStatistics.getPageTag(pageType), DynamicsStatistics.buildStatParams(item));
    }

    @Override
    public void onMoreVideosRequest(final DynamicsDetailEntity.DynamicsItem item) {
        if (item == null || item.more == null) {
            return;
        }
        MoreDynamicsProtocol.request(item.more.type, item.id, item.kugouId, item.addTime, item.parentId, new ObjectCallback<MoreDynamicsEntity>() {
            @Override
            public void onSuccess(MoreDynamicsEntity data) {
                onMoreLoaded(data);
            }

            void onMoreLoaded(MoreDynamicsEntity data) {
                if (isHostInvalid()) {
                    return;
                }
                if (adapter != null) {
                    adapter.onMoreVideosLoaded(item, data);
                }
                // Each returned video is linked to its parent post and its star, then inserted
                // after the parent in `detailEntity.list`. `items` is not changed here.
                List<DynamicsDetailEntity.DynamicsItem> videos = data.getAllVideo();
                if (videos.size() > 0) {
                    for (DynamicsDetailEntity.DynamicsItem video : videos) {
                        if (video != null) {
                            video.starInfo = item.starInfo;
                            video.attachedDynamicId = item.id;
                            video.attachedDynamicTime = item.addTime;
                        }
                    }
                    insertItemsAfter(item.id, videos);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (isHostInvalid()) {
                    return;
                }
                if (adapter != null) {
                    adapter.onMoreVideosLoaded(item, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) {
                    return;
                }
                if (adapter != null) {
                    adapter.onMoreVideosLoaded(item, null);
                }
            }
        });
    }

    @Override
    public void onShortVideoClick(DynamicsDetailEntity.DynamicsItem item) {
        if (LiveRoomGuard.blockIfBusy(getActivity())) {
            return;
        }
        item.playProgress = getPlayProgress(items.indexOf( item));
        shortVideoLikeDelegate.updateDynamicsItem(item, isSelfStar, starInfo, getDetailEntity(), pageType);
    }

    @Override
    public void onFullScreenClick(DynamicsDetailEntity.DynamicsItem item, int index) {
        onPhotoClick(item, index, 0);
    }

    @Override
    public void onPhotoClick(DynamicsDetailEntity.DynamicsItem item, int position, int itemType) {
        // lastClickTime is updated before the null checks, so even a click that is rejected starts
        // a new 1-second window.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (detailEntity == null || item == null) {
            return;
        }
        boolean isVideo = item.isShortVideo() || item.isHighLightVideo();
        if (isVideo && LiveRoomGuard.blockIfBusy(getActivity())) {
            return;
        }
        // The params are built from the whole `detailEntity.list`, the current page and the
        // position, and they fill `list` with the posts to page through full screen.
        if(DynamicsItemValidator.isItemAvailable(getActivity(),item)) {
            ArrayList<DynamicsDetailEntity.DynamicsItem> list = new ArrayList<DynamicsDetailEntity.DynamicsItem>();
            FullScreenActivityParams params = FullScreenActivityParams.buildParamsFromList(item,
                    detailEntity.list, pageType,
                    pagingDelegate.getCurrentPage(), position, itemType, list);
            params.setStarKugouId(starKugouId);
            DorvatiaRouter.showDynamicsFullScreen(getActivity(), list, params);
        }
    }

    @Override
    public void onInviteClick() {
        if (starKugouId <= 0L) {
            return;
        }
        StatisticsEvents.onEvent(getActivity(), "fx_dynamics_invite_update_click", StatisticsEvents.getLiveRoomParams());
        DynamicApi.doPoke(starKugouId, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (adapter != null) {
                    adapter.setPokeEnable(false);
                }
                FxToast.show(getActivity(), "已邀请主播更新动态", 0, 0);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = getContext().getString(R.string.request_failed);
                }
                FxToast.show(getActivity(), msg, 0, 0);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), R.string.network_error, 0, 0);
            }
        });
    }

    @Override
    public void onPublishClick() {
        if (pagingDelegate != null) {
            pagingDelegate.loadPage(true);
        }
    }

    @Override
    public void onUpIconClick() {
        if (GlobalUser.isLogin()) {
            FactoryProvider.getInstance().getDynamicsManager().checkBindPhone(getActivity(), new DynamicsBindPhoneCallback() {
                @Override
                public void onResult(boolean isBind) {
                    if (isHostInvalid()) {
                        return;
                    }
                    if (isBind) {
                        DorvatiaRouter.startDynamicEditWithType(getContext(), 3);
                    }
                }
            });
            return;
        }
        DorvatiaRouter.startLogin(getContext());
    }

    @Override
    public void onHotIconClick() {
        DorvatiaRouter.startDynamicSettingActivity(getContext());
    }

    @Override
    public void onAbnormalWarnClick(final DynamicsDetailEntity.DynamicsItem item) {
        if (item == null || item.hasNoAuditStatus()) {
            return;
        }
        DynamicApi.confirmAudit(item.id, new ObjectCallback<DynamicAuditResultEntity>() {
            @Override
            public void onSuccess(DynamicAuditResultEntity data) {
                onAuditResult(data);
            }

            void onAuditResult(DynamicAuditResultEntity data) {
                if (data.isOk() && adapter != null) {
                    if (item.shouldDeleteAfterAudit()) {
                        EventBus2.getDefault().post(new StringMessageEvent(item.id));
                    } else {
                        item.clearAuditStatus();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = getActivity().getString(R.string.request_failed);
                }
                FxToast.show(getActivity(), msg);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), R.string.network_error_retry);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPaused) {
            return;
        }
        isPaused = false;
        if (tabSelected) {
            handlePendingFollow();
            if(feedScrollDelegate != null) {
                feedScrollDelegate.resumePlay();
            }
            if (starKugouId > 0 && !firstLoadDone && pagingDelegate != null) {
                pagingDelegate.loadPage(true);
            }
        }
    }

    @Override
    public void showTab() {
        super.showTab();
        if (isStarSelected()) {
            reportStarEnter();
        }
    }

    @Override
    public void hideTab() {
        super.hideTab();
        if (isStarSelected()) {
            DynamicTimeReportHelper.INSTANCE.reportEvent(pageType);
        }
    }

    private boolean isStarSelected() {
        // True when viewing another star's known id, or always for page type 10, even for the
        // star's own page.
        return (starKugouId > 0 && starKugouId != GlobalUser.getKugouId()) || pageType == 10;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPaused) {
            return;
        }
        isPaused = true;
        if(feedScrollDelegate != null){
            feedScrollDelegate.stopPlay();
        }
    }

    private void handlePendingFollow() {
        // A pending refresh takes priority and throws away any stored follow event. Otherwise the
        // stored event is replayed as a non-follow click, which fetches private posts again.
        if (pendingRefresh) {
            pendingRefresh = false;
            pagingDelegate.setShowLoading(false);
            refreshList();
            pendingFollowEvent = null;
        } else if (pendingFollowEvent != null) {
            onFollowClick(false, pendingFollowEvent.kugouId, pendingFollowEvent.id);
            pendingFollowEvent = null;
        }
    }

    @Override
    public void setTabSelected(boolean tabSelected) {
        super.setTabSelected(tabSelected);
        if (tabSelected) {
            handlePendingFollow();
            reportVisibleDelayed();

            if(!isLoading && feedScrollDelegate != null) {
                feedScrollDelegate.checkAutoPlay(true);
            }
            if (starKugouId > 0 && !firstLoadDone && pagingDelegate != null) {
                pagingDelegate.loadPage(true);
            }
        } else {
            if (feedScrollDelegate != null){
                feedScrollDelegate.stopPlay();
            }
        }
    }

    @Override
    public void onLinearLayoutScrolled(LinearLayoutManager layoutManager) {
        reportLayoutItems(layoutManager);
    }

    @Override
    public void onFollowClick(boolean isFollow, long kugouId, String channel) {
        if (isFollow) {
            clearFollowState(kugouId);
        }
        if (starInfo != null && starInfo.kugouId == kugouId) {
            fetchPrivateDynamics(starInfo.kugouId, channel);
        }
    }

    @Override
    public float getPlayProgress(int itemIndex) {
        // Returns 0 when there is no autoplay delegate.
        return this.feedScrollDelegate != null ? this.feedScrollDelegate.getPlayProgress(itemIndex) : 0.0f;
    }

    private void scrollToLocateItem() {
        // Works only for page type 10 and only once per id, because the field is blanked before
        // the delayed search. The 10 ms delay lets the adapter apply the data first.
        if (pageType != 10) {
            return;
        }
        if (TextUtils.isEmpty(locDynamicId)) {
            return;
        }
        final String itemId = locDynamicId;
        locDynamicId = "";
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(itemId) || items == null || items.isEmpty()) {
                    return;
                }
                int position = -1;
                for (int i = 0; i < items.size(); i++) {
                    final DynamicsDetailEntity.DynamicsItem item = items.get(i);
                    if (itemId.equals(item.id)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }, 10);
    }

    public void onEventMainThread(FollowStateEvent event) {
        // Only the event is stored. It is acted on when handlePendingFollow next runs.
        AppLog.debug("hyh", "DynamicsListDelegate: onEventMainThread: DynamicDetailFollowEvent");
        pendingFollowEvent = event;
    }

    public void onEventMainThread(CloudMusicEvent event) {
        // Updates the collected flag on song posts (content type 6) whose song hash matches. The
        // row's collect icon is found as the view tagged with that hash.
        if (event.success && items != null && !TextUtils.isEmpty(event.hash)) {
            final String hash = event.hash;
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item == null || item.contentType != 6 || item.song == null) {
                    continue;
                }
                if (hash.equals(item.song.hash)) {
                    item.song.isCollected = event.collected ? 1 : 0;
                    View view = recyclerView.findViewWithTag(hash);
                    if (view instanceof ImageView) {
                        DynamicsAdapter.setCollectIcon(event.collected, (ImageView) view);
                    }
                }
            }
        }
    }

    public void fetchPrivateDynamics(final long starKugouId, String channel) {
        // Sends the current detail entity along with the request. Failures are only logged, so the
        // list keeps its current content.
        DynamicPrivateApi.requestPrivateDynamics(starKugouId, DynamicPrivateApi.buildPrivateParams(starKugouId, channel, detailEntity), new ObjectCallback<DynamicPrivateEntity>() {
            @Override
            public void onSuccess(DynamicPrivateEntity data) {
                onPrivateLoaded(data);
            }

            void onPrivateLoaded(DynamicPrivateEntity data) {
                AppLog.debug("hyh", "DynamicsListDelegate: onSuccess: ");
                if (isHostInvalid()) {
                    return;
                }
                if (data != null) {
                    applyPrivateEntity(data);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                AppLog.debug("hyh", "DynamicsListDelegate: onFail: ");
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("hyh", "DynamicsListDelegate: onNetworkError: ");
            }
        });
    }

    private void applyPrivateEntity(DynamicPrivateEntity entity) {
        // Matches each returned private post against every loaded post by star id and post id,
        // then copies the priority flag and the images before rebinding all rows.
        if (detailEntity == null || detailEntity.list == null || entity == null || entity.dynamicList == null) {
            return;
        }
        for (DynamicPrivateEntity.DynamicsItem tmpItem : entity.dynamicList) {
            if (tmpItem == null) {
                continue;
            }
            for (DynamicsDetailEntity.DynamicsItem oriItem : detailEntity.list) {
                if (oriItem != null && oriItem.kugouId == entity.starKugouId && oriItem.id.equals(tmpItem.id)) {
                    oriItem.hasPriority = tmpItem.hasPriority;
                    oriItem.imgs = tmpItem.imgs;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public DynamicsDetailEntity getDetailEntity() {
        return detailEntity;
    }

    public View findItemView(String tag) {
        // When the tagged view has a View parent, that parent is returned as the row. Otherwise
        // the tagged view itself is returned, or null.
        if (recyclerView == null) {
            return null;
        }
        View view = recyclerView.findViewWithTag(tag);
        return view != null && view.getParent() != null && view.getParent() instanceof View ? (View) view.getParent() : view;
    }

    @Override
    public boolean isRequesting() {
        return this.isLoading;
    }

    @Override
    public boolean isTabSelected() {
        return this.tabSelected;
    }

    @Override
    public boolean isPaused() {
        return this.isPaused;
    }

    private void reportStarEnter() {
        // Before the first load starInfo is still null, so zero ids are sent. applyLoadedPage
        // calls this again after the first load when the tab is shown.
        if (isStarSelected()) {
            long starId = 0L;
            long roomId = 0L;
            if (starInfo != null) {
                starId = starInfo.userId;
                roomId = starInfo.roomId;
            }
            DynamicTimeReportHelper.INSTANCE.startTimer(pageType, starId, roomId);
        }
    }

    private void fetchPokeStatus() {
        // Skipped in restricted mode. On success the poke button state is updated and the empty
        // view is re-evaluated. Failures are ignored.
        if (CoreProvider.isRestrictedMode()) {
            return;
        }
        DynamicApi.getPokeStatus(starKugouId, new ObjectCallback<DynamicPokeStatusEntity>() {
            @Override
            public void onSuccess(DynamicPokeStatusEntity data) {
                onPokeStatus(data);
            }

            void onPokeStatus(DynamicPokeStatusEntity entity) {
                if (adapter != null) {
                    adapter.setPokeEnable(entity.isPokeEnable());
                }
                if (pagingDelegate != null) {
                    pagingDelegate.refreshEmptyState();
                }
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void removeDuplicateItems(List<DynamicsDetailEntity.DynamicsItem> list) {
        // Removes from a page being appended any null posts and posts whose id is already in
        // `items`. For example, with ids a and b loaded, the page [b, c, null] becomes [c].
        HashSet<String> set = new HashSet<>();
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item == null) {
                continue;
            }
            set.add(item.id);
        }
        Iterator<DynamicsDetailEntity.DynamicsItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            DynamicsDetailEntity.DynamicsItem item = iterator.next();
            if (item == null || set.contains(item.id)) {
                iterator.remove();
            }
        }
    }

    private void applyFollowState(DynamicsDetailEntity.StarInfo starInfo, List<DynamicsDetailEntity.DynamicsItem> items) {
        // Copies the star's followed flag onto every post of a page. The page's items must not be
        // null here, because the loop dereferences each one.
        if (starInfo == null || items == null) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            item.followed = starInfo.followed;
        }
    }

    private void setDetailEntity(DynamicsDetailEntity entity) {
        detailEntity = entity;
    }

    /**
     * If itemId is not found, the list is appended after the last entry. When
     * there is no detailEntity list, the items are appended instead.
     */
    private void insertItemsAfter(String itemId, List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (detailEntity == null || detailEntity.list == null) {
            appendItems(list);
            return;
        }
        // The default index is the last position, so an unknown id appends. With five posts and
        // the id at position 2, the new posts are inserted starting at position 3.
        int index = detailEntity.list.size() - 1;
        for (int i = 0; i < detailEntity.list.size(); i++) {
            if (TextUtils.equals(detailEntity.list.get(i).id, itemId)) {
                index = i;
                break;
            }
        }
        detailEntity.list.addAll(index + 1, list);
    }

    private void appendItems(List list) {
        // Creates the entity and its list on first use, so `detailEntity.list` exists after any
        // page is appended.
        if (list == null) {
            return;
        }
        if (detailEntity == null) {
            detailEntity = new DynamicsDetailEntity();
        }
        if (detailEntity.list == null) {
            detailEntity.list = new NoneNullArrayList();
        }
        detailEntity.list.addAll(list);
    }

    private void applyBoughtIds(DynamicsDetailEntity entity) {
        // The bought ids arrive as one comma-separated string, and each id is passed to the
        // adapter as hidden. Any error during parsing is swallowed.
        if (entity == null) {
            return;
        }
        try {
            String boughtIds = entity.hasBuyDynamicIds;
            if (!TextUtils.isEmpty(boughtIds)) {
                String[] array = boughtIds.split(",");
                List<String> boughtList = new ArrayList(Arrays.asList(array));
                adapter.addHiddenIds(boughtList);
            }
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(RefreshDynamicsEvent event) {
        // Every event type reloads from the top. Type 3 does so only when the adapter exists,
        // while other types first switch off the loading indicator.
        if (event == null || pagingDelegate == null) {
            return;
        }
        if (event.type == 3) {
            if (adapter != null) {
                refreshList();
            }
        } else {
            pagingDelegate.setShowLoading(false);
            refreshList();
        }
    }

    public void onEventMainThread(DynamicStatusEvent event) {
        // Lets the adapter update the product status, icon and row view for the given post.
        if (isHostInvalid()) {
            return;
        }
        if (adapter != null && event != null) {
            adapter.updateProductStatus(recyclerView, event.getDynamicId(), event.getStatus(), event.getIconImg());
        }
    }

    public void onEventMainThread(DynamicListRefreshEvent event) {
        // Only page type 17 reloads on this event.
        if (pageType == 17) {
            refreshList();
        }
    }

    public void onEventMainThread(GiftEvent event) {
        // The event's giftName is matched against the post id, and giftId is used as the new
        // count. Rows are rebound only when the stored count actually changes.
        if (items == null || items.size() == 0) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item == null || TextUtils.isEmpty(item.id) || !item.id.equals(event.giftName)) {
                continue;
            }
            // 1 评论， 2 点赞
            if (event.giftType == 1) {
                if (item.commentCnt != event.giftId) {
                    item.commentCnt = event.giftId;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (event.giftType == 2) {
                if (item.likeCnt != event.giftId) {
                    item.likeCnt = event.giftId;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void onEventMainThread(GiftCountEvent event) {
        // Sets the gift count on every post whose id matches, rebinding after each match.
        if (items.size() == 0 || event.dynamicId == null) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(event.dynamicId)) {
                item.giftCnt = event.giftCount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onEventMainThread(StringMessageEvent event) {
        // The event content is a post id, and that post is removed from `items` and from
        // `detailEntity.list` before the rows are rebound.
        if (items.size() == 0) {
            return;
        }
        for (Iterator<DynamicsDetailEntity.DynamicsItem> iterator = items.iterator(); iterator.hasNext(); ) {
            DynamicsDetailEntity.DynamicsItem item = iterator.next();
            if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(event.content)) {
                iterator.remove();
            }
        }

        if (detailEntity != null && detailEntity.list != null) {
            for (Iterator<DynamicsDetailEntity.DynamicsItem> iterator = detailEntity.list.iterator(); iterator.hasNext(); ) {
                DynamicsDetailEntity.DynamicsItem item = iterator.next();
                if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(event.content)) {
                    iterator.remove();
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(CommentCountEvent event) {
        // Ignored when the count is negative or the view is gone. Only the matching row's comment
        // count is refreshed by the adapter.
        if (TextUtils.isEmpty(event.targetId) || recyclerView == null || event.commentCount < 0) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = findItemByIdOrType(event.targetId, event.targetType);
        if (item != null) {
            item.commentCnt = event.commentCount;
            adapter.updateCommentCount(recyclerView, event.targetId, event.commentCount);
        }
    }

    public void onEventMainThread(BlackStateEvent event) {
        if (isHostInvalid() || event == null || !FAConstant.isNewUserBlockEnabled()) {
            return;
        }

        // The star viewing their own page is never hidden. The tips type shown here follows the
        // blacklist flag.
        if (isSelfStar) {
            return;
        }
        isBlackListed = event.blacklisted;
        if(recyclerView != null){
            recyclerView.setVisibility(isBlackListed || isBlocked ? View.GONE : View.VISIBLE);
        }

        if(blackListTipsLayout != null) {
            blackListTipsLayout.setVisibility(isBlackListed || isBlocked ? View.VISIBLE: View.GONE);
            blackListTipsLayout.setTipsType(isBlackListed ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
        }

        // Once neither flag is set and nothing has loaded yet, the first page is requested
        // directly, without a second blacklist check.
        if(!isBlackListed && !isBlocked) {
            if (pagingDelegate != null && !firstLoadDone) {
                pagingDelegate.requestDynamics(pagingDelegate.createPageRequest(true, 1));
            }
        }
    }

    private DynamicsDetailEntity.DynamicsItem findItemByIdOrType(String id, int type) {
        // Type 3 matches the short video id and type 1 matches the post id. Any other type never
        // matches, so it returns null.
        if (items == null || items.size() <= 0) {
            return null;
        }
        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item == null || TextUtils.isEmpty(item.id)) {
                continue;
            }
            if (type == 3) {
                if (item.shortVideoEntity == null) {
                    continue;
                }
                if (id.equals(item.shortVideoEntity.id)) {
                    return item;
                }
            } else {
                if (type == 1 && id.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void onEventMainThread(final DynamicLikeStatEvent event) {
        // A sync event overwrites the count. An event that came from this user's own action is
        // ignored. Otherwise, when the event's like state equals the post's state, the post is
        // toggled, so a liked post with a like event becomes unliked and loses one count.
        if (TextUtils.isEmpty(event.targetId) || recyclerView == null) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = findItemByIdOrType(event.targetId, event.targetType);
        if (item == null) {
            return;
        }
        if (event.syncCount) {
            item.likeCnt = event.likeCount;
            refreshLikeView(item);
            return;
        }
        if (event.fromSelf) {
            return;
        }
        if (event.isLike == item.isLike) {
            toggleLikeState(item);
        }
        refreshLikeView(item);
    }

    @Override
    public void onFollowStateChanged(final Boolean isFollowed, Boolean isRefreshUI) {
        super.onFollowStateChanged(isFollowed, isRefreshUI);
        if (isHostInvalid()) {
            return;
        }
        if (!FollowProfileHelper.isDynamicEnabled()) {
            contentLocked = false;
            return;
        }
        if (pageType != 10 && pageType != 18) {
            contentLocked = false;
            return;
        }
        if (isSelfStar) {
            contentLocked = false;
            return;
        }
        if (roomId <= 0) {
            contentLocked = false;
            return;
        }
        if (GlobalUser.isLogin() && isFollowed) {
            contentLocked = false;
        } else {
            contentLocked = true;
        }
        FollowProfileHelper.track(this.getClass().getSimpleName() + " notifyFollowStateChange()-> mIsContentLock:" + contentLocked + " isFollowed：" + isFollowed + " isRefreshUI:" + isRefreshUI);
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (contentLocked) {
            // Only the first three items stay unlocked
            int count = 0;
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.id)) {
                    count++;
                    item.isContentLock = (count > 3);
                } else {
                    item.isContentLock = false;
                }
                FollowProfileHelper.track(this.getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + item.id + " contentTitle:" + item.contentTitle + " isContentLock:" + item.isContentLock);
            }
        } else {
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item == null) {
                    continue;
                }
                item.isContentLock = false;
                FollowProfileHelper.track(this.getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + item.id + " contentTitle:" + item.contentTitle + " isContentLock:" + item.isContentLock);
            }
        }
        if (isRefreshUI && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean tryFollowGuide(boolean shouldFetch, boolean needRefresh) {
        if (!FollowProfileHelper.isDynamicEnabled()) {
            return false;
        }
        if (shouldFetch) {
            if (pageType == 10) {
                return showStarDialog(needRefresh, 0, "dynamics");
            } else if (pageType == 18) {
                return showStarDialog(needRefresh, 1, "dynamics");
            }
        }
        return false;
    }

    public void onEventMainThread(FollowChangeEvent event) {
        // Follow changes made from the dynamics list or detail pages update the posts without
        // marking private posts as changed. Changes from anywhere else mark them.
        if (isHostInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        if ("dynamics_detail".equals(event.source) || "dynamics_list".equals(event.source)) {
            updateFollowState(event.action, event.userId, false);
        } else {
            updateFollowState(event.action, event.userId, true);
        }
    }

    private void updateFollowState(int isFollow, long userId, boolean updatePriority) {
        // Matches on the star's userId. Every post gets the new followed flag, and private posts
        // whose flag flips are marked as changed first when updatePriority is set.
        if (detailEntity == null || detailEntity.list == null) {
            return;
        }
        if (starInfo != null && starInfo.userId == userId) {
            starInfo.followed = (isFollow == 1);
            for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list) {
                if (updatePriority && item.isPrivate()) {
                    if ((item.followed && isFollow != 1) || (!item.followed && isFollow == 1)) {
                        item.followStateChanged = true;
                    }
                }
                item.followed = (isFollow == 1);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void clearFollowState(long userId) {
        // Matches on the star's kugouId, unlike updateFollowState, and clears the changed mark on
        // every post.
        if (detailEntity == null || detailEntity.list == null){
            return;
        }
        if (starInfo != null && starInfo.kugouId == userId){
            for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list){
                item.followStateChanged = false;
            }
        }
    }

    private void refreshLikeView(DynamicsDetailEntity.DynamicsItem item) {
        // Rebinds only the like views of a row currently laid out, found through its id tag. A
        // count of zero shows a fixed label instead of the number.
        if (TextUtils.isEmpty(item.id)) {
            return;
        }
        View view = recyclerView.findViewWithTag(item.id);
        if (view == null) {
            return;
        }
        TextView likeCountTxt = (TextView) view.findViewById(R.id.LikeCountViewId);
        ShineButton likeImage = (ShineButton) view.findViewById(R.id.LikeButtonViewId);
        ImageView likeIcon = (ImageView) view.findViewById(R.id.LikeIconViewId);
        likeCountTxt.setText(item.likeCnt == 0 ? "点赞" : NumberFormatUtils.formatLikeCount(item.likeCnt));
        DynamicsAdapter.bindLikeState(getActivity(), likeImage, likeIcon, likeCountTxt, item);
    }

    private void toggleLikeState(DynamicsDetailEntity.DynamicsItem item) {
        // A liked post with 5 likes becomes unliked with 4, and an unliked post with 5 becomes
        // liked with 6.
        if (item.isLike == 1) {
            item.likeCnt--;
            item.isLike = 0;
        } else {
            item.likeCnt++;
            item.isLike = 1;
        }
    }

    public void onEventMainThread(RedPacketEvent event) {
        // Updates only the first post with this id that has a red packet. The event type chooses
        // which red-packet field receives the value.
        if (isHostInvalid() || event == null || TextUtils.isEmpty(event.dynamicId) || recyclerView == null || items.size() <= 0) {
            return;
        }

        for (DynamicsDetailEntity.DynamicsItem item : items) {
            if (item == null || TextUtils.isEmpty(item.id) || !event.dynamicId.equals(item.id) || item.redPacket == null) {
                continue;
            }
            if (event.type == RedPacketEvent.TYPE_REPLACE) {
                item.redPacket = event.redPacket;
            } else if (event.type == RedPacketEvent.TYPE_FETCH_COUNT) {
                item.redPacket.fetchCnt = event.value;
            } else if (event.type == RedPacketEvent.TYPE_FINISHED) {
                item.redPacket.finished = event.value;
            } else if (event.type == RedPacketEvent.TYPE_RECEIVED) {
                // When the current user's receipt includes a comment and the value goes up by
                // exactly 1, for example 0 to 1, the comment count also goes up by one.
                if (event.isCurrentUser && event.hasComment && event.value - item.redPacket.received == 1) {
                    item.commentCnt++;
                }
                item.redPacket.received = event.value;
            } else if (event.type == RedPacketEvent.TYPE_IS_RECEIVER) {
                item.redPacket.isReceiver = event.value;
            } else if (event.type == RedPacketEvent.TYPE_EXPIRED) {
                item.redPacket.expired = event.value;
            }
            if (event.needRefresh) {
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (isHostInvalid()) {
            return;
        }
        pendingRefresh = true;
    }

    @Override
    public void onEventMainThread(LoginUserInfoEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 1 clears the top flag on the matching item only. Any other code sets it on the
     * matching item and clears it on every other item, so at most one item stays on top.
     */
    public void onEventMainThread(ErrorCodeEvent event) {
        if (event == null || TextUtils.isEmpty(event.message) || isHostInvalid()) {
            return;
        }
        // The event message holds the post id. Cancelling stops at the first match and rebinds
        // only that row.
        int size = items.size();
        if (event.code == 1) { //取消置顶
            for (int i = 0; i < size; i++) {
                DynamicsDetailEntity.DynamicsItem item = items.get(i);
                if (event.message.equals(item.id)) { //找到需要取消置顶的动态
                    item.isTop = 0;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        } else { //置顶
            for (int i = 0; i < size; i++) {
                DynamicsDetailEntity.DynamicsItem item = items.get(i);
                if (event.message.equals(item.id)) { //找到置顶的动态
                    item.isTop = 1;
                } else {
                    if (item.isTop == 1) {
                        item.isTop = 0;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(LikeChangeEvent event) {
        // A post id is preferred over a video id. Only the parts that differ are updated, both on
        // the post and on its row, if the row is laid out.
        if (isHostInvalid() || adapter == null) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = null;
        if (!TextUtils.isEmpty(event.dynamicId)) {
            item = findItemById(event.dynamicId);
        } else if (!TextUtils.isEmpty(event.videoId)) {
            item = findShortVideoItem(event.videoId);
        }
        if (item != null) {
            boolean isDiffCount = item.likeCnt != event.likeCount;
            boolean isDiffIsLike = item.isLike != event.isLike;
            if (isDiffCount || isDiffIsLike) {
                item.likeCnt = event.likeCount;
                item.isLike = event.isLike;
                View view = recyclerView.findViewWithTag(item.id);
                if (view != null) {
                    boolean isLiked = event.isLike == 1;
                    ShineButton likeButton = (ShineButton) view.findViewById(R.id.LikeButtonViewId);
                    ImageView likeIcon = (ImageView) view.findViewById(R.id.LikeIconViewId);
                    TextView likeCountView = (TextView) view.findViewById(R.id.LikeCountViewId);
                    if (likeButton != null && likeIcon != null && likeCountView != null) {
                        if (isDiffCount) {
                            likeCountView.setText(item.likeCnt == 0 ? "点赞" : NumberFormatUtils.formatCount(item.likeCnt));
                        }
                        if (isDiffIsLike) {
                            if (likeButton.isChecked() != isLiked) {
                                likeButton.setChecked(isLiked);
                            }
                            DynamicsAdapter.bindLikeState(getActivity(), likeButton, likeIcon, likeCountView, item);
                        }
                    }
                }
            }
        }
    }

    public DynamicsDetailEntity.DynamicsItem findItemById(String id) {
        // Searches `detailEntity.list`, which also holds posts inserted by "more videos" that are
        // not in `items`.
        if (detailEntity == null || detailEntity.list == null) {
            return null;
        }
        for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list) {
            if (item != null && item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public DynamicsDetailEntity.DynamicsItem findShortVideoItem(String id) {
        // Only content type 3 posts with a matching short video id are returned.
        if (detailEntity == null || detailEntity.list == null) {
            return null;
        }
        for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list) {
            if (item != null
                    && item.contentType == 3
                    && item.shortVideoEntity != null
                    && item.shortVideoEntity.id != null
                    && item.shortVideoEntity.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void refreshList() {
        // Does nothing before the view exists. Otherwise it scrolls to the top, reloads the first
        // page and stops playback.
        if (recyclerView != null && pagingDelegate != null) {
            recyclerView.scrollToPosition(0);
            pagingDelegate.loadPage(true);
            if (feedScrollDelegate != null) {
                feedScrollDelegate.stopPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagingDelegate != null) {
            pagingDelegate.release();
        }
        if(feedScrollDelegate != null) {
            feedScrollDelegate.release();
        }
        likeDelegate.markDestroyed();
        shortVideoLikeDelegate.markDestroyed();
        if (adapter != null) {
            adapter.release();
        }
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
            foldListener = null;
        }
    }

    /**
     * Paging logic backed by ListPageBase. pageIndex numbers the posts across pages through
     * realDataIndex and restarts at 0 on each refresh.
     */
    private class PagingDelegate extends ListPageBase {

        int pageIndex;

        public PagingDelegate(Activity activity, int flag) {
            super(activity, flag);
            pageIndex = 0;
        }

        @Override
        public void loadPage(boolean refresh) {
            super.loadPage(refresh);
            pagingDelegate.setShowLoading(true);
        }

        @Override
        public boolean hasMore() {
            return hasNextPage;
        }

        @Override
        protected void requestPage(final PageRequest request) {
            setPageId(pageId);
            if (request.isRefresh()) {
                if (FAConstant.isNewUserBlockEnabled()) {
                    if(!isSelfStar) {
                        fetchBlacklistThenLoad(request);
                    } else{
                        requestDynamics(request);
                    }
                }else {
                    requestDynamics(request);
                }
            } else {
                requestDynamics(request);
            }
        }

        private void fetchBlacklistThenLoad(final PageRequest request) {
             // A blacklisted or blocked relation hides the list, shows the matching tips and
             // passes the relation to the adapter, without loading. Failures and network errors
             // fall through to loading.
             BlacklistRequest.getBlackRelation(starKugouId, new ResponseCallback<NewRelationEntity>() {
                 @Override
                 public void onSuccess(NewRelationEntity data) {
                     onRelationLoaded(data);
                 }

                 void onRelationLoaded(NewRelationEntity entity){
                     if(isHostDestroyed()) {
                         return;
                     }
                     isBlackListed = RelationHelper.getInstance().isBlacklisted(entity);
                     isBlocked = RelationHelper.getInstance().isBlockedByOther(entity);

                     if(isBlackListed || isBlocked) {
                         if(recyclerView != null){
                             recyclerView.setVisibility(View.GONE);
                         }
                         if(blackListTipsLayout != null) {
                             blackListTipsLayout.setVisibility(View.VISIBLE);
                             blackListTipsLayout.setTipsType(isBlackListed ? BlackListTipsLayout.TYPE_BLACKLIST :  BlackListTipsLayout.TYPE_BLOCKED);
                         }
                         if(adapter != null){
                             adapter.setRelation(entity);
                         }
                     } else{
                         requestDynamics(request);
                     }
                 }

                 @Override
                 public void onFail(Integer errCode, String errMsg) {
                     if(isHostDestroyed()) {
                         return;
                     }
                     requestDynamics(request);
                 }

                 @Override
                 public void onNetworkError() {
                     if(isHostDestroyed()) {
                         return;
                     }
                     requestDynamics(request);
                 }
             });
            }

        private void requestDynamics(final PageRequest request) {
            // A second request while one is loading is dropped, not queued.
            if(isLoading){
                return;
            }
            isLoading = true;
            ResponseCallback callback = (new ResponseCallback<DynamicsDetailEntity>() {
                @Override
                public void onSuccess(DynamicsDetailEntity data) {
                    onEntityLoaded(data);
                }

                void onEntityLoaded(final DynamicsDetailEntity entity) {
                    isLoading = false;
                    if (isHostDestroyed()) {
                        return;
                    }
                    dispatchLoaded(entity, request);
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    isLoading = false;
                    if (isHostDestroyed()) {
                        return;
                    }
                    // This one error code is treated as an empty result instead of a failure, so
                    // the empty state shows.
                    if (errCode.intValue() == 100040246) {
                        dispatchLoaded(null, request);
                    } else {
                        onRequestFailed(errCode, errMsg);
                    }
                }

                @Override
                public void onNetworkError() {
                    isLoading = false;
                    if (isHostDestroyed()) {
                        return;
                    }
                    onNetworkFailure(request);
                }
            });
            // Page type 19 is paged by page number only. All other types also send a cursor taken
            // from the last loaded post.
            if (pageType == 19) {
                HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform_business_service/star_dynamic/v3/highListInRoom").setConfigKey(HttpRequestType.HIGH_LIST_IN_ROOM).addParam("page", Integer.valueOf(request.getPage())).addParam("starKugouId", Long.valueOf(starKugouId)).build().request(callback);
            } else {
                int lastPage = request.getPage();
                String lastDynamicId = "";
                long lastDynamicTime = 0;
                // Page 1 sends an empty lastId and lastTime. Page 2, with a last post of id X and
                // time T, sends X and T, and a time of 0 is sent as an empty string.
                if (lastPage > 1 && items.size() > 0) {
                    lastDynamicId = items.get(items.size() - 1).id;
                    lastDynamicTime = items.get(items.size() - 1).addTime;
                }
                HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform_business_service/star_dynamic/v3/listInRoom").setConfigKey(HttpRequestType.LIST_IN_ROOM).addParam("lastTime", lastDynamicTime > 0 ? String.valueOf(lastDynamicTime) : "").addParam("starKugouId", Long.valueOf(starKugouId)).addParam("pageNum", Integer.valueOf(request.getPage())).addParam("lastId", lastDynamicId).build().request(callback);
            }
        }

        private void dispatchLoaded(final DynamicsDetailEntity entity, final PageRequest request) {
            // Only a page-17 refresh waits for the local cache. Every other load applies at once
            // with whatever `cachedItems` holds.
            if (pageType != 17 || !request.isRefresh()) {
                applyLoadedPage(entity, request);
                return;
            }
            dynamicsManager.loadCachedItems(new DynamicsItemsCallback() {
                @Override
                public void onItemsLoaded(List<DynamicsDetailEntity.DynamicsItem> list) {
                    cachedItems = list;
                    applyLoadedPage(entity, request);
                }
            });
        }

        public void refreshEmptyState() {
            // Shows the empty view when the adapter has no rows, and the content otherwise.
            if (isDataEmpty()) {
                showEmptyView();
                return;
            }
            showContent();
        }

        private void applyLoadedPage(final DynamicsDetailEntity entity, final PageRequest request) {
            // Playback stops before the rows change, and autoplay is rechecked at the end once the
            // new rows are bound.
            if (feedScrollDelegate != null) {
                feedScrollDelegate.stopPlay();
            }
            if (entity != null && entity.list != null && entity.list.size() > 0) {
                // Posts from a push source are flagged so the adapter can treat them differently.
                if (fromSource == FABundleConstant.DYNAMIC_FROM_PUSH) {
                    for (final DynamicsDetailEntity.DynamicsItem item : entity.list) {
                        if (item != null) {
                            item.isFromPush = 1;
                        }
                    }
                }
                // Private posts are hidden on page type 10 when both switches are on and the
                // viewer is logged out or is not the star. If the page has no star info, a
                // logged-in viewer gets no filtering.
                boolean shouldFilterPrivate = (
                        pageType == 10
                        && FAConstant.isPrivateFilterEnabled()
                        && LiveRoomInOneStaticCache.isHidePrivateDynamics()
                        && (!GlobalUser.isLogin() || (entity.starInfo != null && GlobalUser.getKugouId() != entity.starInfo.kugouId)));

                if (shouldFilterPrivate) {
                    Iterator<DynamicsDetailEntity.DynamicsItem> iterator = entity.list.iterator();
                    while (iterator.hasNext()) {
                        final DynamicsDetailEntity.DynamicsItem item = iterator.next();
                        if (item.isPrivate()) {
                            iterator.remove();
                        }
                    }
                }
                // A refresh resets the numbering, the adapter and the detail entity. A later page
                // is instead cleared of posts that are already loaded.
                if (request.isRefresh()) {
                    pageIndex = 0;
                    adapter.clearData();
                    adapter.resetState();
                    setDetailEntity(null);
                } else {
                    removeDuplicateItems(entity.list);
                }
                // Numbering continues across pages. If page one numbers posts 0 to 9, page two
                // starts at 10. Posts get star info and numbers only when the response carries a
                // star.
                if (entity.starInfo != null && entity.starInfo.kugouId > 0) {
                    adapter.setStarInfo(entity.starInfo);
                    adapter.setIdolFans(entity.isIdolFans == 1);
                    starInfo = entity.starInfo;
                    for (final DynamicsDetailEntity.DynamicsItem item : entity.list) {
                        if (item != null) {
                            item.starInfo = starInfo;
                            item.realDataIndex = pageIndex;
                            ++pageIndex;
                        }
                    }
                }
                applyFollowState(starInfo, entity.list);
                applyBoughtIds(entity);
                hasNextPage = (entity.hasNext == 1);

                List<DynamicsDetailEntity.DynamicsItem> combineItems = null;
                // The merged list, cached posts and page posts together, is added to both `items`
                // and the detail entity so the two stay in step.
                combineItems = dynamicsManager.mergeItems(cachedItems, entity.list);

                items.addAll(combineItems);
                appendItems(combineItems);

                if (DynamicsListFragment.this.getUserVisibleHint()) {
                    reportVisibleDelayed();
                }
            } else {
                // An empty refresh shows the cached posts alone, taking the star info from the
                // first of them, and then forgets the cache. With no cache, the detail entity is
                // cleared.
                if (request.isRefresh()) {
                    adapter.clearData();
                    if (cachedItems != null && !cachedItems.isEmpty()) {
                        items.addAll(cachedItems);
                        appendItems(cachedItems);
                        adapter.setStarInfo(cachedItems.get(0).starInfo);
                        starInfo = cachedItems.get(0).starInfo;
                        cachedItems = null;
                    } else {
                        setDetailEntity(null);
                    }
                }
                hasNextPage = (entity != null && entity.hasNext == 1);
            }
            // The stay timer is started after the first load, once the star info is known.
            if (!firstLoadDone && tabShown) {
                reportStarEnter();
            }
            firstLoadDone = true;

            // The lock flags are recomputed for the new posts without rebinding, then every row is
            // rebound once.
            onFollowStateChanged(Boolean.valueOf(isFollowed), Boolean.valueOf(false));
            adapter.notifyDataSetChanged();

            onLoadSuccess(items.size(), false, System.currentTimeMillis());
            scrollToLocateItem();
            // The poke status is fetched only on a refresh of page type 10.
            if (request.isRefresh() && pageType == 10) {
                fetchPokeStatus();
            }
            if (feedScrollDelegate != null) {
                feedScrollDelegate.checkAutoPlay(true);
            }
        }

        private void onNetworkFailure(PageRequest request) {
            // Clearing the locate id means a later successful load does not jump to the old post.
            locDynamicId = "";
            showNetworkError();
            FxToast.show(getHostActivity(), "网络似乎不太好哦", 0, 0);

            if (feedScrollDelegate != null) {
                feedScrollDelegate.checkAutoPlay(true);
            }
        }

        private void onRequestFailed(Integer code, String msg) {
            // Passes the server error to the base class, which shows the failure, then rechecks
            // autoplay.
            locDynamicId = "";
            onLoadFail(false, code, msg);

            if (feedScrollDelegate != null) {
                feedScrollDelegate.checkAutoPlay(true);
            }
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter != null && adapter.getItemCount() <= 0;
        }
    }
}
