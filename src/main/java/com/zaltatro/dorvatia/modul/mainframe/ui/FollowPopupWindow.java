/*
 * Shows a single shared drop-down panel listing the anchors the signed-in user follows, loads them
 * page by page, and turns a tap on an item into a room entry or a profile view. show() stores the
 * source type and arms a layout listener that builds the slide animators once the panel has a
 * height. It then resets the inner pager, whose requestPage override forwards to
 * requestFollowList. That callback merges each page into anchorList and hands the list to the
 * adapter. hide(true) slides the panel out and dismisses at the animation's end, hide(false)
 * dismisses at once, and release() clears the static instance so the next getInstance builds a
 * fresh window.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags;
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.follow.FollowBiReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.adapter.CategoryAnchorAdapter;
import com.zaltatro.dorvatia.res.R;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 首页关注列表弹窗
 */
@PageInfoAnnotation(id = 213142545)
public class FollowPopupWindow extends PopupWindow implements CategoryAnchorAdapter.OnItemClickListener {

    /**
     * The one shared window; getInstance hands it back unchanged until release() sets this to
     * null.
     */
    private static volatile FollowPopupWindow instance;

    /**
     * Same value as the page annotation id; it serves as the page id for RedLoadingHelper.bind,
     * pager.attachToView and pager.setPageId.
     */
    private final int EVENT_SHOW = 213142545;
    private TextView countText;
    private RecyclerView recyclerView;
    private CategoryAnchorAdapter adapter;
    /**
     * Backing list for the adapter: a first page replaces its contents, later pages are merged
     * into it by room id, and onItemClick indexes into it by adapter position.
     */
    private List<CategoryAnchorInfo> anchorList = new ArrayList<>();
    private FollowListPager pager;
    /**
     * Size of the last page received, before merging, passed to pager.onLoadSuccess; it is 0 when
     * the page list is null.
     */
    private int itemCount;
    /**
     * Stays -1 until show() sets it; the values 1 and 5 select different statistics events and
     * router settings in onItemClick.
     */
    private int sourceType = -1;
    private Handler handler;
    private Activity activity;
    private IntimacySortPopup followHelper;
    View contentView;
    private View arrowView;
    private Animation arrowOpenAnimation;
    private Animation arrowCloseAnimation;
    /**
     * False from animateIn until the layout listener has built the slide animators; hide(true)
     * returns early while it is false, so a close tap before the first layout does nothing.
     */
    private boolean layoutReady = false;
    private View overlayView;
    private Animation fadeInAnimation;
    private View slideView;
    private View spacerView;
    private TextView sortTypeText;
    private View touchView;
    private Animator slideInAnimator;
    private Animator slideOutAnimator;

