/*
 * Shows a horizontal strip of the logged-in user's followed anchors on the me page. It reports
 * exposure and clicks, and hands fully visible items to a shared playlist controller for preview
 * playback. bindView must run first, because the other methods check or use the views it creates.
 * loadFollowList refills anchorList in place; the adapter, exposure reporting, click routing and
 * getPlayCandidates all read that same list. The visible flag from setDisplayed gates display
 * statistics, exposure events and the start of playback. Clicks route by room kind to a voice
 * group chat, a user profile, a party room or a swipeable live room list.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.follow.FollowListProtocol;
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.FollowAnchorAdapter;
import com.zaltatro.dorvatia.modul.mainframe.event.OffsetEvent;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

public class MainMeFollowDelegate extends Delegate implements View.OnClickListener, PlaylistItemProvider {
    /**
     * Built over the same anchorList instance, so clearing or refilling that list changes what it
     * shows once it is notified.
     */
    private FollowAnchorAdapter adapter;
    private TextView countText;
    private View followContainer;
    /**
     * True when the last response held a full page of 8 anchors; passed on to room list entities
     * so that list can report more pages.
     */
    private boolean hasNextPage;
    private FixLinearLayoutManager layoutManager;
    private View moreButton;
    private ListVideoPlayController2 playlistController;
    private RecyclerView recyclerView;
    /**
     * Set only by setDisplayed and false until then; exposure events, the list-shown event and
     * scheduleRefresh all require it.
     */
    private boolean visible;
    private String logTag = "MainMeFollowDelegate";
    /**
     * Drops overlapping loadFollowList calls until a callback clears it.
     */
    private boolean requesting = false;
    /**
     * Index i here is adapter position i for anchors; onClick, reportVisibleAnchors and the room
     * list builders rely on that mapping.
     */
    List<CategoryAnchorInfo> anchorList = new ArrayList();
    /**
     * Time in milliseconds of the last accepted item click, for the debounce in onClick; the more
     * button is not debounced.
     */
    private long lastClickTime = 0;

    /**
     * With a null host the controller stays null, and every playback step below (binding, start,
     * stop, change check, short video flag) is skipped.
     */
    public MainMeFollowDelegate(Activity activity, PlaylistHost playlistHost) {
        super(activity);
        this.visible = false;
        this.hasNextPage = false;
        if (playlistHost != null) {
            this.playlistController = playlistHost.getPlaylistController();
        }
    }

    @Override
    public void bindView(View view) {
        // The super call runs for any view, but the fields are only wired for a non-null view, so
        // later methods guard against unset fields.
        super.bindView(view);
        if (view != null) {
            bindViews(view);
        }
    }

    private void bindViews(View view) {
        this.followContainer = view.findViewById(ResourceIds.ViewIds.me_follow_container);
        this.moreButton = view.findViewById(ResourceIds.ViewIds.me_follow_more);
        this.countText = (TextView) view.findViewById(ResourceIds.ViewIds.me_follow_count);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.ViewIds.me_follow_list);
        this.recyclerView = recyclerView;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL and false means items are not reversed,
        // so position 0 is the leftmost anchor.
        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(getContext2(), 0, false);
        this.layoutManager = fixLinearLayoutManager;
        fixLinearLayoutManager.setLogTag("MainMeFollowDelegate");
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The delegate is the adapter's click listener; onClick reads a clicked item's Integer tag
        // as its index into anchorList.
        FollowAnchorAdapter followAnchorAdapter = new FollowAnchorAdapter(this.anchorList, this);
        this.adapter = followAnchorAdapter;
        this.recyclerView.setAdapter(followAnchorAdapter);
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView2, int i) {
                super.onScrollStateChanged(recyclerView2, i);
                // Exposure is reported once per settled scroll rather than on every frame.
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    MainMeFollowDelegate.this.reportVisibleAnchors();
                }
            }
        });
        this.moreButton.setOnClickListener(this);
        // The playlist controller is attached to this recycler view only when a host supplied one.
        ListVideoPlayController2 listVideoPlayController2 = this.playlistController;
        if (listVideoPlayController2 != null) {
            listVideoPlayController2.bindRecyclerView(this.recyclerView);
        }
        RoomScaleHelper.applyScaledHeight(view.findViewById(ResourceIds.ViewIds.me_follow_scale_area));
    }

    /**
     * Sends one exposure event per anchor in the visible range, inclusive, with the anchor id and
     * "1" for online or "2" for offline. It does nothing while not displayed or before bindView.
     * Example: first visible 2 and last 8 becomes last 7; with 8 anchors, indices 2 to 7 give six
     * events. A position of -1, meaning nothing is visible, stops it.
     */
    private void reportVisibleAnchors() {
        if (!this.visible || this.layoutManager == null || this.adapter == null) {
            return;
        }
        int iFindFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int iFindLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        // position 8 is the trailing "all follows" item, not an anchor
        if (iFindLastVisibleItemPosition == 8) {
            iFindLastVisibleItemPosition--;
        }
        if (iFindFirstVisibleItemPosition < 0 || iFindLastVisibleItemPosition < 0 || iFindLastVisibleItemPosition >= this.anchorList.size()) {
            return;
        }
        while (iFindFirstVisibleItemPosition <= iFindLastVisibleItemPosition) {
            CategoryAnchorInfo categoryAnchorInfo = this.anchorList.get(iFindFirstVisibleItemPosition);
            StatisticsEvents.onEvent(getActivity7(), "fx_homepage_anchor_show", String.valueOf(categoryAnchorInfo.kugouId), categoryAnchorInfo.isOffLine() ? "2" : "1");
            iFindFirstVisibleItemPosition++;
        }
    }

    /**
     * Showing requires a login and a container that is currently hidden, so a repeat show is a
     * no-op and the event and refresh fire only on the hidden-to-shown change. Hiding empties
     * anchorList, zeroes the adapter total and redraws. It stops playback only when this delegate
     * is the controller's active provider, so another list's preview keeps playing.
     */
    public void setFollowListVisible(boolean z) {
        if (this.followContainer == null || this.adapter == null) {
            return;
        }
        if (z) {
            if (!SessionState.isLoggedIn() || this.followContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            this.followContainer.setVisibility(View.VISIBLE);
            // On a first load, handleResult fills anchorList before calling here, so the event can
            // fire with fresh data.
            if (this.visible && this.anchorList != null && this.anchorList.size() > 0) {
                StatisticsEvents.onEvent(getActivity7(), "fx_homepage_followlist_show");
            }
            scheduleRefresh();
            return;
        }
        this.anchorList.clear();
        this.adapter.setTotalCount(0);
        this.adapter.notifyDataSetChanged();
        this.followContainer.setVisibility(View.GONE);
        ListVideoPlayController2 listVideoPlayController2 = this.playlistController;
        if (listVideoPlayController2 == null || !listVideoPlayController2.isActiveProvider(this)) {
            return;
        }
        this.playlistController.stopPlay();
    }

    /**
     * Requests page 1 with 8 items for the user's id; a null user or a request already in flight
     * makes this return without a request.
     */
    public void loadFollowList(LoginUserInfo loginUserInfo) {
        if (loginUserInfo == null) {
            return;
        }
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        new StarFollowListProtocol(this.activity, false, 4).loadFollowListByKugouId(loginUserInfo.getKugouId(), 1, 8, new ObjectCallback<FollowInfoSortList>() {
            @Override
            public void onSuccess(FollowInfoSortList baseEntity) {
                handleResult(baseEntity);
            }

            // onSuccess forwards here. A null body or null list is passed to onFail with code -1.
            public void handleResult(FollowInfoSortList followInfoSortList) {
                MainMeFollowDelegate.this.requesting = false;
                if (MainMeFollowDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (followInfoSortList != null && followInfoSortList.list != null) {
                    // z starts true, so with no playlist controller the result always counts as
                    // changed and the list is always redrawn.
                    int iItemCount = 0;
                    boolean z = true;
                    if (MainMeFollowDelegate.this.adapter != null) {
                        iItemCount = MainMeFollowDelegate.this.adapter.getItemCount();
                    }
                    // The old contents are copied before anchorList is refilled in place, because
                    // the adapter holds that same instance and the change check needs the old
                    // entries.
                    List arrayList = new ArrayList();
                    arrayList.addAll(MainMeFollowDelegate.this.anchorList);
                    MainMeFollowDelegate.this.anchorList.clear();
                    MainMeFollowDelegate.this.anchorList.addAll(followInfoSortList.list);
                    // An empty list hides the strip here; that path clears anchorList again and
                    // leaves the adapter total at 0.
                    MainMeFollowDelegate.this.setFollowListVisible(!followInfoSortList.list.isEmpty());
                    MainMeFollowDelegate.this.countText.setText(String.format(MainMeFollowDelegate.this.getContext2().getString(ResourceIds.StringIds.me_follow_count_format), Integer.valueOf(followInfoSortList.totalLiveCount), Integer.valueOf(followInfoSortList.total)));
                    // A full page may mean more exist: 8 items gives true, 5 gives false.
                    MainMeFollowDelegate.this.hasNextPage = followInfoSortList.list.size() >= 8;
                    if (MainMeFollowDelegate.this.adapter != null) {
                        MainMeFollowDelegate.this.adapter.setTotalCount(followInfoSortList.total);
                        // setTotalCount can change the adapter's count even when the anchors are
                        // equal, so both checks must pass to skip the redraw.
                        int iItemCount2 = MainMeFollowDelegate.this.adapter.getItemCount();
                        if (MainMeFollowDelegate.this.playlistController != null) {
                            z = MainMeFollowDelegate.this.isAnchorListChanged(arrayList, MainMeFollowDelegate.this.anchorList);
                        }
                        // Skipping avoids a full rebind and a second startPlay when a refresh
                        // brings identical data.
                        if (!z && iItemCount == iItemCount2) {
                            AppLog.debug(MainMeFollowDelegate.this.logTag, "数据请求数据没有变化不需要刷新......");
                        } else {
                            MainMeFollowDelegate.this.adapter.notifyDataSetChanged();
                            MainMeFollowDelegate.this.scheduleRefresh();
                            AppLog.debug(MainMeFollowDelegate.this.logTag, "数据请求数据刷新......");
                        }
                    }
                    // An empty result hides the recycler view and posts no OffsetEvent; non-empty
                    // results and both failure paths post OffsetEvent(1).
                    if (followInfoSortList.list.isEmpty()) {
                        MainMeFollowDelegate mainMeFollowDelegate = MainMeFollowDelegate.this;
                        mainMeFollowDelegate.hideViews(mainMeFollowDelegate.recyclerView);
                    } else {
                        MainMeFollowDelegate mainMeFollowDelegate2 = MainMeFollowDelegate.this;
                        mainMeFollowDelegate2.showViews(mainMeFollowDelegate2.recyclerView);
                        EventBus2.getInstance().post(new OffsetEvent(1));
                    }
                } else {
                    onFail(-1, null);
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                // A failure keeps anchors already on screen; the strip is hidden only if nothing
                // had been loaded yet.
                if (MainMeFollowDelegate.this.isActivityUnavailable()) {
                    return;
                }
                MainMeFollowDelegate.this.requesting = false;
                if (MainMeFollowDelegate.this.anchorList != null && MainMeFollowDelegate.this.anchorList.size() == 0) {
                    MainMeFollowDelegate.this.setFollowListVisible(false);
                }
                EventBus2.getInstance().post(new OffsetEvent(1));
            }

            @Override
            public void onNetworkError() {
                // Handled exactly like onFail.
                if (MainMeFollowDelegate.this.isActivityUnavailable()) {
                    return;
                }
                MainMeFollowDelegate.this.requesting = false;
                if (MainMeFollowDelegate.this.anchorList != null && MainMeFollowDelegate.this.anchorList.size() == 0) {
                    MainMeFollowDelegate.this.setFollowListVisible(false);
                }
                EventBus2.getInstance().post(new OffsetEvent(1));
            }
        });
    }

    /**
     * A null array or null entries are skipped.
     */
    public void showViews(View... viewArr) {
        if (viewArr == null) {
            return;
        }
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * GONE also frees the layout space, unlike INVISIBLE.
     */
    public void hideViews(View... viewArr) {
        if (viewArr == null) {
            return;
        }
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.ViewIds.me_follow_more) {
            LiveBaseManager.getInstance().showMyFollowsList(this.activity, 1);
            StatisticsEvents.onEvent(getActivity7(), "fx_homepage_anchor_all");
        } else if (id == ResourceIds.ViewIds.me_follow_item) {
            int iIntValue = ((Integer) view.getTag()).intValue();
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - this.lastClickTime < 600) {
                return;
            }
            this.lastClickTime = System.currentTimeMillis();
            if (iIntValue < this.anchorList.size()) {
                onAnchorClick(this.anchorList.get(iIntValue), this.anchorList);
            } else {
                LiveBaseManager.getInstance().showMyFollowsList(this.activity, 1);
                StatisticsEvents.onEvent(getActivity7(), "fx_homepage_anchor_all");
            }
        }
    }

    /**
     * Routing is checked in order. Voice group rooms open a group chat. Anchors that are not
     * PC-live and not channel rooms, and are either online or have no room id, open the user
     * profile with no click event. Otherwise shouldShowUserInfoWhenOffline may take over and
     * return true, in which case nothing else happens. Only if it returns false does
     * openAnchorRoom run and the click get reported. The list is passed so the opened room can
     * slide through all followed anchors.
     */
    public void onAnchorClick(CategoryAnchorInfo categoryAnchorInfo, List<CategoryAnchorInfo> list) {
        if (categoryAnchorInfo == null) {
            return;
        }
        if (categoryAnchorInfo.isYSRoom()) {
            MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity();
            mobileLiveRoomListEntity.setRequestProtocol(new FollowListProtocol(LiveBaseManager.getInstance().getApplication().getApplicationContext()));
            // The room list covers every loaded anchor and is positioned on the clicked room, with
            // paging values matching the last load.
            mobileLiveRoomListEntity.setLiveRoomLists(LiveRoomEntityFactory2.buildRoomList(list, true, categoryAnchorInfo.getRoomId()));
            mobileLiveRoomListEntity.setCurrentPositionRoom(categoryAnchorInfo.getRoomId());
            mobileLiveRoomListEntity.setCurrentPage(1);
            mobileLiveRoomListEntity.setPageSize(8);
            mobileLiveRoomListEntity.setHasNextPage(this.hasNextPage);
            ListVideoPlayController2 listVideoPlayController2 = this.playlistController;
            boolean shortVideo = listVideoPlayController2 != null && categoryAnchorInfo != null && listVideoPlayController2.isPlayingRoom(categoryAnchorInfo.roomId);
            // Flag 1 when the controller is currently previewing this anchor's room, 0 otherwise.
            mobileLiveRoomListEntity.setShortvideo(shortVideo ? 1 : 0);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
            // The entity goes to LiveRoomEntityCache; the bundle carries only the slide flag.
            LiveRoomEntityCache.put(mobileLiveRoomListEntity);
            LiveApi.getNavigationApi().getNavigationProvider().openKuqunChatFragment(getActivity7(), categoryAnchorInfo.getYsGroupId(), categoryAnchorInfo.getVoiceLiveMasterId(), 31, "个人页我关注的主播", "115", bundle);
            // Click statistics use "1" for online and "2" for offline, the same values as the
            // exposure events.
            StatisticsEvents.onEvent(this.activity, "fx_homepage_anchor_click", String.valueOf(categoryAnchorInfo.kugouId), !categoryAnchorInfo.isOffLine() ? "1" : "2");
            return;
        }
        if (!categoryAnchorInfo.isLivingPc() && (!categoryAnchorInfo.isOffLine() || categoryAnchorInfo.getRoomId() <= 0)) {
            if (!categoryAnchorInfo.isChannelRoom()) {
                LiveBaseManager.getInstance().showUserInfo(this.activity, categoryAnchorInfo.getUserId());
                return;
            }
        }
        if (LiveBaseManager.getInstance().shouldShowUserInfoWhenOffline(this.activity, categoryAnchorInfo.getKugouId(), categoryAnchorInfo.isCommonOfflineRoom())) {
            return;
        }
        openAnchorRoom(categoryAnchorInfo, list);
        StatisticsEvents.onEvent(this.activity, "fx_homepage_anchor_click", String.valueOf(categoryAnchorInfo.kugouId), !categoryAnchorInfo.isOffLine() ? "1" : "2");
    }

    /**
     * Party and video party rooms enter a single room built from the matching party room's id,
     * with no sliding list. Every other room gets a room list entity over all loaded anchors,
     * positioned on the clicked room, with page 1, size 8, FollowListProtocol as the request
     * protocol and hasNextPage from the last load. The two paths use different Source values.
     */
    private void openAnchorRoom(CategoryAnchorInfo categoryAnchorInfo, List<CategoryAnchorInfo> list) {
        if (categoryAnchorInfo.isPartyRoom() || categoryAnchorInfo.isVideoPartyRoom()) {
            // The flag decides whether the partyRoom or the videoPartyRoom object supplies the
            // room id.
            MobileLiveRoomListEntity partyRoomEntity = LiveRoomEntityFactory.createEntity((categoryAnchorInfo.isPartyRoom() ? categoryAnchorInfo.partyRoom : categoryAnchorInfo.videoPartyRoom).getRoomId(), "", 2, 0, 0, "");
            partyRoomEntity.setEntryType(28);
            FALiveRoomRouter.obtain().setFAKeySource(Source.FX_APP_ME_FOLLOW).setRefer(2103).setIsPartyRoom(categoryAnchorInfo.isPartyRoom()).setLiveRoomListEntity(partyRoomEntity).enter(getActivity7());
            return;
        }
        ListVideoPlayController2 listVideoPlayController2 = this.playlistController;
        boolean shortVideo = listVideoPlayController2 != null && categoryAnchorInfo != null && listVideoPlayController2.isPlayingRoom(categoryAnchorInfo.roomId);
        MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity();
        mobileLiveRoomListEntity.setRequestProtocol(new FollowListProtocol(LiveBaseManager.getInstance().getApplication().getApplicationContext()));
        mobileLiveRoomListEntity.setLiveRoomLists(LiveRoomEntityFactory2.buildRoomList(list, true, categoryAnchorInfo.getRoomId()));
        mobileLiveRoomListEntity.setCurrentPositionRoom(categoryAnchorInfo.getRoomId());
        mobileLiveRoomListEntity.setCurrentPage(1);
        mobileLiveRoomListEntity.setPageSize(8);
        mobileLiveRoomListEntity.setHasNextPage(this.hasNextPage);
        mobileLiveRoomListEntity.setShortvideo(shortVideo ? 1 : 0);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(mobileLiveRoomListEntity).setFAKeySource(Source.FX_APP_ME_OUTSIDE_FOLLOW).setIsOfficialChannelRoom(categoryAnchorInfo.isChannelRoom()).setStarSignType(categoryAnchorInfo.getSignType()).setRefer(2103).enter(this.activity);
    }

    /**
     * Records the host's visibility. Each call with true, while the strip is shown and holds
     * anchors, reports the list-shown event again. It neither reports exposure nor starts
     * playback.
     */
    public void setDisplayed(boolean z) {
        this.visible = z;
        if (!isActivityUnavailable() && this.visible && this.followContainer.getVisibility() == View.VISIBLE && this.anchorList != null && this.anchorList.size() > 0) {
            StatisticsEvents.onEvent(getActivity7(), "fx_homepage_followlist_show");
        }
    }

    @Override
    public int getPlaylistType() {
        return 1;
    }

    /**
     * Builds preview candidates from the completely visible positions only. A negative first
     * position is clamped to 0; if the last is -1, the loop never runs and the list stays empty.
     * An item counts only if its view implements PlaylistItemView and its adapter item is a
     * non-null anchor that is not a room cast of a voice room. Each candidate records its adapter
     * position, room id and covers, with liveType 1 for PC live and 2 otherwise. The capacity of 6
     * is only an initial size.
     */
    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        ArrayList arrayList = new ArrayList(6);
        if (this.recyclerView != null && this.layoutManager != null) {
            FollowAnchorAdapter followAnchorAdapter = this.adapter;
            if (followAnchorAdapter == null || followAnchorAdapter.getItemCount() <= 0) {
                return arrayList;
            }
            int iFindFirstCompletelyVisibleItemPosition = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            int iFindLastCompletelyVisibleItemPosition = this.layoutManager.findLastCompletelyVisibleItemPosition();
            if (iFindFirstCompletelyVisibleItemPosition < 0) {
                iFindFirstCompletelyVisibleItemPosition = 0;
            }
            while (iFindFirstCompletelyVisibleItemPosition <= iFindLastCompletelyVisibleItemPosition) {
                View itemView = this.layoutManager.findViewByPosition(iFindFirstCompletelyVisibleItemPosition);
                if (itemView instanceof PlaylistItemView) {
                    CategoryAnchorInfo anchorInfo = this.adapter.getItem(iFindFirstCompletelyVisibleItemPosition);
                    if (anchorInfo != null && !anchorInfo.isRoomCastOfVoiceRoom()) {
                        PlaylistItemInfo playlistItemInfo = new PlaylistItemInfo();
                        playlistItemInfo.liveType = anchorInfo.isLivingPc() ? 1 : 2;
                        playlistItemInfo.roomId = anchorInfo.getRoomId();
                        playlistItemInfo.itemView = (PlaylistItemView) itemView;
                        playlistItemInfo.isVoice = anchorInfo.isVoiceLiveRoom() || anchorInfo.isRoomCastOfVoiceRoom();
                        playlistItemInfo.position = iFindFirstCompletelyVisibleItemPosition;
                        playlistItemInfo.setVideoCovers(anchorInfo.getVideoCover(), anchorInfo.getOriginVideoCover());
                        playlistItemInfo.videoCoverHash = anchorInfo.getVideoCoverHash();
                        playlistItemInfo.originVideoCoverHash = anchorInfo.getOriginVideoCoverHash();
                        playlistItemInfo.recomJson = anchorInfo.recomJson;
                        playlistItemInfo.sourceType = 3024;
                        arrayList.add(playlistItemInfo);
                    }
                }
                iFindFirstCompletelyVisibleItemPosition++;
            }
        }
        return arrayList;
    }

    /**
     * Starts preview playback only when the screen is usable, displayed, shown, non-empty and
     * bound.
     */
    private void scheduleRefresh() {
        if (!isActivityUnavailable() && this.visible && this.followContainer.getVisibility() == View.VISIBLE && this.anchorList != null && this.anchorList.size() > 0 && this.recyclerView != null) {
            // The start is deferred with post, so it runs later on the UI thread rather than
            // inside the data update, and the active-provider check is made at that later time.
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (MainMeFollowDelegate.this.playlistController != null && MainMeFollowDelegate.this.playlistController.isActiveProvider(MainMeFollowDelegate.this)) {
                        MainMeFollowDelegate.this.playlistController.startPlay();
                    }
                }
            });
        }
    }

    /**
     * Two lists differ if either is null, their sizes differ, or any position differs. A position
     * differs on a null entry, room id, offline state, nickname, image path, photo path or video
     * cover. TextUtils.equals treats two null strings as equal. Example: the same anchors in a new
     * order differ at the first moved position. Because sizes are equal by the loop, iMax is just
     * that size.
     */
    private boolean isAnchorListChanged(List<CategoryAnchorInfo> list, List<CategoryAnchorInfo> list2) {
        if (list == null || list2 == null) {
            return true;
        }
        int size = list.size();
        int size2 = list2.size();
        if (size != size2) {
            return true;
        }
        int iMax = Math.max(size, size2);
        for (int i = 0; i < iMax; i++) {
            CategoryAnchorInfo categoryAnchorInfo = (i < 0 || i >= list.size()) ? null : list.get(i);
            CategoryAnchorInfo categoryAnchorInfo2 = (i < 0 || i >= list2.size()) ? null : list2.get(i);
            if (categoryAnchorInfo == null || categoryAnchorInfo2 == null || categoryAnchorInfo.roomId != categoryAnchorInfo2.roomId || categoryAnchorInfo.isOffLine() != categoryAnchorInfo2.isOffLine() || !TextUtils.equals(categoryAnchorInfo.getNickName(), categoryAnchorInfo2.getNickName()) || !TextUtils.equals(categoryAnchorInfo.getImgPath(), categoryAnchorInfo2.getImgPath()) || !TextUtils.equals(categoryAnchorInfo.getPhotoPath(), categoryAnchorInfo2.getPhotoPath()) || !TextUtils.equals(categoryAnchorInfo.getVideoCoverImg(), categoryAnchorInfo2.getVideoCoverImg())) {
                return true;
            }
        }
        return false;
    }
}
