/*
 * Shows a user's highlight playback videos as a paged grid, loaded through the inner
 * DynamicsPageLoader, whose requests go out via DynamicsProtocol and return through
 * ListDataCallback into handleDataLoaded. Loaded items are kept in two places: dynamicsItems,
 * which backs the adapter, and detailEntity.list, which openFullScreen and the LikeChangeEvent and
 * FollowChangeEvent handlers read. In another user's space, a relation check can hide the list
 * behind blacklist tips, a filter row picks a tag and reloads, and the follow state can lock every
 * item after the first three. The onEventMainThread handlers and the fold listener update items,
 * flags and the span count, and onResume applies refreshes that list-change events queued earlier.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsListAdapter;
import com.zaltatro.allinone.watch.dynamic.adapter.HighLightFilterAdapter;
import com.zaltatro.allinone.watch.dynamic.delegate.HighLightFilterDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.ListScrollDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterItemEntity;
import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.RecyclerPaddingHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NoneNullArrayList;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankRequester;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget.ContentLockChecker;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.HightLightPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomSwitch;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.router.FABundleConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@PageInfoAnnotation(id = 763770057)
public class HighLightPlaybackFragment extends BaseUserInfoTabFragment implements DynamicsListAdapter.ItemActionListener,
        ListScrollDelegate.ListScrollCallback, ContentLockChecker {
    private int fromType = 1;// 默认是1
    /**
     * Id of the user whose videos are listed. It is -1 when the arguments lack it, and it is then
     * filled later by notifyUserInfoChange.
     */
    private long starKugouId;
    private boolean isOwnSpace;
    private DynamicsDetailEntity detailEntity;
    /**
     * Drives paging, loading and empty views. It is created in onCreateView, so it is null before
     * the view exists, which is why most callers check it.
     */
    private DynamicsPageLoader pageLoader;
    private RecyclerView recyclerView;
    private FixGridLayoutManager gridLayoutManager;
    private View statsContainer;
    private TextView playCountText;
    private TextView playUserCountText;
    private DynamicsListAdapter adapter;
    /**
     * Backs the adapter directly. It is appended on every successful page and deduplicated by id
     * on load-more pages.
     */
    private final List<DynamicsDetailEntity.DynamicsItem> dynamicsItems = new ArrayList<>();
    /**
     * Set from the last response's hasNext. The scroll listener reads it through
     * pageLoader.hasMore() to decide whether to load more.
     */
    private boolean hasNextPage;
    private DynamicsDetailEntity.StarInfo starInfo;
    /**
     * Guards the list request: requestData returns at once while it is true, and ListDataCallback
     * clears it on success, failure or network error.
     */
    private boolean isRequestingData;
    /**
     * Page id passed to setPageId before every page request.
     */
    private int loaderTag = 663523815;
    private HighLightFilterDelegate filterDelegate;
    /**
     * Count of unpublished videos reported on the own highlight tab. It keeps isDataEmpty false
     * while the list has no items.
     */
    private int noPublishCount;
    /**
     * needRefresh and needClearList are queued by UserHLVideoListChangeEvent and only acted on in
     * applyPendingRefresh, on a resume while the tab is visible.
     */
    private boolean needRefresh = false;
    /**
     * Starts true so that the first onResume passes its guard and may apply pending refreshes.
     */
    private boolean isPaused = true;
    private boolean isUserVisible = false;
    private boolean needClearList = false;
    private boolean needBottomPadding;
    /**
     * Separate from isRequestingData: it only stops a second musical-notes rank query from
     * starting while one is still in flight.
     */
    private boolean isRequesting = false;
    private boolean isFromLiveRoomTitle = false;
    /**
     * True when the viewer must follow to see every item. onFollowStateChanged sets it, and the
     * filter listener passes it to tryFollowGuide.
     */
    private boolean isContentLocked = false;

    /**
     * The two relation flags together decide whether the list or the blacklist tips is shown.
     * Either one being true hides the list.
     */
    private boolean isBlacklisted = false;
    private boolean isBlockedByOther = false;

    private TextView followText;
    private BlackListTipsLayout blackListTips;

    /**
     * Grid column count: 3 by default, and 4 when fromType is 3 on a tablet and the overlay host
     * is visible.
     */
    private int spanCount=3;
    private FoldableHost.ScreenFoldListener screenFoldListener;
    private OverlayHost roomConfig = null;
    /**
     * Time of the last accepted openFullScreen call, used for a one-second debounce on top of the
     * 500 ms click throttle.
     */
    private long last = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The own-space check compares the logged-in id with this argument, so a missing id
            // (-1) never counts as the user's own space.
            starKugouId = getArguments().getLong(FABundleConstant.HIGHLIGHT_PLAYBACK_KUGOU_ID, -1);
            isOwnSpace = GlobalUser.isLogin() && GlobalUser.getKugouId() == starKugouId;
            fromType = getArguments().getInt(FABundleConstant.HIGHLIGHT_PLAYBACK_FROM);
            needBottomPadding = getArguments().getBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", false);
            isFromLiveRoomTitle = getArguments().getBoolean("IS_FROM_LIVEROOM_TITLE", false);
        }
        // The filter row only exists when viewing another user's space with the switch on. Every
        // later use of filterDelegate checks it for null.
        if (!isOwnSpace && LiveRoomSwitch.isEnabled()) {
            filterDelegate = new HighLightFilterDelegate(getActivity(), fromType, new HighLightFilterListener(this));
        }

        // On tablets, fromType 2 and 3 listen for fold changes. For fromType 3 without fold
        // support the method returns here, so no listener is registered and spanCount stays 3.
        if ((fromType == 3 || fromType == 2) && DisplayUtils.isTablet()) {

            if (fromType == 3 && !FoldableChecker.isFoldSupported()) {
                return;
            }

            roomConfig = CoreProvider.getProvider().getOverlayHost();
            if(fromType == 3) {
                // Four columns while the overlay host is visible, otherwise three. The same rule
                // is applied again on each fold change.
                spanCount=roomConfig != null && roomConfig.isVisible() ? 4 : 3;
            }
            if (screenFoldListener == null) {
                screenFoldListener = new FoldableHost.ScreenFoldListener() {
                    @Override
                    public void onScreenFoldChanged(Config config) {
                        // Runs on fold changes. It skips everything until both the adapter and the
                        // overlay host exist, and it swallows any exception so that a layout
                        // update cannot crash the callback.
                        try {
							if (adapter == null || roomConfig == null) {
								return;
							}
							if(fromType== 3) {
								spanCount = roomConfig.isVisible() ? 4 : 3;
								if (gridLayoutManager != null) {
									gridLayoutManager.setSpanCount(spanCount);
									adapter.setLayoutMode(fromType, spanCount);
								}
							}else if(fromType== 2){
                               // fromType 2 keeps its span count and only reapplies the adapter's
                               // layout mode.
                               if(gridLayoutManager!=null){
                                   adapter.setLayoutMode(fromType, spanCount);
                               }
                            }
							adapter.notifyDataSetChanged();
						}catch (Exception e){
						}
                    }
                };
            }
            // Registration is paired with unregisterScreenFoldListener in onDestroy.
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), screenFoldListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.high_light_playback_fragment, container, false);
        // The loader's content view is the inflated root, which is then cast to RecyclerView, so
        // the layout's root must be the RecyclerView.
        pageLoader = new DynamicsPageLoader(getActivity(), 1);
        pageLoader.setShowEmpty(true);
        pageLoader.getEmptyHelper().setLeftPadding(0);
        pageLoader.getEmptyHelper().setTopPadding(0);
        pageLoader.getEmptyHelper().setRightPadding(0);
        pageLoader.getEmptyHelper().setBottomPadding(0);
        pageLoader.setContentView(rootView);
        // Pull-to-refresh is off. Refreshes come only from code paths that call
        // pageLoader.refresh.
        pageLoader.setRefreshEnabled(false);
        updateEmptyText();

        recyclerView = (RecyclerView) pageLoader.getContentView();
        recyclerView.setNestedScrollingEnabled(true);

        addScrollListener();

        // The adapter is built on the shared dynamicsItems list, so filling that list and calling
        // notifyDataSetChanged is how new items appear.
        adapter = new DynamicsListAdapter(isHighLightTab(), dynamicsItems, this);
        adapter.setLayoutMode(fromType, spanCount);
        adapter.setContentLockChecker(this);
        adapter.setItemActionListener(this);
        recyclerView.setAdapter(adapter);
        // The layout manager is created here, after spanCount may have been changed in onCreate,
        // so the grid starts with the right column count.
        initLayoutManager();
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
        if (needBottomPadding) {
            RecyclerPaddingHelper.applyBottomPadding(getContext(), recyclerView);
        }
        if (filterDelegate != null) {
            filterDelegate.bindView(rootView);
        }
        // blackListTips is only looked up in another user's space with the feature on. Otherwise
        // it stays null, which the blacklist handlers check.
        if (FAConstant.isNewUserBlockEnabled() && !isOwnSpace) {//我的空间页面不需要展示
            blackListTips = rootView.findViewById(R.id.BlackListTipsViewId);
            // Dark colours are used only for fromType 2 in night mode. Every other case gets white
            // with grey text.
            if(NightModeManager.getInstance().isNightMode()&&fromType== 2){
                blackListTips.setBackgroundResource(R.color.dark_background);
                blackListTips.setTextColorRes(R.color.white);
            }else{
                blackListTips.setBackgroundResource(R.color.white);
                blackListTips.setTextColorRes(R.color.gray_text);
            }
        }
        return rootView;
    }
    private void initLayoutManager() {
        gridLayoutManager = new FixGridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playCountText = view.findViewById(R.id.play_count_text);
        playUserCountText = view.findViewById(R.id.play_user_count_text);
        statsContainer = view.findViewById(R.id.play_statistic_layout);

        followText = view.findViewById(R.id.high_light_edit_entry);
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the 500 ms click throttle with onItemClick and onLoginClick, so rapid
                // taps on any of them are dropped.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                DorvatiaRouter.showUserHighLightVideoEdit(getActivity(), 1, 1);
            }
        });

        applySkin();

        // The first load starts only when the user id is already known. Otherwise
        // notifyUserInfoChange starts it once the profile arrives.
        if (starKugouId > 0 && pageLoader != null) {
            pageLoader.refresh(false);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void updateEmptyText() {
        // The three branches pick the empty text: fromType 2 always gets the generic text, and
        // other types get the own-space text only when isOwnSpace is true.
        if (isHostInvalid()) return;
        int titleId;
        if(fromType == 2) {
            titleId = R.string.high_light_empty_tips;
        } else if (isOwnSpace) {
            titleId = R.string.my_high_light_empty_tips;
        } else {
            titleId = R.string.high_light_empty_tips;
        }
        pageLoader.getEmptyHelper().setEmptyText(AppFacade.getApplication().getText(titleId));
    }

    private void applySkin() {
        FontManager fontManager = FontManager.getInstance(DorvatiaRouter.getApplication());
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), playCountText);
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), playUserCountText);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more only works when the layout manager is a LinearLayoutManager. For any
                // other manager this branch is skipped.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // 处理上拉加载
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    // Loads more once the last item is visible. For example, with 30 items and
                    // last visible position 29, visibleCount is 30, which meets 30, so loadMore
                    // runs if hasNextPage is set.
                    int visibleCount = lastVisibleItem + 1;
                    if (visibleCount >= totalItemCount && pageLoader.hasMore()) {
                        pageLoader.loadMore(true);
                    }
                }
            }

        });
    }

    @Override
    public void onItemClick(DynamicsDetailEntity.DynamicsItem item, int index) {
        // Passes 0 as the from value. openFullScreen then applies its own one-second debounce.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        openFullScreen(item, index, 0);
    }
    public void openFullScreen(DynamicsDetailEntity.DynamicsItem item, int index, int from) {
        // The timestamp is updated before the null and busy checks, so even a rejected call blocks
        // another one for one second.
        if (System.currentTimeMillis() - last < 1000) {
            return;
        }
        last = System.currentTimeMillis();
        if (item == null) {
            return;
        }
        if (LiveRoomGuard.blockIfBusy(getActivity())) {
            return;
        }
        ArrayList<DynamicsDetailEntity.DynamicsItem> itemList = new ArrayList<>();
        int realIndex = 0;
        // Builds the swipeable list from detailEntity.list, keeping only items that
        // canJumpToFullScreen, and finds the clicked item's index in that filtered list. For
        // example, with [A not jumpable, B, C] and C clicked, itemList is [B, C] and realIndex is
        // 1. If the item's id is not found, realIndex stays 0.
        if (detailEntity != null && detailEntity.list != null) {
            for (int i = 0; i < detailEntity.list.size(); i++) {
                DynamicsDetailEntity.DynamicsItem temp = detailEntity.list.get(i);
                if (temp != null && temp.canJumpToFullScreen()) {
                    itemList.add(temp);
                    // item.id is dereferenced here, so a clicked item needs a non-null id whenever
                    // detailEntity has a list.
                    if (item.id.equals(temp.id)) {
                        realIndex = itemList.size() - 1;
                    }
                }
            }
        } else {
            itemList.add(item);
        }
        // Maps fromType to the full-screen type: 3 gives 20, 1 gives 19, and every other value
        // gives 17.
        int type;
        if(fromType== 3){
            type = 20;
        }else if(fromType== 1) {
                type = 19;
        }else{
            type=17;
        }
        // Passes both realIndex, the position in the filtered list, and index, the adapter
        // position, along with the loader's current page.
        FullScreenActivityParams params = FullScreenActivityParams.create(type, realIndex, pageLoader.getCurrentPage(), index, from);
        params.setStarKugouId(starKugouId);
        params.setStatus(1);
        DorvatiaRouter.showDynamicsFullScreen(getActivity(), itemList, params);
    }

    @Override
    public void onLoginClick() {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        DorvatiaRouter.showUserHighLightVideoEdit(getActivity(), 2, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isPaused guard makes repeated onResume calls do nothing. Pending refreshes are
        // applied only when the tab is also marked visible.
        if (!isPaused) {
            return;
        }
        isPaused = false;
        if (isUserVisible) {
            applyPendingRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only the first pause after a resume changes state.
        if (isPaused) {
            return;
        }
        isPaused = true;
    }

    private void applyPendingRefresh() {
        // A queued clear empties both the adapter list and detailEntity.list and resets the
        // adapter's no-publish data. If the list is already empty, the method returns here, so
        // needClearList stays set and needRefresh is not handled on this call.
        if (needClearList) {
            if (dynamicsItems.size() == 0) {
                return;
            }
            needClearList = false;
            adapter.setNoPublishCount(0);
            adapter.setNoPublishImageUrl("");
            dynamicsItems.clear();
            if (detailEntity != null && detailEntity.list != null) {
                detailEntity.list.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // A queued refresh scrolls to the top and reloads through scrollToTop.
        if (this.needRefresh) {
            this.needRefresh = false;
            pageLoader.setShowLoading(false);
            scrollToTop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab's visibility is stored for onResume and for isTabSelected.
        this.isUserVisible = isVisibleToUser;
    }

    @Override
    public boolean isRequesting() {
        return isRequestingData;
    }

    @Override
    public boolean isTabSelected() {
        return isUserVisible;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    /**
     * The "own highlight tab" is the viewer's own space with fromType 3. It switches the request,
     * the statistics and the no-publish handling.
     */
    private boolean isHighLightTab() {
        return isOwnSpace && fromType == 3;
    }

    private void loadMusicalNotesNum(String ids) {
        // ids is a comma-joined list of gold-song content ids built in handleDataLoaded, such as
        // "a,b". Nothing is sent when it is empty or a query is already running.
        if (!FAConstant.isGoldSongRankEnabled()) return;

        if (!TextUtils.isEmpty(ids) && !isHostInvalid() && !isRequesting) {
            isRequesting = true;
            VideoRankRequester.INSTANCE.queryVideoRankInfo(getActivity(), ids, 1, new NetworkCallbacks.EntityCallback<List<VideoRankInfoEntity>>() {
                @Override
                public void onSuccess(List<VideoRankInfoEntity> list) {
                    isRequesting = false;
                    if (!isHostInvalid() && list != null && !list.isEmpty() && !dynamicsItems.isEmpty()) {
                        // Maps each returned video id to its count, then writes the count onto
                        // every item whose contentIds matches that video id. Items without a match
                        // keep their old value.
                        Map<String, Long> playCountMap = new HashMap<>();
                        for (VideoRankInfoEntity entity : list) {
                            if (entity == null) {
                                continue;
                            }
                            playCountMap.put(entity.getVideoId(), entity.getNum());
                        }
                        for (DynamicsDetailEntity.DynamicsItem item : dynamicsItems) {
                            if (item == null) {
                                continue;
                            }
                            Long value = playCountMap.get(item.contentIds);
                            if (value != null) {
                                item.musicalNotesNum = value;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    isRequesting = false;
                }

                @Override
                public void onNetworkError() {
                    isRequesting = false;
                }
            });
        }
    }

    @Override
    public void onFollowStateChanged(Boolean isFollowed, Boolean isRefreshUI) {
        super.onFollowStateChanged(isFollowed, isRefreshUI);

        if (isHostInvalid()) {
            return;
        }

        // Each early return below clears the lock: replay gating off, fromType other than 1 or 2,
        // the viewer's own space, or no room id.
        if (!FollowProfileHelper.isReplayEnabled()) {
            isContentLocked = false;
            return;
        }

        if (fromType != 2 && fromType != 1) {
            isContentLocked = false;
            return;
        }

        if (isOwnSpace) {// 自己的空间不需要限制
            isContentLocked = false;
            return;
        }

        if (roomId <= 0) {
            isContentLocked = false;
            return;
        }

        // Locked unless the viewer is logged in and follows the user.
        if (GlobalUser.isLogin() && isFollowed) {
            isContentLocked = false;
        } else {
            isContentLocked = true;
        }

        FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> mIsContentLock:" + isContentLocked + " isFollowed：" + isFollowed + " isRefreshUI:" + isRefreshUI);

        if (!CollectionUtils.isEmpty(dynamicsItems)) {

            if (isContentLocked) {
                // When locked, only the first three items with a non-empty id stay open. For
                // example, ids a, b, (empty), c, d give showCount 1, 2, skipped, 3, 4, so only d
                // is locked. Items without an id are never locked.
                int showCount = 0;
                for (DynamicsDetailEntity.DynamicsItem item : dynamicsItems) {
                    if (item == null) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(item.id)) {
                        showCount++;

                        if (showCount > 3) {
                            item.isContentLock = true;
                        } else {
                            item.isContentLock = false;
                        }
                    } else {
                        item.isContentLock = false;
                    }

                    FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + item.id + " contentTitle:" + item.contentTitle + " isContentLock:" + item.isContentLock);
                }
            } else {
                for (DynamicsDetailEntity.DynamicsItem item : dynamicsItems) {
                    if (item == null) {
                        continue;
                    }
                    item.isContentLock = false;
                    FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + item.id + " contentTitle:" + item.contentTitle + " isContentLock:" + item.isContentLock);
                }
            }
            // The adapter is only refreshed when the caller asks. handleDataLoaded passes false
            // and notifies the adapter itself afterwards.
            if (isRefreshUI) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public boolean tryFollowGuide(boolean isContentLock, boolean isManual) {
        // Returns whether a follow dialog was shown, which callers use to stop the action. Only a
        // locked state with fromType 1 (argument 1) or fromType 2 (argument 0) reaches
        // showStarDialog.
        if (!FollowProfileHelper.isReplayEnabled()) {
            return false;
        }
        if (isContentLock) {
            if (fromType == 1) {
                return showStarDialog(isManual, 1, "playback");
            } else if (fromType == 2) {
                return showStarDialog(isManual, 0, "playback");
            }
        }
        return false;

    }

    /**
     * Removes from the incoming page every item that is null or whose id is already in
     * dynamicsItems, so a load-more page never repeats an item. For example, with existing ids {1,
     * 2} and incoming [2, 3, null], only [3] is kept.
     */
    private void removeDuplicateItems(List<DynamicsDetailEntity.DynamicsItem> list) {
        Set<String> set = new HashSet<>();
        for (DynamicsDetailEntity.DynamicsItem item : dynamicsItems) {
            if (item == null) {
                continue;
            }
            set.add(item.id);
        }

        Iterator<DynamicsDetailEntity.DynamicsItem> iterator = list.iterator();// 本次拿到的数据
        while (iterator.hasNext()) {
            DynamicsDetailEntity.DynamicsItem item = iterator.next();
            if (item != null && !set.contains(item.id)) {
                continue;
            }
            iterator.remove();
        }
    }

    private void setDetailEntity(DynamicsDetailEntity detailEntity) {
        this.detailEntity = detailEntity;
    }

    /**
     * Mirrors appended items into detailEntity.list, creating the entity and its list on first use
     * after a refresh has reset detailEntity to null.
     */
    private void appendItems(List items) {
        if (items == null || items.size() < 0) {
            return;
        }
        if (detailEntity == null) {
            detailEntity = new DynamicsDetailEntity();
        }
        if (detailEntity.list == null) {
            detailEntity.list = new NoneNullArrayList<>();
        }
        detailEntity.list.addAll(items);
    }

    /**
     * Matches only when entityType is 1. Any other entity type always returns null.
     */
    private DynamicsDetailEntity.DynamicsItem findItemInList(String id, int entityType) {
        if (dynamicsItems != null && dynamicsItems.size() > 0) {
            for (DynamicsDetailEntity.DynamicsItem item : dynamicsItems) {
                if (item != null && !TextUtils.isEmpty(item.id) && entityType == 1 && id.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Looks items up in dynamicsItems. With onlyUpdateCount, only the like count is replaced.
     * Otherwise the like state is toggled only for events not raised here whose isLike equals the
     * item's current state.
     */
    public void onEventMainThread(DynamicLikeStatEvent event) {
        if (!TextUtils.isEmpty(event.dynamicId) && recyclerView != null) {
            DynamicsDetailEntity.DynamicsItem item = findItemInList(event.dynamicId, event.entityType);
            if (item == null) {
                return;
            }
            if (event.onlyUpdateCount) {
                item.likeCnt = event.likeCount;
            } else {
                if (!event.fromSelf && event.isLike == item.isLike)
                    toggleLike(item);
            }
        }
    }

    /**
     * Searches detailEntity.list rather than dynamicsItems, skipping null items and items without
     * an id.
     */
    public DynamicsDetailEntity.DynamicsItem findDetailItem(String id) {
        if (detailEntity == null || detailEntity.list == null) {
            return null;
        }
        for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list) {
            if (item == null || item.id == null) {
                continue;
            }
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void onEventMainThread(LikeChangeEvent event) {
        if (isHostInvalid() || adapter == null) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = null;
        if (!TextUtils.isEmpty(event.dynamicId)) {
            item = findDetailItem(event.dynamicId);
        }
        if (item == null) {
            return;
        }

        // The item is written only when the count or the like state differs from the event's
        // values.
        boolean isCountChanged = item.likeCnt != event.likeCount;
        boolean isStateChanged = item.isLike != event.isLike;
        if (!isCountChanged && !isStateChanged) {
            return;
        }

        item.likeCnt = event.likeCount;
        item.isLike = event.isLike;
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (isHostInvalid() || event == null) {
            return;
        }
        // Relies on updateStarFollowState to ignore events for users other than the listed star.
        updateStarFollowState(event.action, event.userId);
    }

    public void onEventMainThread(BlackStateEvent event) {
        if (isHostInvalid() || event == null) {
            return;
        }
        // Ignored in the viewer's own space or with the feature off, matching where blackListTips
        // is set up.
        if (!FAConstant.isNewUserBlockEnabled()) {
            return;
        }
        if (isOwnSpace) {
            return;
        }
        // Only the blacklist flag comes from the event. isBlockedByOther keeps the value from the
        // last relation check, so the list stays hidden while either flag is set.
        isBlacklisted = event.blacklisted;

        if (recyclerView != null) {
            recyclerView.setVisibility(isBlacklisted || isBlockedByOther ? View.GONE : View.VISIBLE);
        }
        if (filterDelegate != null) {
            filterDelegate.setVisible(!isBlacklisted && !isBlockedByOther);
        }
        if (blackListTips != null) {
            blackListTips.setVisibility(isBlacklisted || isBlockedByOther ? View.VISIBLE : View.GONE);
            // When both flags are set, the blacklist tips type takes precedence over the blocked
            // type.
            blackListTips.setTipsType(isBlacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
        }

        // Once neither flag blocks the list, page 1 is requested again so the hidden list gets
        // content.
        if (!isBlacklisted && !isBlockedByOther) {
            if (pageLoader != null) {
                pageLoader.load(pageLoader.createPageRequest(true, 1));
            }
        }
    }

    /**
     * Flips the like state and moves the count by one. For example, a liked item with likeCnt 5
     * becomes unliked with 4.
     */
    private void toggleLike(DynamicsDetailEntity.DynamicsItem item) {
        if (item.isLike == 1) {// 取消点赞
            item.likeCnt -= 1;
            item.isLike = 0;
        } else {
            item.likeCnt += 1;
            item.isLike = 1;
            item.isLike = 1;
        }
    }

    private void updateStarFollowState(int focusStatus, long followUserId) {
        if (detailEntity == null || detailEntity.list == null) {
            return;
        }
        // Only applies when the followed user is the star of this list. focusStatus 1 means
        // followed, and any other value means not followed, on starInfo and on every item.
        if (starInfo == null || starInfo.userId != followUserId) {
            return;
        }
        starInfo.followed = focusStatus == 1;
        for (DynamicsDetailEntity.DynamicsItem item : detailEntity.list) {
            item.followed = focusStatus == 1;
        }
    }

    public void onEventMainThread(RefreshDynamicsEvent event) {
        if (event != null && pageLoader != null) {
            // Resets to the first page with scrollToTop, which only runs once both the
            // RecyclerView and the loader exist.
            pageLoader.setShowLoading(false);
            scrollToTop();
        }
    }

    public void onEventMainThread(UserHLVideoListChangeEvent event) {
        // While the host is invalid, events are still recorded for the own highlight tab and
        // dropped for every other tab.
        if (isHostInvalid()) {
            if (!isHighLightTab()) {
                return;
            }
        }
        // Type 1 queues a clear and a refresh, and type 2 queues only a refresh. Both wait for
        // applyPendingRefresh on the next visible resume.
        if (event.getType() == 1) {
            if (event != null) {
                this.needRefresh = true;
                this.needClearList = true;
            }
        } else if (event.getType() == 2) {
            this.needRefresh = true;
        }
    }

    /**
     * Jumps to position 0 before refreshing so the reloaded first page is shown from its top.
     */
    public void scrollToTop() {
        if (recyclerView != null && pageLoader != null) {
            recyclerView.scrollToPosition(0);
            pageLoader.refresh(true);
        }
    }

    @Override
    public void notifyUserInfoChange(UserProfile userProfile) {
        super.notifyUserInfoChange(userProfile);
        // Adopts the profile's id only when no valid id arrived in the arguments. It recomputes
        // isOwnSpace and the empty text, but filterDelegate, which was decided in onCreate, is not
        // recreated.
        if (starKugouId <= 0) {
            starKugouId = userProfile.getKugouId();
            isOwnSpace = GlobalUser.isLogin() && GlobalUser.getKugouId() == starKugouId;

            if (pageLoader != null) {
                updateEmptyText();
                pageLoader.refresh(true);
            }
        }
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        // A reload is only requested once a valid user id is known.
        if (starKugouId > 0) {
            if (pageLoader != null) {
                pageLoader.refresh(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (filterDelegate != null) {
            filterDelegate.destroy();
        }
        // Unregisters the fold listener added in onCreate and drops the reference.
        if (screenFoldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), screenFoldListener);
            screenFoldListener = null;
        }
    }

    /**
     * Gives a 0.5 dp gap from the column, taken as the adapter position modulo spanCount. For
     * example, with 3 columns, position 7 gives 7 % 3 = 1, the middle column, which gets only a
     * bottom gap. A position of -1 leaves a negative remainder that matches no branch, so the
     * offsets stay unchanged.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dp2px(getContext(), 0.5f);
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if(spanCount==4){
				// With 4 columns, columns 0 and 1 get a right gap, column 2 only a bottom gap, and
				// column 3 a left gap.
				if(parent.getChildAdapterPosition(view) %4 == 0||parent.getChildAdapterPosition(view) %4 == 1){
                    outRect.left = 0;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                }
				else if(parent.getChildAdapterPosition(view) %4 == 2){//中间
					outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = spacing;
				}
                else if(parent.getChildAdapterPosition(view) %4 == 3){//最右侧
                    outRect.left = spacing;
                    outRect.right = 0;
                    outRect.bottom = spacing;
                }
            }else {
                if (parent.getChildAdapterPosition(view) % 3 == 0) {//最左侧的
                    outRect.left = 0;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                } else if (parent.getChildAdapterPosition(view) % 3 == 1) {//中间
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = spacing;
                } else if (parent.getChildAdapterPosition(view) % 3 == 2) {//最右侧
                    outRect.left = spacing;
                    outRect.right = 0;
                    outRect.bottom = spacing;
                }
            }
        }
    }

    private class DynamicsPageLoader extends ListPageBase {

        public DynamicsPageLoader(Activity activity, int fromId) {
            super(activity, fromId);
        }

        @Override
        public void refresh(boolean reset) {
            super.refresh(reset);
            // Loading is shown after every refresh, including after callers that first turned it
            // off.
            pageLoader.setShowLoading(true);
        }

        @Override
        public boolean hasMore() {
            // Paging depends only on the hasNext flag of the last response, not on item counts.
            return hasNextPage;
        }

        @Override
        protected void requestPage(PageRequest request) {
            // The page id is set on every request, whether refresh or load-more.
            setPageId(loaderTag);
            if (request.isRefresh()) {
                // Refreshes in another user's space first check the relation when the block
                // feature is on. Load-more pages skip the check.
                if (FAConstant.isNewUserBlockEnabled() && !isOwnSpace) {
                    checkBlacklistThenLoad(request);
                } else {
                    requestData(request);
                }
            } else {
                requestData(request);
            }

            // Play statistics are fetched only on a refresh of the own highlight tab, alongside
            // the list request.
            if (request.isRefresh() && isHighLightTab()) {
                requestStatistic();
            }
        }

        private void requestStatistic() {
            HttpClientFactory.newDefaultClient()
                    .setUrl("https://fx1.service.example/fxservice/offline_content/excellent/video/statistic")
                    .setConfigKey(HttpRequestType.HIGH_LIGHT_PLAYBACK_STATISTIC)
                    .addParam("kugouId", starKugouId)
                    .useGet().request(new NetworkCallbacks.ObjectCallback<HightLightPlayEntity>() {
                @Override
                public void onSuccess(HightLightPlayEntity entity) {
                    // Statistics are shown only while the host is alive. Failures are ignored, so
                    // the statistics container keeps its previous visibility.
                    if (isHostAlive()) {
                        showStatistics(entity);
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }

        private void showStatistics(HightLightPlayEntity model) {
            if (model == null) {
                return;
            }
            if (playCountText == null || playUserCountText == null || statsContainer == null) {
                return;
            }
            statsContainer.setVisibility(View.VISIBLE);
            // Both counts go through the short count formatter before being displayed.
            playCountText.setText(NumberFormatter.formatCountWShort(model.playCount));
            playUserCountText.setText(NumberFormatter.formatCountWShort(model.playUserCount));
        }

        private void checkBlacklistThenLoad(PageRequest request) {
            BlacklistRequest.getBlackRelation(starKugouId, new NetworkCallbacks.ResponseCallback<NewRelationEntity>() {
                @Override
                public void onSuccess(NewRelationEntity entity) {
                    if (!isHostAlive()) {
                        return;
                    }
                    // A relation that blocks the list hides it, hides the filter row and shows the
                    // tips. In that case no list request is made.
                    isBlacklisted = RelationHelper.getInstance().isBlacklisted(entity);
                    isBlockedByOther = RelationHelper.getInstance().isBlockedByOther(entity);
                    if (!isBlacklisted && !isBlockedByOther) {
                        requestData(request);
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        if (filterDelegate != null) {
                            filterDelegate.setVisible(false);
                        }
                        if (blackListTips != null) {
                            blackListTips.setVisibility(View.VISIBLE);
                            blackListTips.setTipsType(isBlacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if (!isHostAlive()) {
                        return;
                    }
                    // A failed or unreachable relation check does not block the list: the data is
                    // requested anyway.
                    requestData(request);
                }

                @Override
                public void onNetworkError() {
                    if (!isHostAlive()) {
                        return;
                    }
                    requestData(request);
                }
            });
        }

        private void requestData(PageRequest request) {
            // Drops the request while another list request is running. Callers get no retry, so a
            // refresh issued during a load-more is lost.
            if (isRequestingData) {
                return;
            }
            isRequestingData = true;

            // The own highlight tab uses its own request with no label. Other spaces send the
            // selected filter tag, or 0 when nothing is selected, and the same tag is handed to
            // the callback so it can be reselected when the data arrives.
            if (isHighLightTab()) {
                DynamicsProtocol.requestOwnHighLightList(starKugouId, 1, request.getPageIndex(),
                        new ListDataCallback(HighLightPlaybackFragment.this, 0, request));
            } else {
                int labelId = 0;
                if (filterDelegate != null && filterDelegate.getSelectedItem() != null) {
                    labelId = filterDelegate.getSelectedItem().getTagId();
                }
                DynamicsProtocol.requestHighLightList(starKugouId, labelId, request.getPageIndex(),
                        new ListDataCallback(HighLightPlaybackFragment.this, labelId, request));
            }
        }


        private void handleData(DynamicsDetailEntity entity, PageRequest request) {
            handleDataLoaded(entity, request);
        }

        private void handleDataLoaded(DynamicsDetailEntity dynamicsItems, PageRequest request) {
            // An empty response, a missing list or a null entity on refresh clears the adapter and
            // drops detailEntity. The no-publish data is still applied on the own highlight tab
            // when the entity exists.
            if (dynamicsItems == null || dynamicsItems.list == null || dynamicsItems.list.size() <= 0) {
                if (request.isRefresh()) {
                    adapter.clearItems();

                    setDetailEntity(null);

                    if (isHighLightTab() && dynamicsItems != null) {
                        noPublishCount = dynamicsItems.noPublishCount;
                        adapter.setNoPublishCount(dynamicsItems.noPublishCount);
                        adapter.setNoPublishImageUrl(dynamicsItems.noPublishImageUrl);
                    }
                }
                // Only hasNext equal to 1 means another page exists, so a null entity stops
                // paging.
                hasNextPage = dynamicsItems != null && dynamicsItems.hasNext == 1;// 等于1才是有下一页
            } else {
                // A refresh clears the adapter and resets detailEntity so appendItems starts a
                // fresh list. A load-more page is deduplicated instead.
                if (request.isRefresh()) {
                    adapter.clearItems();

                    if (isHighLightTab()) {
                        noPublishCount = dynamicsItems.noPublishCount;
                        adapter.setNoPublishCount(dynamicsItems.noPublishCount);
                        adapter.setNoPublishImageUrl(dynamicsItems.noPublishImageUrl);
                    }

                    setDetailEntity(null);
                } else {// 加载下一页不能重复
                    removeDuplicateItems(dynamicsItems.list);// 遍历过滤不能加不然就加重复的
                }

                final StringBuilder ids = new StringBuilder();
                // Star info is attached only when it carries a positive id. In that case each item
                // gets the star and its follow flag, and gold-song content ids are gathered for
                // the rank query.
                if (dynamicsItems.starInfo != null && dynamicsItems.starInfo.kugouId > 0) {
                    adapter.setStarInfo(dynamicsItems.starInfo);
                    starInfo = dynamicsItems.starInfo;

                    for (DynamicsDetailEntity.DynamicsItem newItem : dynamicsItems.list) {
                        if (newItem == null) {
                            continue;
                        }
                        newItem.starInfo = starInfo;
                        if (starInfo != null) newItem.followed = starInfo.followed;

                        if (newItem.isGoldSong()) {
                            if (ids.length() == 0) {
                                ids.append(newItem.contentIds);
                            } else {
                                ids.append(",").append(newItem.contentIds);
                            }
                        }

                    }
                }

                hasNextPage = dynamicsItems.hasNext == 1;

                // New items go into both the adapter's list and detailEntity.list so that both
                // views of the data stay in step.
                HighLightPlaybackFragment.this.dynamicsItems.addAll(dynamicsItems.list);
                appendItems(dynamicsItems.list);

                loadMusicalNotesNum(ids.toString());
            }

            // Reapplies the content lock to the new item set without notifying the adapter,
            // because notifyDataSetChanged follows.
            onFollowStateChanged(isFollowed, false);

            adapter.notifyDataSetChanged();
            onLoadSuccess(HighLightPlaybackFragment.this.dynamicsItems.size(), false, System.currentTimeMillis());
        }

        private void showNetworkError(PageRequest request) {
            // A network error shows the current content and a toast rather than an error page.
            showContent();
            FxToast.show(getHostContext(), "网络似乎不太好哦", 0, 0);
        }

        private void onError(Integer errorCode, String errorMsg) {
            onLoadFail(false, errorCode, errorMsg);
        }

        @Override
        protected boolean isDataEmpty() {
            // The own highlight tab never reports empty. Other tabs are empty only with no items
            // and no unpublished count.
            if (isHighLightTab()) {
                return false;
            }
            return dynamicsItems.size() <= 0 && noPublishCount <= 0;
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Every result is
     * ignored once the fragment is gone or its host is invalid.
     */
    private static class ListDataCallback extends NetworkCallbacks.ResponseCallback<DynamicsDetailEntity> {
        private WeakReference<HighLightPlaybackFragment> pageRef;
        private ListPageBase.PageRequest listener;
        private int tagId = 0;

        public ListDataCallback(HighLightPlaybackFragment page, int tagId, ListPageBase.PageRequest listener) {
            pageRef = new WeakReference<>(page);
            this.tagId = tagId;
            this.listener = listener;
        }

        @Override
        public void onSuccess(DynamicsDetailEntity detailEntity) {
            // Success routes through onDataLoaded, which clears the request flag before handing
            // the data to the loader.
            onDataLoaded(detailEntity);
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            if (pageRef == null) {
                return;
            }
            HighLightPlaybackFragment page = pageRef.get();
            if (page == null || page.isHostInvalid()) {
                return;
            }
            page.isRequestingData = false;
            if (page.pageLoader != null) {
                page.pageLoader.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onNetworkError() {
            if (pageRef == null) {
                return;
            }
            HighLightPlaybackFragment page = pageRef.get();
            if (page == null || page.isHostInvalid()) {
                return;
            }
            page.isRequestingData = false;
            if (page.pageLoader != null) {
                page.pageLoader.showNetworkError(listener);
            }
        }

        public void onDataLoaded(DynamicsDetailEntity dynamicsDetailEntity) {
            if (pageRef == null) {
                return;
            }
            HighLightPlaybackFragment page = pageRef.get();
            if (page == null || page.isHostInvalid()) {
                return;
            }
            page.isRequestingData = false;
            if (page.pageLoader != null) {
                page.pageLoader.handleData(dynamicsDetailEntity, listener);
            }
            if (page.filterDelegate != null) {
                // After the data arrives, the tag that was requested is marked selected in the
                // filter row.
                page.filterDelegate.selectTag(tagId, true);
            }

            ConditionRepoManager.INSTANCE.achieve("high_light_filter_init_list_data");
        }
    }

    /**
     * Holds the fragment weakly. Taps are ignored while a list request is running, while the
     * filter row is absent, and when a follow dialog is shown for locked content.
     */
    private static class HighLightFilterListener implements HighLightFilterAdapter.FilterItemClickListener {
        private WeakReference<HighLightPlaybackFragment> pageRef;

        public HighLightFilterListener(HighLightPlaybackFragment page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void onItemClick(HighLightFilterItemEntity entity, boolean isSelected) {
            if (pageRef == null) {
                return;
            }
            HighLightPlaybackFragment page = pageRef.get();
            if (page == null || page.isHostInvalid()) {
                return;
            }
            if (page.isRequestingData) {
                return;
            }
            if (entity == null || page.filterDelegate == null) {
                return;
            }

            if (page.tryFollowGuide(page.isContentLocked, false)) {
                return;
            }

            // Updates the selected tag before refreshing, so that requestData reads the new tag as
            // its label id.
            page.filterDelegate.selectTag(entity.getTagId(), isSelected);
            if (page.pageLoader != null) {
                page.pageLoader.refresh(true);
            }
        }
    }
}