    /**
     * The super call sizes the window to screen width by 419dp, but initView then replaces the
     * height with MATCH_PARENT.
     */
    private FollowPopupWindow(final Activity activity) {
        super(DisplayUtils.getScreenWidth((Context) activity), DisplayUtils.dip2px(activity, 419.0f));
        this.activity = activity;
        handler = new Handler();
        initView();
        // Runs on every dismiss, whether from hide(true), hide(false) or an outside tap, so
        // pending handler work and the pull-refresh are stopped on every close path.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The handler is null after release(), which dismisses the window after clearing
                // it.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // The pager already exists here because initView runs before this listener is set.
                if (pager.getRefreshController() != null) {
                    pager.getRefreshController().stop();
                }
                UserSourceHelper.updateSource(false, true);
            }
        });

        // On a fold change the resize is posted to the content view so it runs after the current
        // layout pass, and only the width changes. The lambda reads the constructor parameter, not
        // the field, so release() does not null the activity it uses.
        if (FoldableChecker.isFoldSupported()) {
            FoldableListenerHelper.registerScreenFoldListener(activity, new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    if (contentView != null) {
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null) {
                                    int screenWidth = FoldableDetector.cacheScreenWidth(activity);
                                    // A cached width of 0 or less is ignored, so the window keeps
                                    // its previous width.
                                    if (screenWidth > 0) {
                                        update(screenWidth, getHeight());
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Locking on the class makes concurrent first calls build one window. A later call with a
     * different activity still gets the window bound to the first one until release() runs.
     */
    public static FollowPopupWindow getInstance(Activity activity) {
        synchronized (FollowPopupWindow.class) {
            if (instance != null) {
                return instance;
            }
            instance = new FollowPopupWindow(activity);
            return instance;
        }
    }

    private void initView() {
        contentView = View.inflate(activity, R.layout.follow_popup_window, null);
        arrowView = this.contentView.findViewById(R.id.follow_arrow);
        this.setWidth(DisplayUtils.getScreenWidth((Context) activity));
        // MATCH_PARENT replaces the 419dp height passed to the super constructor, so the overlay
        // can cover the screen below the panel.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(contentView);
        RedLoadingHelper.bind(contentView, EVENT_SHOW, this.getClass());
        // Focus, outside touch and a non-null background drawable together let a tap outside the
        // window or the back key dismiss the popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Without clipping the window may extend past screen bounds, which lets the panel start at
        // the very top, under the status bar.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Style 0 turns off the window transition; the slide and fade come from animateIn and hide
        // instead.
        this.setAnimationStyle(0);

        overlayView = this.contentView.findViewById(R.id.follow_overlay);
        slideView = this.contentView.findViewById(R.id.follow_content);
        spacerView = contentView.findViewById(R.id.follow_status_bar_space);
        touchView = this.contentView.findViewById(R.id.follow_panel);

        // A tap on the dimmed overlay closes with animation; the panel's own listener swallows
        // taps so they are not treated as taps on the overlay.
        overlayView.setOnClickListener(this::onCloseClick);
        touchView.setOnClickListener(FollowPopupWindow::ignore);

        countText = this.contentView.findViewById(R.id.follow_title);
        sortTypeText = this.contentView.findViewById(R.id.follow_sort_type);
        sortTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowBiReportHelper.reportSoftSelectShow(followHelper.getBizType(), followHelper.getConfigs());
                if (followHelper != null) {
                    // Opens the sort-choice list anchored to the sort label; picking an entry runs
                    // the callback set up in createSortHelper.
                    followHelper.showPopup(view);
                }
            }
        });
        recyclerView = this.contentView.findViewById(R.id.follow_recycler_view);
        // 箭头点击
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        adapter = new CategoryAnchorAdapter(this.activity, this);
        // 单列布局
        final FixGridLayoutManager layoutManager = new FixGridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setLogTag("FollowPopupWindow");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle after a scroll is when surge tips are reported, so items that scroll into
                // view can add events.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportIntimacySurge();
                }
                int size = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Paging is checked on every scroll-state change, not only on idle. With 20 items
                // and item 19 visible, page 2 is requested. A list of one item never triggers
                // paging.
                if (size > 1 && pager.hasMore() && lastVisibleItem >= size - 1){
                	pager.loadNextPage(true);
				}

            }
        });
        // The refresh layout and the list view share one id, the empty view gets a text and image
        // 0, and loading is not shown, so the pull-refresh alone signals loading.
        pager = new FollowListPager(activity);
        pager.setRefreshEnabled(true);
        pager.setRefreshLayoutId(R.id.follow_list_layout);
        pager.setListViewId(R.id.follow_list_layout);
        pager.getEmptyHelper().setEmptyText("你还没有关注的主播");
        pager.getEmptyHelper().setEmptyImage(0);
        pager.setShowLoading(false);
        pager.attachToView(contentView, EVENT_SHOW);
    }

    private void onCloseClick(View v) {
        hide(true);
    }

    private void reportIntimacySurge() {
        // Nothing is reported while the sort list is open or before a list has loaded.
        if (anchorList == null || anchorList.isEmpty() || followHelper == null || followHelper.isSortPopupShowing()) {
            return;
        }
        // One event is sent per item carrying a rise tip, so three such items send the event three
        // times on each call.
        for (CategoryAnchorInfo item : anchorList) {
            if (!TextUtils.isEmpty(item.getIntimacyRiseTips())) {
                StatisticsEvents.onEvent(AppFacade.getContext(), "fx3_home_navigation_follow_surge_show");
            }
        }
    }

    /**
     * 展示关注列表
     * @param anchorView
     * @param sourceType
     */
    public void show(View anchorView, int sourceType){
        this.sourceType = sourceType;
        // The layout listener is armed before showAtLocation so it is in place for the window's
        // first layout pass.
        animateIn();
        // Top-left at 0,0 places the window at the screen corner wherever the anchor is; the
        // anchor only supplies the window token.
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
        // 延时一下
        animateArrow();
        // Each show reloads from page 1 and scrolls back to the top.
        resetList();
        StatisticsEvents.onEvent(activity, "fx3_me_follow_dialog_show", "#");
    }

    private void animateIn() {
        // Cleared so this show's listener recomputes heights instead of keeping the animators from
        // a previous show.
        layoutReady = false;
        overlayView.setVisibility(View.VISIBLE);
        GlobalLayoutHelper globalLayoutHelper = new GlobalLayoutHelper();
        globalLayoutHelper.addOnGlobalLayoutListener(touchView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Later layout passes of the same show return here, so the animators are built and
                // started once per show.
                if (layoutReady) {
                    return;
                }
                if (touchView == null || touchView.getContext() == null) {
                    return;
                }
                int hPx = touchView.getHeight();
                int spacerHeight = DisplayUtils.getStatusBarHeight(touchView.getContext());
                // The panel slides the full panel height plus the status bar. With a 1000px panel
                // and an 80px bar, it moves from -1080 to 0 in 150ms and back to -1080 in 100ms on
                // hide.
                int totalHeight = hPx + spacerHeight;
                ViewGroup.LayoutParams param = spacerView.getLayoutParams();
                // The spacer is resized only when its height differs, avoiding a new layout
                // request on every pass.
                if (spacerView.getHeight() != spacerHeight) {
                    param.height = spacerHeight;
                    spacerView.setLayoutParams(param);
                }
                slideInAnimator = ObjectAnimator.ofFloat(slideView, View.TRANSLATION_Y, -totalHeight, 0f).setDuration(150L);
                slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                slideOutAnimator = ObjectAnimator.ofFloat(slideView, View.TRANSLATION_Y, 0f, -totalHeight).setDuration(100L);
                slideInAnimator.start();

                // The fade is created once and reused; its 100ms start offset lets the slide begin
                // before the overlay appears.
                if (fadeInAnimation == null) {
                    fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
                    fadeInAnimation.setStartOffset(100L);
                }
                overlayView.startAnimation(fadeInAnimation);
                layoutReady = true;
            }
        });
    }

    /**
     * 箭头旋转动画
     */
    private void animateArrow() {
        if (arrowOpenAnimation == null) {
            // Pivots at the view's centre. The open rotation to -90 degrees starts 100ms after
            // show; the matching close rotation is only played by hide(true).
            arrowOpenAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowOpenAnimation.setDuration(200);
        }
        if (arrowCloseAnimation == null) {
            arrowCloseAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowCloseAnimation.setDuration(200);
        }
        arrowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                arrowView.startAnimation(arrowOpenAnimation);
            }
        }, 100);
    }

    @Override
    public void onItemClick(int position) {
        // The position is assumed to index anchorList in the same order the adapter shows.
        if (anchorList == null || anchorList.isEmpty()) {
            return;
        }
        CategoryAnchorInfo info = anchorList.get(position);
        if (info == null) {
            return;
        }

        // A party room id is taken only while that party is in progress, so it stays 0 otherwise.
        int partyRoomId = 0;
        if (info.partyRoom != null && info.partyRoom.isPartting()) {
            partyRoomId = info.partyRoom.getRoomId();
        }

        // Items that are PC-live, typed 0 with a room and a live status other than 1, voice rooms,
        // or active parties go to a room. Anything else opens the user profile, for example an
        // item with live status 1 that is not PC-live, not a voice room and has no party.
        if ((info.isLivingPc() || (info.getLiveStatus() != 1 && info.getType() == 0 && info.getRoomId() > 0)) || info.isYSRoom() || partyRoomId > 0) {
            // The slide list is built from the whole loaded list with the tapped room marked
            // current, and the pager's page data lets the room keep paging.
            ArrayList<MobileLiveRoomListItemEntity> roomList = LiveRoomEntityFactory2.buildRoomListItems(anchorList, true, info.getRoomId());
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setForceOldRoomState(true);
            entity.setLiveRoomLists(roomList);
            entity.setCurrentPositionRoom(info.getRoomId());
            entity.setCurrentPage(pager.getCurrentPage());
            entity.setPageSize(pager.getPageSize());
            entity.setHasNextPage(pager.hasMore());
            Source faKeySource = Source.FX_APP_HOME_TOP_FOLLOW;
            UserSourceHelper.updateSource(true, false);
            // When LiveBaseManager chooses to show offline user info, no room is entered here, but
            // the popup still hides below.
            if (!LiveBaseManager.getInstance().shouldShowUserInfoWhenOffline(activity, info.getKugouId(), info.isCommonOfflineRoom())) {
                // Source 1 adds a click event and the category source "follow_home_top"; other
                // sources skip both, and source 5 logs a separate online or offline click.
                if (sourceType == 1) {
                    UserSourceHelper.markRoomEnter();
                    StatisticsEvents.onEvent(activity, StatisticsEvents.FOLLOW_POPUP_ITEM_CLICK);
                    // An active party takes priority, then a voice room, then the regular live
                    // room.
                    if (partyRoomId > 0) {
                        enterRoom(partyRoomId, 16);
                    } else if (info.isYSRoom()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
                        // The room list travels through LiveRoomEntityCache; the bundle only
                        // carries the slide flag.
                        LiveRoomEntityCache.put(entity);
                        CoreProvider.getInstance().getYsRoomHost().openKuqunChatFragmentByKgId(activity, info.getVoiceLiveMasterId(), 31, "", "105_1", bundle);
                    } else {
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(entity)
                                .setFAKeySource(faKeySource)
                                .setRefer(602).setCategorySource(0, "follow_home_top")
                                .setIsOfficialChannelRoom(info.isChannelRoom())
                                .enter(activity);
                    }
                } else {
                    UserSourceHelper.markRoomEnter();
                    if (sourceType == 5) {
                        if (info.isLivingPc() || info.getLiveStatus() == 1) {
                            StatisticsEvents.onEvent(activity, "fx_dynamics_my_follow_click");
                        } else {
                            StatisticsEvents.onEvent(activity, "fx_dynamics_my_follow_offline_click");
                        }
                    }
                    if (partyRoomId > 0) {
                        enterRoom(partyRoomId, 16);
                    } else if (info.isYSRoom()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
                        LiveRoomEntityCache.put(entity);
                        CoreProvider.getInstance().getYsRoomHost().openKuqunChatFragmentByKgId(activity, info.getVoiceLiveMasterId(), 31, "", "105_1", bundle);
                    } else {
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(entity)
                                .setFAKeySource(faKeySource)
                                .setRefer(602)
                                .setIsOfficialChannelRoom(info.isChannelRoom())
                                .enter(activity);
                    }
                }
            }
        } else {
            // Non-room items only open the profile, and source 5 logs them as offline clicks.
            if (sourceType == 5) {
                StatisticsEvents.onEvent(activity, "fx_dynamics_my_follow_offline_click");
            }
            UserSourceHelper.updateSource(true, false);
            LiveBaseManager.getInstance().showUserInfoByKugouId(activity, info.getKugouId(), false);
        }
        // Each click that passes the checks above closes the popup at once, without the slide-out.
        hide(false);
        StatisticsEvents.onEvent(activity, "fx3_me_follow_dialog_item_click", info.getUserId() + "#" + info.getKugouId());
    }

    /**
     * Unlike resetList, this neither scrolls to the top nor sets the refreshing state.
     */
    public void refresh(){
        pager.reset(true);
    }

    private void enterRoom(int partyRroomId, int entryType) {
        // The entity is built from the party room id alone, with entry type set afterwards.
        MobileLiveRoomListEntity roomListEntity = LiveRoomEntityFactory.createRoomListEntity(partyRroomId,
                "", 2, 0, 0, "");
        roomListEntity.setEntryType(entryType);
        // The panel view's context is used rather than the activity field.
        FALiveRoomRouter.obtain()
                .setIsPartyRoom(true)
                .setLiveRoomListEntity(roomListEntity)
                .enter(touchView.getContext());
    }

    /**
     * 获取关注列表
     */
    private void requestFollowList(int page, int interval) {
        // The second argument comes from the pager's page size in requestPage; it is passed to the
        // protocol and also sets the adapter delay below when it equals 1.
        StarFollowListProtocol protocol = new StarFollowListProtocol(activity, true, 7);
        pager.setPageId(EVENT_SHOW);

        // The sort type is -1 when intimacy display is off; otherwise the stored choice for biz
        // type 3 is read on every request, which is how a changed sort reaches the next load.
        int sortType = FollowIntimacyFlags.isIntimacyShowsEnabled() ? IntimacySortPopup.getSortType(3) : -1;
        protocol.loadStarFollowList(SessionState.getUserId(), page, interval, sortType,0, 3, new NetworkCallbacks.ObjectCallback<FollowInfoSortList>() {
            @Override
            public void onSuccess(FollowInfoSortList entity) {
                showFollowList(entity);
            }

            public void showFollowList(FollowInfoSortList infoList) {
                if (infoList == null) {
                    return;
                }
                // The live count is wrapped in a font tag filled with the theme colour through %s,
                // so 5 live out of 40 reads as a coloured 5 followed by /40.
                String countFormat = "我关注的主播 <font color='%s'>" + infoList.totalLiveCount + "</font>/" + infoList.total;
                String htmlString = String.format(countFormat, AppConfig.getThemeColor());
                countText.setText(Html.fromHtml(htmlString));
                if (infoList.list != null) {
                    itemCount = infoList.list.size();
                    // Page 1 replaces the list, sends first-page statistics, creates the sort
                    // helper on first use and refreshes its configs.
                    if (page == 1) {
                        anchorList.clear();
                        anchorList.addAll(infoList.list);
                        if (!infoList.list.isEmpty()) {
                            StatisticsEvents.onEvent(activity, "fx3_refresh_follow_popupwindow_have_star");
                            if (sourceType == 5) {
                                StatisticsEvents.onEvent(activity, "fx_dynamics_page_menu_exposure");
                            }
                        }
                        for (CategoryAnchorInfo ai : infoList.list) {
                            if (!ai.isOffLine()) {
                                StatisticsEvents.onEvent(activity, "fx3_refresh_follow_popupwindow_have_online_star");
                                break;
                            }
                        }
                        if (followHelper == null) {
                            createSortHelper();
                        }
                        followHelper.setSortConfigs(infoList.sortTypeConfigs);
                        String desc = followHelper.getSortDesc();
                        if (!TextUtils.isEmpty(desc)) {
                            sortTypeText.setVisibility(View.VISIBLE);
                            sortTypeText.setText(desc);

                            FollowBiReportHelper.reportSoftStatusShow(followHelper.getBizType(), followHelper.getConfigs());
                            reportIntimacySurge();
                        } else {
                            sortTypeText.setVisibility(View.GONE);
                        }
                    } else {
                        // Maps each loaded room id to its index; with duplicate room ids the later
                        // index wins.
                        Map<Integer, Integer> map = new HashMap<>();
                        for (int i = 0; i < anchorList.size(); i++) {
                            CategoryAnchorInfo info = anchorList.get(i);
                            if (info != null) {
                                map.put(info.getRoomId(), i);
                            }
                        }
                        // A new item whose room is already listed replaces that entry in place and
                        // is dropped from the page. If room 100 sits at index 3 and page 2 brings
                        // 100 and 200, index 3 is replaced and only 200 is appended.
                        Iterator<CategoryAnchorInfo> itera = infoList.list.iterator();
                        while (itera.hasNext()) {
                            CategoryAnchorInfo info = itera.next();
                            if (info != null && map.containsKey(info.getRoomId())) {
                                int pos = map.get(info.getRoomId());
                                if (pos != -1) {
                                    anchorList.set(pos, info);
                                    itera.remove();
                                }
                            }
                        }
                        anchorList.addAll(infoList.list);
                    }
                } else {
                    itemCount = 0;
                }
                // The whole list is rescanned on each load. Song names that lack either prefix
                // gain "在播:" and the follow flag, and the prefix check keeps it from being added
                // twice.
                for (CategoryAnchorInfo ai : anchorList) {
                    if (TextUtils.isEmpty(ai.getSongName())) {
                        continue;
                    }
                    if (!ai.getSongName().startsWith("在唱:") && !ai.getSongName().startsWith("在播:")) {
                        ai.setFollow(true);
                        ai.setSongName("在播:" + ai.getSongName());
                    }
                }
                if (adapter != null) {
                    // The adapter update is always posted, so it runs after the current message,
                    // and waits 380ms when the second argument is 1.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setAnchors(anchorList);
                        }
                    }, interval == 1 ? 380 : 0);
                }
                if (pager != null) {
                    // The pager is told the page's raw size, counted before merging, which it can
                    // use to judge whether more pages exist.
                    pager.onLoadSuccess(itemCount, isFromCache(), System.currentTimeMillis());
                }
                if (infoList.totalLiveCount > 0) {
                    StatisticsEvents.onEvent(activity, "fx3_home_page_menu_exposure");
                }

            }

            @Override
            public void onNetworkError() {
                if (pager != null) {
                    pager.onLoadNetworkError();
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                if (pager != null) {
                    pager.onLoadFail(isFromCache(), code, message);
                }
            }
        });
    }

    private void createSortHelper() {
        // Choosing a sort reports the click, updates the label and reloads from page 1.
        followHelper = new IntimacySortPopup(3, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                FollowBiReportHelper.reportSoftSelectClick(followHelper.getBizType(), followHelper.getConfigs());
                sortTypeText.setText(followHelper.getSortDesc());
                resetList();
                return null;
            }
        });
    }

    private void resetList() {
        if (pager == null) {
            return;
        }
        // The pager is reset and the list scrolled to the top before the refresh is started, so
        // the new first page is not shown below an old scroll offset.
        pager.reset(true);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        pager.setRefreshing(true);
        // The refresh controller is only triggered when the pager allows refreshing.
        if (pager.getRefreshController() != null && pager.isRefreshable()) {
            pager.getRefreshController().refresh();
        }
    }

    private void hide(boolean withAnim) {
        // The immediate path ignores layoutReady and works even before any animator exists.
        if (!withAnim) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        if (!layoutReady) {
            return;
        }
        if (arrowView != null && arrowCloseAnimation != null) {
            arrowView.startAnimation(arrowCloseAnimation);
        }
        // The overlay disappears at once while the panel slides out.
        overlayView.setVisibility(View.GONE);

        if (slideOutAnimator != null) {
            slideOutAnimator.start();
            // Dismiss runs on either end or cancel; the isShowing check avoids a second dismiss
            // when both fire.
            slideOutAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isShowing()) {
                        dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * The handler and instance are cleared before hide(false), so the dismiss listener sees a null
     * handler and skips it, and the next getInstance builds a new window.
     */
    public void release(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        instance = null;
        activity = null;
        hide(false);
    }

    /**
     * An empty handler that consumes clicks on the panel background.
     */
    private static void ignore(View view) {
        // intercept touches
    }

    /**
     * An inner class, so it reads the outer anchorList and calls requestFollowList. Its emptiness
     * check uses the merged list, not the last page.
     */
    private class FollowListPager extends ListPageBase {
        public FollowListPager(Activity mActivity) {
            super(mActivity);
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest request) {
            requestFollowList(request.getPage(), request.getPageSize());
        }

        @Override
        protected boolean isDataEmpty() {
            return anchorList == null || anchorList.isEmpty();
        }
    }
}
