/*
 * Shows a slide-in panel of party rooms inside a live room, in a two-column grid that switches
 * between a party-room tab (type 1) and a playing-room tab (type 3), and opens the room a user
 * taps. bindView wires the views and starts the first load, which goes through
 * PagingController.requestPage into loadRoomList. On the first page the room list is rebuilt and
 * refreshPlayingGames then ends the load, first fetching the playing-game row for tab 3. Later
 * pages are appended without duplicate room ids. partyRoomList is the shared list for the adapter,
 * the end-of-list check and the span lookup, and tabType decides which request is made and which
 * responses are kept.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.PartyRoomListAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomPlayingGameInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

public class PartyRoomListDelegate extends ResettableMediaDelegate implements View.OnClickListener {
    /**
     * Created in bindView; the scroll listener, switchTab and the network callbacks all drive it,
     * so they are used only after bindView has run.
     */
    private PagingController pager;
    private RecyclerView recyclerView;
    private PartyRoomListAdapter adapter;
    private FixGridLayoutManager gridLayoutManager;
    /**
     * Holds every row in display order: the optional game-list row, then the optional playing-room
     * title, then the rooms; the span lookup reads it by adapter position.
     */
    private List<PartyRoomListEntity.PartyRoomInfo> partyRoomList = new ArrayList<>();
    /**
     * Scratch buffer for rooms from a later page that are not yet listed; it is emptied right
     * after its contents are appended.
     */
    private List<PartyRoomListEntity.PartyRoomInfo> pendingRoomList = new ArrayList<>();
    LinearLayout panelLayout;
    private ImageView overlayView;
    private TextView tabPartyRooms;
    private TextView tabPlayingRooms;
    private ImageView closeIcon;
    /**
     * 派对中, 在玩 切换
     */
    private int tabType = 1; /*1-派对房,3-在玩房间*/

    public PartyRoomListDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /**
     * Records a room-list click event, with the room id as a string, for rooms opened from the
     * main list.
     */
    private void reportEvent(long roomId) {
        StatisticsEvents.onEvent(getActivity7(), StatisticsEvents.partyRoomMoreRoomClick, String.valueOf(roomId));
    }

    @Override
    public void onDestroy2() {
        // Detaches the playing-game click listener from the adapter when this delegate is torn
        // down.
        if (adapter != null) adapter.setItemClickListener((AdapterListeners.OnItemClickListener) null);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        panelLayout = rootView.findViewById(AppResources.IdRes.partyRoomListPanel);

        tabPartyRooms = rootView.findViewById(AppResources.IdRes.partyRoomTab);
        // The party-room tab starts selected, matching the initial tabType of 1.
        tabPartyRooms.setSelected(true);
        tabPartyRooms.setOnClickListener(this);
        tabPlayingRooms = rootView.findViewById(AppResources.IdRes.playingRoomTab);
        tabPlayingRooms.setSelected(false);
        tabPlayingRooms.setOnClickListener(this);
        closeIcon = rootView.findViewById(AppResources.IdRes.closeButton);
        overlayView = rootView.findViewById(AppResources.IdRes.maskView);
        overlayView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // The paging controller owns the list container; its content view is the RecyclerView, so
        // the cast assumes that layout.
        pager = new PagingController(getActivity7());
        pager.attachView(rootView.findViewById(AppResources.IdRes.roomListContainer));
        pager.getStateView().setEmptyText("暂无活跃派对房");
        recyclerView = (RecyclerView) pager.getContentView();


        adapter = new PartyRoomListAdapter(getActivity7(), true, false);
        // Three listeners are set: playing-game rows, followed-room rows and ordinary room cards.
        adapter.setItemClickListener(playingGameClickListener);
        adapter.setFollowItemClickListener(followRoomClickListener);
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                final PartyRoomListEntity.PartyRoomInfo roomInfo = adapter.getItem(position);
                if (roomInfo != null) {
                    // Tapping the room the user is already in only shows a toast.
                    if (LiveRoomInOneStaticCache.getRoomId3() == roomInfo.getRoomId()) {
                        FxToast.show(getContext2(), "你已在该房间", 1);
                    } else {
                        // When the current room is a party room and the user holds a mic role
                        // other than audience, leaving needs a confirm dialog; the panel is hidden
                        // and the room entered only on OK.
                        if (LiveRoomInOneStaticCache.isPartyRoom() && PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value()) {
                            String message = "你正在连麦,是否下麦进入" + roomInfo.getRoomName() + "的派对？";
                            DialogUtils2.showConfirmDialog(getContext2(), "", message, "确定", "取消", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    hidePanel();
                                    // Entry source 2 and a 1-based index: position 0 gives index
                                    // 1. The position counts any game-list or title rows above the
                                    // card.
                                    enterRoom(roomInfo.getRoomId(), roomInfo.getRoomCover(), 2, position + 1);
                                    reportEvent(roomInfo.getRoomId());
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            hidePanel();
                            enterRoom(roomInfo.getRoomId(), roomInfo.getRoomCover(), 2, position + 1);
                            reportEvent(roomInfo.getRoomId());
                        }
                    }
                }
            }
        });
        // Two columns; full-width rows get their span from setupSpanSizeLookup, which must be
        // installed before the adapter fills the grid.
        gridLayoutManager = new FixGridLayoutManager(getActivity7(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setDebugName("PartyRoomListActivity");
        setupSpanSizeLookup();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Counts title and game-list rows too, since the comparison below uses adapter
                    // positions.
                    int dataCount = partyRoomList.size();
                    // 获取最后一个可见的ItemPosition
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    gridLayoutManager.findFirstVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (pager.hasMore() && dataCount >= 1 && lastVisibleItem >= dataCount - 1) {
                        // 加载更多功能的代码
                        pager.loadNextPage(true);
                    }
                }
            }
        });
        // Starts the first-page load for the initial tab.
        pager.refresh(true);
    }

    /**
     * 关注房
     */
    private final AdapterListeners.OnItemClickListener followRoomClickListener = new AdapterListeners.OnItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            // Drops the tap when the followed-room adapter is missing or empty, the position is
            // out of range, or the item is null.
            if (adapter == null || adapter.getFollowAdapter() == null || adapter.getFollowAdapter().isEmpty())
                return;
            if (position >= adapter.getFollowAdapter().getData().size() || position < 0)
                return;
            if (adapter.getFollowAdapter().getData().get(position) == null) {
                return;
            }
            PartyRoomListEntity.FollowPartyRoom followPartyRoom = adapter.getFollowAdapter().getData().get(position);
            // Only positive room ids are opened; this entry uses type 25 and neither checks the
            // mic role nor passes the last room's details.
            if (followPartyRoom.getRoomId() > 0) {
                MobileLiveRoomListEntity room = LiveRoomEntityFactory.create(followPartyRoom.getRoomId(), "", 2, 0, 0, "");
                room.setEntryType(25);
                FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(room).enter(getActivity7());
            }
        }
    };

    /**
     * 在玩房间
     */
    private AdapterListeners.OnItemClickListener playingGameClickListener = new AdapterListeners.OnItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            // Same guard as the followed-room listener, but for the playing-game rows.
            if (adapter == null || adapter.getGameAdapter() == null || adapter.getGameAdapter().isEmpty()) {
                return;
            }
            if (position >= adapter.getGameAdapter().getData().size() || position < 0) {
                return;
            }
            if (adapter.getGameAdapter().getData().get(position) == null) {
                return;
            }
            PartyRoomPlayingGameInfo.GameVOList gameList = adapter.getGameAdapter().getData().get(position);
            if (gameList != null && gameList.gameRoomList != null && !gameList.gameRoomList.isEmpty()) {
                List<PartyRoomPlayingGameInfo.GameRoomInfo> gameRoomList = gameList.gameRoomList;
                PartyRoomPlayingGameInfo.GameRoomInfo target = null;
                // Picks the first non-null room that is not the current room. For example, current
                // room 100 and rooms [100, 205] give 205.
                for (PartyRoomPlayingGameInfo.GameRoomInfo g : gameRoomList) {
                    if (g != null && g.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                        target = g;
                        break;
                    }
                }
                // If every room is null or the current room, falls back to the first entry: with
                // only [100] the target is 100, which then leads to the toast below.
                if (target == null) {
                    if (gameRoomList.get(0) != null) {
                        target = gameRoomList.get(0);
                    }
                }
                if (target == null) {
                    FxToast.show(getActivity7(), "暂无在玩房间", 1);
                    return;
                } else {
                    // 判断是否是同一个房间
                    if (LiveRoomInOneStaticCache.getRoomId3() == target.roomId) {
                        FxToast.show(getContext2(), "你已在该房间", 1);
                    } else {
                        // 是否连麦
                        if (LiveRoomInOneStaticCache.isPartyRoom() && PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value()) {
                            String message = "你正在连麦,是否下麦进入" + target.roomName + "的派对？";
                            // Copied into a local so the dialog callback can read it.
                            PartyRoomPlayingGameInfo.GameRoomInfo g = target;
                            DialogUtils2.showConfirmDialog(getContext2(), "", message, "确定", "取消", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    hidePanel();
                                    enterRoom(g.roomId, g.roomCover, 2, position + 1);
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            hidePanel();
                            enterRoom(target.roomId, target.roomCover, 2, position + 1);
                        }
                    }
                }
            } else {
                FxToast.show(getActivity7(), "暂无在玩房间", 1);
                return;
            }
        }
    };


    /**
     * Makes the overlay and panel visible, then slides the panel in from 300 dp to the right. The
     * animation runs 300 ms, and fillAfter keeps the end position.
     */
    public void showPanel() {
        if (panelLayout != null) {
            overlayView.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            TranslateAnimation ta = new TranslateAnimation(DisplayUtils.dp2px(getContext2(), 300.0f), 0, 0, 0);
            ta.setDuration(300);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            ta.setFillAfter(true);
            ta.setFillEnabled(true);
            ta.setInterpolator(new AccelerateInterpolator());
            panelLayout.startAnimation(ta);
        }
    }

    /**
     * Slides the panel 320 dp to the right, then hides the panel and overlay when the animation
     * ends, so both stay visible while it runs.
     */
    private void hidePanel() {
        if (panelLayout != null) {
            TranslateAnimation ta = new TranslateAnimation(0, DisplayUtils.dp2px(getContext2(), 320.0f), 0, 0);
            ta.setDuration(300);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            ta.setFillAfter(true);
            ta.setFillEnabled(true);
            ta.setInterpolator(new AccelerateInterpolator());
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelLayout.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            panelLayout.startAnimation(ta);
        }
    }

    /**
     * Does nothing unless the current party room info is present, because its name and cover are
     * sent to the router as the last room.
     */
    private void enterRoom(int roomId, String roomCover, int from, int allIndex) {
        if (PartyRoomHelper2.getRoomInfo() == null) return;

        // Builds the target room entity with the given cover and records the entry source and
        // index before routing.
        MobileLiveRoomListEntity room = LiveRoomEntityFactory.create(roomId, roomCover, 2, 0, 0, "");
        room.setEntryType(from);
        room.setEntryIndex(allIndex);
        FALiveRoomRouter.obtain()
                .setIsPartyRoom(true)
                .setLastRoomNickName(PartyRoomHelper2.getRoomInfo().getRoomName())
                .setLastRoomAvatar(PartyRoomHelper2.getRoomInfo().getRoomCover())
                .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                .setLiveRoomListEntity(room)
                .setLastRoomIsPartyRoom(true)
                .enter(getActivity7());
    }


    @Override
    public void onClick(View view) {
        // Any click the throttle refuses is ignored, so repeated taps cannot start several hides
        // or tab reloads at once.
        if (!ClickThrottle.tryAcquire500ms()) return;
        // The overlay and close button both dismiss the panel.
        if (view.getId() == AppResources.IdRes.maskView || view.getId() == AppResources.IdRes.closeButton) {
            hidePanel();
        }
        if (view.getId() == AppResources.IdRes.partyRoomTab) {
            switchTab(1);
        }
        if (view.getId() == AppResources.IdRes.playingRoomTab) {
            switchTab(3);
        }
    }

    /**
     * Stores the new tab before refreshing, because loadRoomList reads tabType to choose the
     * request and to filter stale responses.
     */
    private void switchTab(int tabType) {
        this.tabType = tabType;
        boolean isPartyRoomTab = tabType == 1;
        tabPartyRooms.setSelected(isPartyRoomTab);
        tabPlayingRooms.setSelected(!isPartyRoomTab);
        // The adapter uses its alternate mode for the playing-room tab (type 3).
        adapter.setAlternateMode(!isPartyRoomTab);
        String emptyMassage = isPartyRoomTab ? "暂无活跃派对房" : "暂无在玩房间";
        if (pager != null) {
            pager.getStateView().setEmptyText(emptyMassage);
            // Restarts from the first page, which clears the list and reloads it for the new tab.
            pager.refresh(true);
        }
    }


    /**
     * Paging glue: the base class asks for pages through requestPage, checks emptiness against
     * partyRoomList, and exposes its firstPage for the first-page test.
     */
    private class PagingController extends ListPageBase {
        public PagingController(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPage(PageRequest request) {
            loadRoomList(pager, request);
        }

        @Override
        protected boolean isDataEmpty() {
            return partyRoomList.isEmpty();
        }

        public boolean isFirstPage(int page) {
            return page == firstPage;
        }
    }

    /**
     * Requests one page for the current tab; the first page resets the list, and later pages
     * append to it.
     */
    private void loadRoomList(PagingController pager, ListPageBase.PageRequest request) {
        if (pager == null || request == null) return;

        // A first-page request counts as a refresh: the list and adapter are cleared at once,
        // before the response arrives.
        final boolean refresh = pager.isFirstPage(request.getPage());
        // Captures the tab at request time; a response is dropped when the tab has changed since,
        // so an old tab's rooms never land in the new tab's list.
        final int requestTab = tabType;

        if (refresh) {
            partyRoomList.clear();
            adapter.clear();
        }

        PartyProtocolFactory.getProtocol().requestRoomList(tabType, request.getPage(), request.getPageSize(), false, new NetworkCallbacks.ObjectCallback<PartyRoomListEntity>() {
                    @Override
                    public void onSuccess(PartyRoomListEntity result) {
                        handleRoomList(result);
                    }

                    public void handleRoomList(PartyRoomListEntity result) {
                        if (isActivityUnavailable() || requestTab != tabType) return;

                        // A null result on the first page still goes through refreshPlayingGames
                        // so tab 3 can show its game row; on later pages it reports an empty page.
                        if (result == null) {
                            if (refresh) {
                                refreshPlayingGames();
                            } else {
                                pager.onLoadSuccess(0, isFromCache(), getLastUpdateTime());
                            }
                            return;
                        }

                        List<PartyRoomListEntity.PartyRoomInfo> list = result.getListVOList();
                        result.getFollowVOList();
                        if (list != null) {
                            if (refresh) {
                                partyRoomList.clear();
                                // The playing-room title is added only on tab 3 and only when
                                // rooms came back, so an empty response leaves no orphan title.
                                if (tabType == 3 && !list.isEmpty()){ // 添加 '在玩房间' 标题
                                    partyRoomList.add(PartyRoomListEntity.PartyRoomInfo.createPlayRoomTitle());
                                }
                                if (!list.isEmpty())
                                    partyRoomList.addAll(list);
                            } else {
                                // Skips null entries and any room whose id is already listed, so
                                // rooms that moved between pages are not shown twice.
                                for (PartyRoomListEntity.PartyRoomInfo info : list) {
                                    if (info == null) continue;
                                    boolean existFlag = false;
                                    for (PartyRoomListEntity.PartyRoomInfo existing : partyRoomList) {
                                        if (existing == null) continue;
                                        if (existing.getRoomId() == info.getRoomId()) {
                                            existFlag = true;
                                            break;
                                        }
                                    }
                                    if (!existFlag) {
                                        pendingRoomList.add(info);
                                    }
                                }
                                partyRoomList.addAll(pendingRoomList);
                                pendingRoomList.clear();
                            }
                        }
                        // The adapter gets the whole list on every load, for both first and later
                        // pages.
                        if (adapter != null)
                            adapter.setData(partyRoomList);


                        if (refresh) {
                            refreshPlayingGames();
                        } else {
                            // Later pages report the size of the returned page (not of the merged
                            // list), or 0 if there was no list.
                            pager.onLoadSuccess((list != null) ? list.size() : 0,
                                    isFromCache(), getLastUpdateTime());
                        }

                    }

                    @Override
                    public void onFail(Integer code, String s) {
                        if (isActivityUnavailable() || requestTab != tabType) return;
                        // A failed first page still calls refreshPlayingGames; on tab 1 that
                        // reports success with the cleared list's size of 0.
                        if (refresh) {
                            refreshPlayingGames();
                        } else {
                            pager.onLoadFail(isFromCache(), code, s);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable() || requestTab != tabType) return;
                        if (refresh) {
                            refreshPlayingGames();
                        } else {
                            pager.onLoadNetworkError();
                        }
                    }
                }
        );
    }

    /**
     * Ends a first-page load. Tab 1 reports the current row count with no cache flag and a zero
     * timestamp. Tab 3 first fetches the playing-game row.
     */
    private void refreshPlayingGames() {
        if (tabType != 3) { // 数据完成
            pager.onLoadSuccess(partyRoomList.size(), false, 0L);
        } else {
            PartyProtocolFactory.getProtocol().requestPlayingGames(false, new NetworkCallbacks.ObjectCallback<PartyRoomPlayingGameInfo>() {
                @Override
                public void onSuccess(PartyRoomPlayingGameInfo baseEntity) {
                    handlePlayingGames(baseEntity);
                }

                public void handlePlayingGames(PartyRoomPlayingGameInfo result) {
                    // Dropped if the activity is gone or the tab has left type 3 during the
                    // request.
                    if (isActivityUnavailable() || tabType != 3) return;
                    if (result != null) {
                        if (!result.gameVOList.isEmpty()) {
                            // The game row is put at index 0, above the playing-room title and the
                            // rooms.
                            partyRoomList.add(0, PartyRoomListEntity.PartyRoomInfo.createPlayingGmaeList(result.gameVOList));
                            if (adapter != null)
                                adapter.setData(partyRoomList);
                        }
                    }
                    // Reports the full row count, game row included, whether or not a game row was
                    // added.
                    pager.onLoadSuccess(partyRoomList.size(), isFromCache(), getLastUpdateTime());
                }

                @Override
                public void onFail(Integer code, String s) {
                    if (tabType != 3) return;
                    // A games failure shows the failure state only when no rooms were loaded;
                    // otherwise the loaded rooms are kept and reported as a success.
                    if (partyRoomList.isEmpty()) {
                        pager.onLoadFail(isFromCache(), code, s);
                    } else {
                        pager.onLoadSuccess(partyRoomList.size(), isFromCache(), getLastUpdateTime());
                    }
                }

                @Override
                public void onNetworkError() {
                    if (tabType != 3) return;
                    if (partyRoomList.isEmpty()) {
                        pager.onLoadNetworkError();
                    } else {
                        pager.onLoadSuccess(partyRoomList.size(), isFromCache(), getLastUpdateTime());
                    }
                }
            });
        }
    }


    /**
     * Full-width rows take both grid columns. These are the header, the game-list row and the
     * playing-room title. Room cards and null entries take one.
     */
    private void setupSpanSizeLookup() {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Reads partyRoomList by adapter position, so the list must match what the adapter
                // shows.
                PartyRoomListEntity.PartyRoomInfo info = partyRoomList.get(pos);
                return info == null ? 1 : (!info.isHeader() && !info.isGameListItem() && !info.isPlayRoomTitle()) ? 1 : 2;
            }
        });
    }
}
