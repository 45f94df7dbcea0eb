/*
 * Shows a paged grid of party rooms under two tabs, the live list (tab type 1) and the playing
 * list (tab type 3), and opens whichever room or game room the user taps. Paging runs from
 * RoomListHelper.requestPage into loadRoomPage, and each first-page load ends in loadPlayingGames,
 * which reports completion back to the helper. The shared roomList is the adapter's data, and the
 * span lookup and the scroll pager also read it. ysSwitchManager must finish fetching before the
 * first refresh runs, and its isEnabled result picks between the YS room host and the live-room
 * router. The "my" menu popup asks for the room status each time it opens and only appears once
 * that answer arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.utils.JsonHelper;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.PartyRoomListAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomPlayingGameInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrReportEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.IdentityVerifyHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomYSSwitchManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.yusheng.allinone.adapter.misc.StartCallback;
import com.zaltatro.yusheng.allinone.adapter.misc.StartMarker;
import com.zaltatro.yusheng.allinone.adapter.misc.YsStartPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own tab clicks through onClick. isViewAlive reports the viewAlive flag, which is
 * true from onViewCreated until onDestroy.
 */
@PageInfoAnnotation(id = 398501289)
public class PartyRoomListFragment extends BaseFragment2 implements View.OnClickListener, StartMarker {
    private ImageView backView;
    private ImageView menuView;
    /**
     * Created on the first showMenuPopup call and reused after that. Only the room-status
     * callbacks show it, never showMenuPopup directly.
     */
    private PopupBuilder menuPopup;
    /**
     * Comes from the YS room host in onViewCreated. It checks whether a start is allowed in
     * dorvatia mode, it runs startLive from the room button, and onDestroy stops it.
     */
    private YsStartPresenter ysStartPresenter;
    private TextView liveTabView;
    private TextView playingTabView;
    private RecyclerView recyclerView;
    /**
     * Paging controller whose requestPage callback feeds loadRoomPage. refresh(true) on it
     * restarts loading from the first page.
     */
    private RoomListHelper listHelper;
    private PartyRoomListAdapter roomAdapter;
    private FixGridLayoutManager gridLayoutManager;
    /**
     * isEnabled() decides at every tap and every request whether to use the YS room host and YS
     * protocol flag, or the live-room router.
     */
    private PartyRoomYSSwitchManager ysSwitchManager;
    private IdentityVerifyHelper identityVerifyHelper;
    /**
     * Stops a second status request from starting while one is in flight, for example when the
     * menu is tapped twice quickly. The status callbacks clear it.
     */
    private boolean isLoadingRoomStatus;
    /**
     * Grid column counts. normalSpanCount is used normally and wideSpanCount when isWideLayout is
     * true. Full-width rows take the whole count.
     */
    private static int normalSpanCount = 2;
    private static int wideSpanCount = 4;
    private boolean viewAlive;
    /**
     * Backing data for the adapter. Index 0 may hold a synthetic follow-header, play-room-title or
     * game-list row, so its size counts these rows too. The span lookup indexes it by adapter
     * position, so it must match what the adapter was last given.
     */
    private List<PartyRoomListEntity.PartyRoomInfo> roomList = new ArrayList();
    /**
     * Scratch buffer for the de-duplicated rooms of a later page. It is appended to roomList and
     * then emptied inside the same callback.
     */
    private List<PartyRoomListEntity.PartyRoomInfo> newRoomList = new ArrayList();
    /**
     * Stays -1 unless the arguments carry "enterSource". It is sent as the entry list type on
     * every room entry and with the page-show event.
     */
    private int enterSource = -1;
    // Reports exposure for every room currently visible in the grid
    private Runnable exposureRunnable = new Runnable() {
        // Posted to the RecyclerView after a first page is bound, so the visible positions it
        // reads come from a finished layout. It reports 0-based adapter positions, while item
        // clicks report position + 1.
        @Override
        public void run() {
            if (PartyRoomListFragment.this.gridLayoutManager != null) {
                int findLastVisibleItemPosition = PartyRoomListFragment.this.gridLayoutManager.findLastVisibleItemPosition();
                int findFirstVisibleItemPosition = PartyRoomListFragment.this.gridLayoutManager.findFirstVisibleItemPosition();
                // The bound check against getItemCount keeps the loop inside the adapter's data
                // even when the layout manager still reports positions from an older, longer list.
                while (findFirstVisibleItemPosition <= findLastVisibleItemPosition && findFirstVisibleItemPosition < PartyRoomListFragment.this.roomAdapter.getItemCount()) {
                    PartyRoomListFragment.this.reportRoomEvent(PartyRoomListFragment.this.roomAdapter.getItem(findFirstVisibleItemPosition), true, findFirstVisibleItemPosition);
                    findFirstVisibleItemPosition++;
                }
            }
        }
    };
    /**
     * 1 means the live tab and 3 means the playing tab. It is sent with each room-list request and
     * decides which synthetic first row a first page gets.
     */
    private int tabType = 1;
    /**
     * Handles taps on entries inside the followed-rooms header row, using the follow adapter's own
     * data list rather than roomList.
     */
    private final AdapterListeners.OnItemClickListener followItemClickListener = new AdapterListeners.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Ignores taps with an out-of-range or null entry, for example a stale position after
            // the header was rebuilt by a refresh.
            if (PartyRoomListFragment.this.roomAdapter == null || PartyRoomListFragment.this.roomAdapter.getFollowAdapter() == null || PartyRoomListFragment.this.roomAdapter.getFollowAdapter().isEmpty() || position >= PartyRoomListFragment.this.roomAdapter.getFollowAdapter().getDataList().size() || position < 0 || PartyRoomListFragment.this.roomAdapter.getFollowAdapter().getDataList().get(position) == null) {
                return;
            }
            PartyRoomListEntity.FollowPartyRoom followPartyRoom = PartyRoomListFragment.this.roomAdapter.getFollowAdapter().getDataList().get(position);
            // With the switch on, a follow entry opens the kuqun chat only when its kugouId is
            // positive. With the switch off, it enters the live room by roomId with entry type 25.
            // An entry lacking the id needed for the current mode does nothing.
            if (PartyRoomListFragment.this.ysSwitchManager.isEnabled()) {
                if (followPartyRoom.getKugouId() > 0) {
                    CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(PartyRoomListFragment.this.getActivity(), followPartyRoom.getKugouId(), 31, "", "ys_301", null);
                    return;
                }
                return;
            }
            if (followPartyRoom.getRoomId() > 0) {
                MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory.createEntity(followPartyRoom.getRoomId(), "", 2, 0, 0, "");
                roomEntity.setEntryType(25);
                FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(roomEntity).enter(PartyRoomListFragment.this.getActivity());
            }
        }
    };
    /**
     * Handles taps on a game card in the playing tab's game-list row by choosing one room
     * currently playing that game and entering it.
     */
    private final AdapterListeners.OnItemClickListener gameItemClickListener = new AdapterListeners.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (PartyRoomListFragment.this.roomAdapter == null || PartyRoomListFragment.this.roomAdapter.getGameAdapter() == null || PartyRoomListFragment.this.roomAdapter.getGameAdapter().isEmpty() || position >= PartyRoomListFragment.this.roomAdapter.getGameAdapter().getDataList().size() || position < 0 || PartyRoomListFragment.this.roomAdapter.getGameAdapter().getDataList().get(position) == null) {
                return;
            }
            PartyRoomPlayingGameInfo.GameVOList gameVOList = PartyRoomListFragment.this.roomAdapter.getGameAdapter().getDataList().get(position);
            // A game with no room list shows the "no playing room" toast instead of navigating.
            if (gameVOList == null || gameVOList.gameRoomList == null || gameVOList.gameRoomList.isEmpty()) {
                FxToast.showToast(PartyRoomListFragment.this.getActivity(), "暂无在玩房间", 1);
                return;
            }
            PartyRoomPlayingGameInfo.GameRoomInfo gameRoomInfo = null;
            List<PartyRoomPlayingGameInfo.GameRoomInfo> list = gameVOList.gameRoomList;
            Iterator<PartyRoomPlayingGameInfo.GameRoomInfo> it = list.iterator();
            // Prefer a room other than the one currently being watched
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PartyRoomPlayingGameInfo.GameRoomInfo next = it.next();
                if (next != null && next.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                    gameRoomInfo = next;
                    break;
                }
            }
            // Falls back to the first room when every entry is null or is the room being watched.
            // For example, with gameRoomList = [room 42] while watching room 42, room 42 is still
            // entered. If the first entry is null too, the toast below is shown.
            if (gameRoomInfo == null && list.get(0) != null) {
                gameRoomInfo = list.get(0);
            }
            if (gameRoomInfo == null) {
                FxToast.showToast(PartyRoomListFragment.this.getActivity(), "暂无在玩房间", 1);
            } else {
                // Entry index is 1-based (position + 1) with entry type 2, matching normal room
                // clicks.
                PartyRoomListFragment.this.enterRoom(gameRoomInfo.kugouId, gameRoomInfo.roomId, gameRoomInfo.roomCover, 2, position + 1, PartyRoomListFragment.this.enterSource);
            }
        }
    };

    /**
     * Run only after the certification check returns status 1. It is used to gate opening the
     * room-creation edit page.
     */
    public interface CertifyCallback {
        void onCertified();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.qm, viewGroup, false);
    }

    /**
     * Builds the page and starts loading. ysSwitchManager and listHelper must exist before
     * initYsSwitch, because its completion callback calls listHelper.refresh and the click
     * listeners read the switch.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewAlive = true;
        this.ysSwitchManager = new PartyRoomYSSwitchManager();
        this.ysStartPresenter = CoreProvider.getProvider().getYsRoomHost().getYSStartLivePresenter(getActivity(), null);
        // Pushes the header down by the status bar height, so the page can draw behind the status
        // bar without the header being covered by it.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.baQ).getLayoutParams();
        marginLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        this.backView = (ImageView) view.findViewById(R.id.baL);
        this.menuView = (ImageView) view.findViewById(R.id.baN);
        // Finishes the whole host activity, not just this fragment, and then logs the exit click.
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PartyRoomListFragment.this.getActivity() != null) {
                    PartyRoomListFragment.this.getActivity().finish();
                }
                StatisticsEvents.onEvent(PartyRoomListFragment.this.getActivity(), StatisticsEvents.partyHomepageExitClick);
            }
        });
        this.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartyRoomListFragment.this.showMenuPopup();
                StatisticsEvents.onEvent(PartyRoomListFragment.this.getActivity(), StatisticsEvents.partyHomepageMyClick);
            }
        });
        View rankEntryView = view.findViewById(R.id.baO);
        rankEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps within 1000 ms, so a double tap opens the rank page only
                // once.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                StatisticsEvents.onEvent(PartyRoomListFragment.this.getActivity(), StatisticsEvents.partyHomepageRankingEntryClick);
                if (PartyRoomListFragment.this.ysSwitchManager.isEnabled()) {
                    CoreProvider.getProvider().getYsRoomHost().openKuqunRankFragment(PartyRoomListFragment.this.getActivity());
                } else {
                    FARouterManager.getInstance().startActivity(PartyRoomListFragment.this.getActivity(), 864717441);
                }
            }
        });
        // The rank entry's visibility comes from a remote flag. Its click listener is attached
        // either way.
        rankEntryView.setVisibility(FAConstant.isPartyListRankEntranceOn() ? View.VISIBLE : View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.baM);
        // Uses the skin's background only when the skin manager returns one. Otherwise the
        // layout's own image stays.
        Drawable drawable = SkinResourceManager.getInstance(getActivity()).getDrawable("fa_partyroom_list_bg");
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        this.liveTabView = (TextView) view.findViewById(R.id.aTj);
        // The live tab starts selected to match the initial tabType of 1.
        this.liveTabView.setSelected(true);
        this.liveTabView.setOnClickListener(this);
        this.playingTabView = (TextView) view.findViewById(R.id.aTh);
        this.playingTabView.setSelected(false);
        this.playingTabView.setOnClickListener(this);
        this.listHelper = new RoomListHelper(getActivity());
        this.listHelper.attachView(view.findViewById(R.id.baP));
        this.listHelper.getEmptyViewHelper().setEmptyText("暂无开播房间");
        this.recyclerView = (RecyclerView) this.listHelper.getListView();
        // Three separate listeners are attached: game-card taps, follow-header taps and plain room
        // taps, each dispatched by the adapter.
        this.roomAdapter = new PartyRoomListAdapter(getActivity(), false, false);
        this.roomAdapter.setItemClickListener(this.gameItemClickListener);
        this.roomAdapter.setFollowItemClickListener(this.followItemClickListener);
        this.roomAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PartyRoomListEntity.PartyRoomInfo partyRoomInfo = PartyRoomListFragment.this.roomAdapter.getItem(position);
                if (partyRoomInfo != null) {
                    // Plain room taps enter by room or group id with a 1-based index, then report
                    // a click event at that same index.
                    PartyRoomListFragment.this.enterRoomOrKuqun(partyRoomInfo.getKugouId(), partyRoomInfo.getRoomId(), partyRoomInfo.getGroupId(), partyRoomInfo.getRoomCover(), 2, position + 1, PartyRoomListFragment.this.enterSource);
                    PartyRoomListFragment.this.reportRoomEvent(partyRoomInfo, false, position + 1);
                }
            }
        });
        // The starting column count depends on whether the wide layout is active when the view is
        // created. onConfigurationChanged keeps it current after that.
        this.gridLayoutManager = new FixGridLayoutManager((Context) getActivity(), getSpanCount(), 1, false);
        this.gridLayoutManager.setLogTag("PartyRoomListActivity");
        // The span lookup must be installed before the adapter is attached, so the first layout
        // already gives synthetic rows the full width.
        setupSpanSizeLookup();
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.roomAdapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging and exposure reporting run only when scrolling settles, which avoids a
                // request or an event for every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int size = PartyRoomListFragment.this.roomList.size();
                    int findLastVisibleItemPosition = PartyRoomListFragment.this.gridLayoutManager.findLastVisibleItemPosition();
                    int findFirstVisibleItemPosition = PartyRoomListFragment.this.gridLayoutManager.findFirstVisibleItemPosition();
                    // Loads the next page once the last row of roomList is visible. For example,
                    // with a header plus 20 rooms (size 21), a last visible position of 20
                    // triggers it, provided the helper says more pages exist.
                    if (PartyRoomListFragment.this.listHelper.hasNextPage() && size >= 1 && findLastVisibleItemPosition >= size - 1) {
                        PartyRoomListFragment.this.listHelper.loadNextPage(true);
                    }
                    while (findFirstVisibleItemPosition <= findLastVisibleItemPosition && findFirstVisibleItemPosition < PartyRoomListFragment.this.roomAdapter.getItemCount()) {
                        PartyRoomListFragment.this.reportRoomEvent(PartyRoomListFragment.this.roomAdapter.getItem(findFirstVisibleItemPosition), true, findFirstVisibleItemPosition);
                        findFirstVisibleItemPosition++;
                    }
                }
            }
        });
        // The first list request waits for the YS switch fetch to complete, so it goes out with
        // the resolved switch value.
        initYsSwitch();
        this.enterSource = -1;
        if (getArguments() != null && getArguments().containsKey("enterSource")) {
            this.enterSource = getArguments().getInt("enterSource", -1);
        }
        // Jumps straight into a room only when the switch is off, the arguments set isQuick2Room
        // to true and enterSource is 2. The list still loads behind it.
        if (!this.ysSwitchManager.isEnabled() && getArguments() != null && getArguments().containsKey("isQuick2Room") && getArguments().getBoolean("isQuick2Room", false) && this.enterSource == 2) {
            quickEnterRoom(true);
        }
        StatisticsEvents.onEvent(getActivity(), "fx_party_homepage_show", String.valueOf(this.enterSource));
    }

    /**
     * The completion callback refreshes from the first page, which is how the page gets its
     * initial data.
     */
    private void initYsSwitch() {
        this.ysSwitchManager.fetchYsSwitch(getActivity(), new PartyRoomYSSwitchManager.SwitchCallback() {
            @Override
            public void onComplete() {
                PartyRoomListFragment.this.listHelper.refresh(true);
            }
        });
    }

    @Override
    public boolean isViewAlive() {
        return this.viewAlive;
    }

    /**
     * Second step of every first-page load, and the point where that load is reported complete. On
     * the live tab it reports success at once with roomList's size, no cache and a zero update
     * time. On the playing tab it first fetches the game list.
     */
    private void loadPlayingGames() {
        boolean isPlayingTab = this.tabType == 3;
        if (!isPlayingTab) {
            this.listHelper.onLoadSuccess(this.roomList.size(), false, 0L);
        } else {
            PartyProtocolFactory.getProtocol().requestPlayingGames(this.ysSwitchManager.isEnabled(), new NetworkCallbacks.ObjectCallback<PartyRoomPlayingGameInfo>() {
                @Override
                public void onSuccess(PartyRoomPlayingGameInfo entity) {
                    onResult(entity);
                }

                public void onResult(PartyRoomPlayingGameInfo partyRoomPlayingGameInfo) {
                    if (PartyRoomListFragment.this.isHostInvalid() || partyRoomPlayingGameInfo == null) {
                        return;
                    }
                    // Inserts the game-list row at index 0, above the play-room title row, then
                    // rebinds the adapter with the whole list. An empty game list leaves roomList
                    // unchanged.
                    if (!partyRoomPlayingGameInfo.gameVOList.isEmpty()) {
                        PartyRoomListFragment.this.roomList.add(0, PartyRoomListEntity.PartyRoomInfo.createPlayingGmaeList(partyRoomPlayingGameInfo.gameVOList));
                        if (PartyRoomListFragment.this.roomAdapter != null) {
                            PartyRoomListFragment.this.roomAdapter.setData(PartyRoomListFragment.this.roomList);
                        }
                    }
                    PartyRoomListFragment.this.listHelper.onLoadSuccess(PartyRoomListFragment.this.roomList.size(), isFromCache(), getLastUpdateTime());
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    // A failure here counts as a load failure only when no rooms were loaded.
                    // Otherwise the rooms from the first step are kept and reported as a success.
                    if (PartyRoomListFragment.this.roomList.isEmpty()) {
                        PartyRoomListFragment.this.listHelper.onLoadFail(isFromCache(), errorCode, errorMessage);
                    } else {
                        PartyRoomListFragment.this.listHelper.onLoadSuccess(PartyRoomListFragment.this.roomList.size(), isFromCache(), getLastUpdateTime());
                    }
                }

                @Override
                public void onNetworkError() {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    if (PartyRoomListFragment.this.roomList.isEmpty()) {
                        PartyRoomListFragment.this.listHelper.onLoadNetworkError();
                    } else {
                        PartyRoomListFragment.this.listHelper.onLoadSuccess(PartyRoomListFragment.this.roomList.size(), isFromCache(), getLastUpdateTime());
                    }
                }
            });
        }
    }

    /**
     * Entry without a group, passing groupId 0. It is used by game cards, quick entry and the "my
     * room" entry.
     */
    private void enterRoom(long kugouId, int roomId, String roomCover, int entryType, int entryIndex, int entryListType) {
        enterRoomOrKuqun(kugouId, roomId, 0, roomCover, entryType, entryIndex, entryListType);
    }

    /**
     * Switch on: opens the kuqun chat by group and kugouId when kugouId is 0 or more, so callers
     * passing -1 (quick entry, my room) open nothing in that mode. Switch off: builds a live-room
     * entity carrying the cover, entry type, entry index and list type, then enters it as a party
     * room.
     */
    private void enterRoomOrKuqun(long kugouId, int roomId, int groupId, String roomCover, int entryType, int entryIndex, int entryListType) {
        if (this.ysSwitchManager.isEnabled()) {
            if (kugouId >= 0) {
                CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragment(getActivity(), groupId, kugouId, 31, "", "ys_302", null);
                return;
            }
            return;
        }
        MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory.createEntity(roomId, roomCover, 2, 0, 0, "");
        roomEntity.setEntryType(entryType);
        roomEntity.setEntryIndex(entryIndex);
        roomEntity.setEntry_list_type(entryListType);
        FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(roomEntity).enter(getActivity());
    }

    /**
     * Gives the follow header, the game-list row and the play-room title the full current column
     * count, and every room one column. For example, with 2 columns, header + 3 rooms lays out as
     * header / room room / room.
     */
    private void setupSpanSizeLookup() {
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                PartyRoomListEntity.PartyRoomInfo partyRoomInfo = PartyRoomListFragment.this.roomList.get(position);
                if (partyRoomInfo != null) {
                    // getSpanCount is read on every call, so a column change from
                    // onConfigurationChanged also widens full-width rows without reinstalling the
                    // lookup.
                    return (partyRoomInfo.isHeader() || partyRoomInfo.isGameListItem() || partyRoomInfo.isPlayRoomTitle()) ? PartyRoomListFragment.getSpanCount() : 1;
                }
                return 1;
            }
        });
    }

    /**
     * Ignores taps within 500 ms of the last one, then maps the live tab id to type 1 and the
     * playing tab id to type 3.
     */
    @Override
    public void onClick(View view) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.aTj) {
            switchTab(1);
            return;
        }
        if (id == R.id.aTh) {
            switchTab(3);
        }
    }

    /**
     * Updates tab selection, the adapter's alternate mode and the empty-state text, then refreshes
     * from the first page. For example, type 3 leaves playing as 1, so the live tab is deselected,
     * the playing tab is selected and alternate mode turns on. Tapping the already-selected tab
     * still reloads.
     */
    private void switchTab(int type) {
        this.tabType = type;
        int playing = 1;
        this.liveTabView.setSelected(type == 1);
        TextView textView = this.playingTabView;
        if (type == 1) {
            playing = 0;
        }
        textView.setSelected(playing != 0);
        this.roomAdapter.setAlternateMode(playing != 0);
        String emptyText = type == 1 ? "暂无开播房间" : "暂无在玩房间";
        RoomListHelper roomListHelper = this.listHelper;
        if (roomListHelper != null) {
            roomListHelper.getEmptyViewHelper().setEmptyText(emptyText);
            this.listHelper.refresh(true);
        }
    }

    /**
     * Paging helper with a page size of 20. It treats the page as empty exactly when roomList is
     * empty, header rows included.
     */
    private class RoomListHelper extends ListPageBase {
        @Override
        protected boolean isDataEmpty() {
            return PartyRoomListFragment.this.roomList.isEmpty();
        }

        public RoomListHelper(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest pageRequest) {
            // Forwards each page request to loadRoomPage along with the fragment's listHelper,
            // which is this same helper instance.
            PartyRoomListFragment.this.loadRoomPage(PartyRoomListFragment.this.listHelper, pageRequest);
        }
    }

    /**
     * Loads one page for the current tab. A first page clears roomList and the adapter before the
     * request, so old rows never mix with the new tab's rows. Later pages are de-duplicated by
     * roomId and appended.
     */
    private void loadRoomPage(final RoomListHelper roomListHelper, final ListPageBase.PageRequest pageRequest) {
        if (roomListHelper != null && pageRequest != null) {
            final boolean isFirstPage = roomListHelper.isFirstPage(pageRequest.getPage());
            if (isFirstPage) {
                this.roomList.clear();
                this.roomAdapter.clear();
            }
            // tabType is read when the request is sent, so a tab switch during a request sends the
            // next refresh with the new type.
            PartyProtocolFactory.getProtocol().requestRoomList(this.tabType, pageRequest.getPage(), pageRequest.getPageSize(), this.ysSwitchManager.isEnabled(), new NetworkCallbacks.ObjectCallback<PartyRoomListEntity>() {
                public void onResult(PartyRoomListEntity partyRoomListEntity) {
                    if (PartyRoomListFragment.this.isHostInvalid() || partyRoomListEntity == null) {
                        return;
                    }
                    List<PartyRoomListEntity.PartyRoomInfo> listVOList = partyRoomListEntity.getListVOList();
                    List<PartyRoomListEntity.FollowPartyRoom> followVOList = partyRoomListEntity.getFollowVOList();
                    if (listVOList != null) {
                        // Rebuilds a first page. The live tab gets a follow-header row only when
                        // there are followed rooms, and the other tab gets a title row only when
                        // rooms exist, with the rooms after it. For example, live tab, 3 follows
                        // and 20 rooms gives 21 entries.
                        if (isFirstPage) {
                            PartyRoomListFragment.this.roomList.clear();
                            if (PartyRoomListFragment.this.tabType == 1) {
                                if (followVOList != null && followVOList.size() > 0) {
                                    PartyRoomListFragment.this.roomList.add(PartyRoomListEntity.PartyRoomInfo.createHeaderInfo(followVOList));
                                }
                            } else if (!listVOList.isEmpty()) {
                                PartyRoomListFragment.this.roomList.add(PartyRoomListEntity.PartyRoomInfo.createPlayRoomTitle());
                            }
                            if (!listVOList.isEmpty()) {
                                PartyRoomListFragment.this.roomList.addAll(listVOList);
                            }
                        } else {
                            // Append only rooms that are not already in the list
                            for (PartyRoomListEntity.PartyRoomInfo partyRoomInfo : listVOList) {
                                // Each incoming room is checked against every listed row by
                                // roomId. A room already shown on an earlier page is dropped, so a
                                // list that shifted between requests does not show duplicates.
                                if (partyRoomInfo != null) {
                                    boolean alreadyListed = false;
                                    Iterator it = PartyRoomListFragment.this.roomList.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        PartyRoomListEntity.PartyRoomInfo listedRoom = (PartyRoomListEntity.PartyRoomInfo) it.next();
                                        if (listedRoom != null && listedRoom.getRoomId() == partyRoomInfo.getRoomId()) {
                                            alreadyListed = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyListed) {
                                        PartyRoomListFragment.this.newRoomList.add(partyRoomInfo);
                                    }
                                }
                            }
                            // Appending the batch and then clearing the buffer keeps newRoomList
                            // empty for the next page.
                            PartyRoomListFragment.this.roomList.addAll(PartyRoomListFragment.this.newRoomList);
                            PartyRoomListFragment.this.newRoomList.clear();
                        }
                    }
                    // The adapter always gets the full list. The exposure pass is posted only for
                    // a first page, and later pages rely on the scroll-idle reporting.
                    if (PartyRoomListFragment.this.roomAdapter != null) {
                        PartyRoomListFragment.this.roomAdapter.setData(PartyRoomListFragment.this.roomList);
                        if (isFirstPage && PartyRoomListFragment.this.recyclerView != null) {
                            PartyRoomListFragment.this.recyclerView.post(PartyRoomListFragment.this.exposureRunnable);
                        }
                    }
                    // A first page leaves the completion report to loadPlayingGames. A later page
                    // reports the server's item count, which includes any duplicates that were
                    // dropped.
                    if (isFirstPage) {
                        PartyRoomListFragment.this.loadPlayingGames();
                    } else {
                        roomListHelper.onLoadSuccess(listVOList != null ? listVOList.size() : 0, isFromCache(), getLastUpdateTime());
                    }
                }

                @Override
                public void onSuccess(PartyRoomListEntity entity) {
                    onResult(entity);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    // First-page failures still go through loadPlayingGames. On the live tab that
                    // reports success with the now-empty list, and on the playing tab it can still
                    // show games.
                    if (isFirstPage) {
                        PartyRoomListFragment.this.loadPlayingGames();
                    } else {
                        roomListHelper.onLoadFail(isFromCache(), errorCode, errorMessage);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    if (isFirstPage) {
                        PartyRoomListFragment.this.loadPlayingGames();
                    } else {
                        roomListHelper.onLoadNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Asks the server for a room to jump into. fromQuickEntry picks entry type 24 (true) or 1
     * (false), and the entry index is always 1.
     */
    private void quickEnterRoom(final boolean fromQuickEntry) {
        PartyProtocolFactory.getProtocol().requestQuickRoom(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String json) {
                if (PartyRoomListFragment.this.isHostInvalid()) {
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(json);
                    // optInt yields 0 when "roomId" is missing, so a response without a room shows
                    // the "no active room" text instead of navigating.
                    int roomId = jSONObject.optInt("roomId");
                    String roomCover = jSONObject.optString("roomCover");
                    if (roomId > 0) {
                        PartyRoomListFragment.this.enterRoom(-1L, roomId, roomCover, !fromQuickEntry ? 1 : 24, 1, PartyRoomListFragment.this.enterSource);
                    } else {
                        FxToast.showText(PartyRoomListFragment.this.getActivity(), (CharSequence) "当前还没有活跃房间哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (PartyRoomListFragment.this.isHostInvalid()) {
                    return;
                }
                // Falls back to the "no active room" text when the server sends no message.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "当前还没有活跃房间哦";
                }
                FxToast.showText(PartyRoomListFragment.this.getActivity(), (CharSequence) errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (PartyRoomListFragment.this.isHostInvalid()) {
                    return;
                }
                FxToast.showTextRes(PartyRoomListFragment.this.getActivity(), R.string.af);
            }
        });
    }

    /**
     * On the first call, inflates the menu content, wires the host-room and earnings items and
     * builds the popup (120 dp wide, -2 for wrap height). Every call, including later reuse, then
     * requests the room-entry status, and that callback shows the popup.
     */
    private void showMenuPopup() {
        if (this.menuPopup == null) {
            final View inflate = View.inflate(getActivity(), R.layout.nq, null);
            final TextView roomEntryView = (TextView) inflate.findViewById(R.id.aAg);
            TextView hostRoomView = (TextView) inflate.findViewById(R.id.aAf);
            final TextView earningsView = (TextView) inflate.findViewById(R.id.aAh);
            // The earnings item is shown only when its remote flag is on. updatePopupHeight uses
            // the same flag so the height matches.
            if (FAConstant.isPartyRoomMineEarnEntranceNameEnabled()) {
                earningsView.setVisibility(View.VISIBLE);
            } else {
                earningsView.setVisibility(View.GONE);
            }
            hostRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // Dorvatia mode opens the host-room page through the YS host. Otherwise it
                    // goes through the login bridge.
                    if (CoreProvider.isDorvatiaMode()) {
                        CoreProvider.getProvider().getYsRoomHost().openMineHostRoomPage(MineHostRoomFragment.class, null);
                    } else {
                        CoreProvider.getProvider().getLoginBridge().startPage(PartyRoomListFragment.this.getActivity(), MineHostRoomFragment.class, true, null);
                    }
                    PartyRoomListFragment.this.dismissMenuPopup();
                    StatisticsEvents.onEvent(PartyRoomListFragment.this.getActivity(), StatisticsEvents.partyHomepageMyhostClick);
                }
            });
            earningsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyRoomListFragment.this.dismissMenuPopup();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPartyRoom", true);
                    int routeId;
                    // With the star-bean flag on, it also sets isFromPcBean and uses the first
                    // route id. Otherwise it uses the second.
                    if (FAConstant.isStarBeanNewEnabled()) {
                        bundle.putBoolean("isFromPcBean", true);
                        routeId = 976783756;
                    } else {
                        routeId = 361324423;
                    }
                    FARouterManager.getInstance().startActivity(PartyRoomListFragment.this.getActivity(), routeId, bundle);
                }
            });
            this.menuPopup = PopupBuilder.create().setContentView(inflate, DisplayUtils.dip2px(getActivity(), 120.0f), -2).setTouchable(true).setOutsideTouchable(true).setFocusable(true).setDismissOnOutsideTouch(true).setAnimEnabled(true).setActivity(getActivity()).build();
            // Picks the YS start check or the server room status based on the switch. Both end by
            // showing the popup.
            if (this.ysSwitchManager.isEnabled()) {
                loadYsRoomStatus(roomEntryView);
            } else {
                loadRoomStatus(roomEntryView);
            }
        } else {
            View contentView = this.menuPopup.getContentView();
            if (contentView != null) {
                TextView roomEntryView = (TextView) contentView.findViewById(R.id.aAg);
                if (this.ysSwitchManager.isEnabled()) {
                    loadYsRoomStatus(roomEntryView);
                } else {
                    loadRoomStatus(roomEntryView);
                }
            }
        }
    }

    /**
     * Does nothing when the popup was never built or is not showing, so it can be called from any
     * click or from onDestroy.
     */
    private void dismissMenuPopup() {
        PopupBuilder popupBuilder = this.menuPopup;
        if (popupBuilder != null && popupBuilder.isShowing()) {
            this.menuPopup.dismiss();
        }
    }

    /**
     * Sets the height to 50 dp per visible item, counting the host item always, earnings when
     * flagged and the room entry when shown. For example, earnings on plus room entry gives 3
     * items = 150 dp high, 120 dp wide. It works only while the popup is showing, so callers run
     * it after showAtAnchor.
     */
    public void updatePopupHeight(boolean hasRoomEntry) {
        PopupBuilder popupBuilder = this.menuPopup;
        if (popupBuilder != null && popupBuilder.isShowing()) {
            int itemCount = FAConstant.isPartyRoomMineEarnEntranceNameEnabled() ? 2 : 1;
            if (hasRoomEntry) {
                itemCount++;
            }
            popupBuilder.getPopupWindow().update(DisplayUtils.dip2px(getActivity(), 120.0f), DisplayUtils.dip2px((Context) getActivity(), itemCount * 50));
        }
    }

    /**
     * Hides the room entry while the status request runs, so a stale label never shows. The entry
     * returns only through the result callback.
     */
    private void loadRoomStatus(final TextView textView) {
        if (textView != null && !this.isLoadingRoomStatus) {
            this.isLoadingRoomStatus = true;
            textView.setVisibility(View.GONE);
            PartyProtocolFactory.getProtocol().requestRoomStatus(new NetworkCallbacks.ObjectCallback<PartyRoomStatusEntity>() {
                public void onResult(final PartyRoomStatusEntity partyRoomStatusEntity) {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    PartyRoomListFragment.this.isLoadingRoomStatus = false;
                    if (partyRoomStatusEntity == null) {
                        textView.setVisibility(View.GONE);
                        return;
                    }
                    // Three cases come from the status. Applying means status 0 with applying
                    // info, has-room means roomId > 0 with status 1, and can-create means roomId 0
                    // with status 3. Any other combination leaves the label as the layout set it,
                    // but the entry is still shown.
                    final boolean isApplying = partyRoomStatusEntity.getApplyRoomStatus() == 0 && partyRoomStatusEntity.getApplyingRoomInfo() != null;
                    final boolean hasRoom = partyRoomStatusEntity.getRoomId() > 0 && partyRoomStatusEntity.getApplyRoomStatus() == 1;
                    final boolean canCreate = partyRoomStatusEntity.getRoomId() == 0 && partyRoomStatusEntity.getApplyRoomStatus() == 3;
                    if (isApplying || canCreate) {
                        textView.setText("创建房间");
                    }
                    if (hasRoom) {
                        textView.setText("我的房间");
                    }
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PartyRoomListFragment.this.dismissMenuPopup();
                            StatisticsEvents.onEvent(PartyRoomListFragment.this.getActivity(), StatisticsEvents.partyHomepageMyroomClick);
                            // Applying goes straight to the edit page. Can-create first checks
                            // real-name certification. Has-room opens the edit page when the
                            // status asks for editing, and otherwise enters the room with entry
                            // type 3 and index -1.
                            if (isApplying) {
                                PartyRoomListFragment.this.openRoomEditPage(partyRoomStatusEntity);
                            } else if (canCreate) {
                                PartyRoomListFragment.this.checkRealNameThen(new CertifyCallback() {
                                    @Override
                                    public void onCertified() {
                                        PartyRoomListFragment.this.openRoomEditPage(partyRoomStatusEntity);
                                    }
                                });
                            } else if (hasRoom && partyRoomStatusEntity.getRoomId() > 0) {
                                if (partyRoomStatusEntity.isNeedRoomEditStatus()) {
                                    PartyRoomListFragment.this.openRoomEditPage(partyRoomStatusEntity);
                                } else {
                                    PartyRoomListFragment.this.enterRoom(-1L, partyRoomStatusEntity.getRoomId(), "", 3, -1, PartyRoomListFragment.this.enterSource);
                                }
                            }
                        }
                    });
                    // The popup is anchored to the menu icon and resized for three or two items,
                    // depending on whether the room entry is shown.
                    PartyRoomListFragment.this.menuPopup.showAtAnchor(PartyRoomListFragment.this.menuView, 2, 4, DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 8.0f), DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 10.0f));
                    PartyRoomListFragment.this.updatePopupHeight(true);
                }

                @Override
                public void onSuccess(PartyRoomStatusEntity entity) {
                    onResult(entity);
                }

                // On failure the popup still opens with the room entry hidden, so the other menu
                // items stay reachable.
                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    PartyRoomListFragment.this.isLoadingRoomStatus = false;
                    textView.setVisibility(View.GONE);
                    PartyRoomListFragment.this.menuPopup.showAtAnchor(PartyRoomListFragment.this.menuView, 2, 4, DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 8.0f), DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 10.0f));
                    PartyRoomListFragment.this.updatePopupHeight(false);
                }

                @Override
                public void onNetworkError() {
                    if (PartyRoomListFragment.this.isHostInvalid()) {
                        return;
                    }
                    PartyRoomListFragment.this.isLoadingRoomStatus = false;
                    textView.setVisibility(View.GONE);
                    PartyRoomListFragment.this.menuPopup.showAtAnchor(PartyRoomListFragment.this.menuView, 2, 4, DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 8.0f), DisplayUtils.dip2px(PartyRoomListFragment.this.getActivity(), 10.0f));
                    PartyRoomListFragment.this.updatePopupHeight(false);
                }
            });
        }
    }

    /**
     * Switch-mode version of the room-entry check. It uses the start presenter in dorvatia mode
     * and otherwise always offers room creation.
     */
    private void loadYsRoomStatus(final TextView textView) {
        if (textView != null && !this.isLoadingRoomStatus) {
            // Outside dorvatia mode creation is always offered; only dorvatia mode asks the
            // presenter whether a start is allowed.
            if (CoreProvider.isDorvatiaMode()) {
                this.isLoadingRoomStatus = true;
                this.ysStartPresenter.subscribeStart(new StartCallback() {
                    @Override
                    public void onStartResult(boolean canStart, String message) {
                        // Cleared even when the host is gone, so a later menu open can query
                        // again.
                        PartyRoomListFragment.this.isLoadingRoomStatus = false;
                        if (!PartyRoomListFragment.this.isHostInvalid()) {
                            PartyRoomListFragment.this.updateRoomButton(textView, canStart);
                        }
                    }
                });
            } else {
                updateRoomButton(textView, true);
            }
        }
    }

    /**
     * A true value labels the entry for room creation and makes it start a live session. A false
     * value hides it. Either way the popup is shown and sized to match.
     */
    private void updateRoomButton(TextView textView, boolean canCreate) {
        if (canCreate) {
            textView.setText("创建房间");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyRoomListFragment.this.ysStartPresenter.startLive();
                    PartyRoomListFragment.this.dismissMenuPopup();
                }
            });
        }
        this.menuPopup.showAtAnchor(this.menuView, 2, 4, DisplayUtils.dip2px(getActivity(), 8.0f), DisplayUtils.dip2px(getActivity(), 10.0f));
        textView.setVisibility(canCreate ? View.VISIBLE : View.GONE);
        updatePopupHeight(canCreate);
    }

    /**
     * Hands the whole status entity to the edit page as a parcelable under the
     * "key_is_create_room" key.
     */
    private void openRoomEditPage(PartyRoomStatusEntity partyRoomStatusEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_is_create_room", partyRoomStatusEntity);
        FARouterManager.getInstance().startActivity(getActivity(), 414501698, bundle);
    }

    /**
     * Runs the callback only when the response's certificationStatus is 1. Otherwise it shows the
     * certification guide in dorvatia mode or the host real-name dialog outside it. Failures and
     * network errors do nothing, so the tap has no visible effect.
     */
    private void checkRealNameThen(final CertifyCallback certifyCallback) {
        PartyProtocolFactory.getProtocol().requestCertificationStatus(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String json) {
                if (PartyRoomListFragment.this.isHostInvalid() || TextUtils.isEmpty(json)) {
                    return;
                }
                if (JsonUtils.getInt(json, "certificationStatus") == 1) {
                    certifyCallback.onCertified();
                } else if (FactoryProvider.isDorvatiaMode()) {
                    PartyRoomListFragment.this.showCertificationGuide();
                } else {
                    PartyRoomListFragment.this.showHostRealNameDialog();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivity().getClass());
    }

    /**
     * With the certification flag on, asks for the identity permission, opens the ID-card web page
     * if granted and shows a toast if rejected. With the flag off, it shows a confirm dialog whose
     * OK starts identity verification.
     */
    public void showCertificationGuide() {
        if (FAConstant.isPartyRoomCertificationEnabled()) {
            PermissionHelper.requestIdentityPermission(getActivity(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    DorvatiaRouter.openWebPage(PartyRoomListFragment.this.getActivity(), "https://h5.partylive.example/apps/accountmanager/dist/index.html?type=idcard&from=fx");
                }

                @Override
                public void onReject() {
                    FxToast.showToast((Context) PartyRoomListFragment.this.getActivity(), (CharSequence) PartyRoomListFragment.this.getActivity().getString(R.string.bC), 1);
                }
            });
        } else {
            DialogUtils2.showConfirmDialog(getActivity(), "", "开启该功能需要实名认证，请前往星河直播app完成认证。", "确定", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    // The verify helper is created on the first confirmation and reused for later
                    // ones.
                    if (PartyRoomListFragment.this.identityVerifyHelper == null) {
                        PartyRoomListFragment.this.identityVerifyHelper = new IdentityVerifyHelper();
                    }
                    PartyRoomListFragment.this.identityVerifyHelper.startVerify(PartyRoomListFragment.this.getActivity());
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * Confirming opens the auth flow tagged "createPartyRoom". Cancel adds no action of its own.
     */
    private void showHostRealNameDialog() {
        DialogUtils2.showConfirmDialog(getActivity(), "", "担任主持需进行实名认证，您的实名信息将保密", "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                DorvatiaRouter.openAuth(PartyRoomListFragment.this.getActivity(), 0, false, 1, "", "createPartyRoom");
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Closes the menu, clears viewAlive so isViewAlive turns false, detaches the game-card
     * listener and stops the start presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissMenuPopup();
        this.viewAlive = false;
        PartyRoomListAdapter partyRoomListAdapter = this.roomAdapter;
        if (partyRoomListAdapter != null) {
            partyRoomListAdapter.setItemClickListener((AdapterListeners.OnItemClickListener) null);
        }
        YsStartPresenter presenter = this.ysStartPresenter;
        if (presenter != null) {
            presenter.stopLive();
        }
    }

    /**
     * A mic-state event reloads the list from the first page.
     */
    public void onEventMainThread(PrMicStateEvent prMicStateEvent) {
        RoomListHelper roomListHelper = this.listHelper;
        if (roomListHelper != null) {
            roomListHelper.refresh(true);
        }
    }

    /**
     * Recomputes the column count after a configuration change and applies it only when it
     * differs, which avoids an extra relayout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int spanCount = getSpanCount();
        FixGridLayoutManager fixGridLayoutManager = this.gridLayoutManager;
        if (fixGridLayoutManager != null && fixGridLayoutManager.getSpanCount() != spanCount) {
            this.gridLayoutManager.setSpanCount(spanCount);
        }
    }

    /**
     * Four columns in the wide layout, two otherwise. It is static, so the span lookup and every
     * instance read the same value.
     */
    public static int getSpanCount() {
        return isWideLayout() ? wideSpanCount : normalSpanCount;
    }

    /**
     * True when an overlay host exists and is either enabled and visible, or live. For example,
     * enabled but hidden and not live gives false, so 2 columns.
     */
    public static boolean isWideLayout() {
        OverlayHost overlayHost = CoreProvider.getProvider().getOverlayHost();
        return overlayHost != null && ((overlayHost.isEnabled() && overlayHost.isVisible()) || overlayHost.isLive());
    }

    /**
     * Sends the exposure event or the click event for one room, with the roomId as a string. The
     * encoded JSON also carries the followed flag (1/0), the mic user count, the user size and the
     * given position.
     */
    private void reportRoomEvent(PartyRoomListEntity.PartyRoomInfo partyRoomInfo, boolean isExposure, int position) {
        if (partyRoomInfo != null) {
            StatisticsEvents.onEvent(getActivity(), isExposure ? "fx_party_homepage_rm_expo" : StatisticsEvents.partyHomepageRmClick, String.valueOf(partyRoomInfo.getRoomId()), RoomBiReporter.encodeParam("", JsonHelper.toJson(new PrReportEntity(0, partyRoomInfo.isFollowed() ? 1 : 0, partyRoomInfo.getMicUserList().size(), partyRoomInfo.getUserSize(), position))));
        }
    }
}
