package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ViewCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomEntry;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomGiftComponent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomWebDialogManager;
import com.zaltatro.dorvatia.allinone.watch.gift.GiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.entity.ShowGiftStoreEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerRoomSwitchPanel;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request.ChatMessageRequest;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request.PlainChatRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SendChatEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.PcTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SlideSwitchRoomEvent;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatInputDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ScrollWindowHelperDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.UserCardDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicDialog;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEntrance;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicPresenter;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectingDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.ArtPkAllFunctionDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.dialog.JoyMenuDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.FastGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.FirstChargeBagDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.FirstChargeH5Pendant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.KoiDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.LoginGuideDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.NewUserWatchGiftPendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.base.famp.FampSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间（全屏、竖屏共用）
 * The room player comes from LiveRoomPlayerFactory; room messages and key events go to it first.
 * The room's video plays in the ViewerRoomSwitchPanel, the page's video surface.
 * Components reach the stream pushers of the mic-link layers through getRoomExtra(type).
 * The page is the LiveViewerHelper of the room delegates that LiveRoomFactory creates; they are
 * kept in getRoomHelper(), so the room lifecycle reaches them.
 */
public class FALiveRoomInOneActivity extends FABaseMobileLiveRoomActivity implements LiveViewerHelper {
    private final SparseArray<Object> roomExtras = new SparseArray<>();
    private int pusherType = -1;
    private FrameLayout playerContainer;
    private LiveRoomPresenterBase playerPresenter;
    private rx.Subscription playerSubscription;
    private ViewerRoomSwitchPanel videoPanel;
    private PartyRoomAllDelegate partyDelegate;
    private ChatInputDelegate chatInput;
    private UserCardDelegate userCard;
    private LiveRoomGiftComponent giftComponent;
    private ArtPkAllFunctionDelegate artPkDelegate;
    private ConnectMicEntrance connectMicEntrance;
    private ConnectMicDialog connectMicDialog;
    private AllInOneGiftAgent giftAgent;
    private GiftRenderManager giftRender;
    /** The room of the list that a slide in progress moves to; 0 while no slide has one. */
    private long slideTargetRoom;
    /** The room whose socket this page opened; 0 until it does. */
    private long socketRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRoomInOneStaticCache.setInRoom(true);
        // FALiveRoomRouter.enter puts the room id (the stream service entered it already); the room delegates read it here.
        String roomId = getIntent().getStringExtra(FALiveRoomConstant.KEY_ROOMID);
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomInOneStaticCache.setRoomId((int) Long.parseLong(roomId));
        }
        // FALiveRoomRouter.enter leaves the room list in the data cache (in the extras when entered from another process).
        ILiveRoomListEntity rooms = (ILiveRoomListEntity) DataCacheManager.INSTANCE.get("MOBILE_LIVE_ROOM");
        LiveRoomInOneStaticCache.setCurrentRoom(rooms != null ? rooms : (ILiveRoomListEntity) getIntent().getParcelableExtra("MOBILE_LIVE_ROOM"));
        View room = getLayoutInflater().inflate(R.layout.fx_liveroom_in_one_activity, null);
        setContentView(room);
        playerContainer = (FrameLayout) room.findViewById(R.id.player_container);
        playerSubscription = LiveRoomPlayerFactory.createPlayer(this, playerContainer, new LiveRoomPlayerFactory.PlayerCallback() {
            @Override
            public void onPlayerReady(LiveRoomPresenterBase presenter) {
                if (isFinishing()) {
                    if (presenter != null) {
                        presenter.onRelease();
                    }
                    return;
                }
                playerPresenter = presenter;
            }
        });
        createRoomDelegates(room);
        LiveRoomEntry.queryRoomInfo(this, roomType, LiveRoomInOneStaticCache.getRoomId(), roomInfoCallback);
    }

    /**
     * The room's info goes to the room cache; the room then asks for the socket servers of the room
     * (LiveRoomEntry.enterLiveRoom). A failed request shows the room error, which closes the room.
     */
    final NetworkCallbacks.ObjectCallback<LiveRoomInOneEnterRoomInfo> roomInfoCallback = new NetworkCallbacks.ObjectCallback<LiveRoomInOneEnterRoomInfo>() {
        @Override
        public void onSuccess(LiveRoomInOneEnterRoomInfo info) {
            if (isFinishing()) {
                return;
            }
            LiveRoomInOneStaticCache.setEnterRoomInfo(info);
            // The room's kind (party, group live, audio room) follows the types of its info.
            LiveRoomInOneStaticCache.setRoomTypeAndLive(info.roomType, info.liveType);
            // A party room is in party mode (PartyRoomAllDelegate takes the seat pushes in it); one
            // entered without the router's party flag gets the party delegates now, on the room view.
            LiveRoomInOneStaticCache.setPartyRoomMode(LiveRoomInOneStaticCache.isPartyRoom());
            // FALiveRoomRouter.setIsShowGiftPanel/setGiftId: the room opens its gift panel once (the storage tab for TYPE_STORAGE).
            ShowGiftStoreEntity showGift = (ShowGiftStoreEntity) getIntent().getSerializableExtra(FALiveRoomConstant.KEY_IS_SHOW_GIFT_PANEL);
            if (showGift != null) {
                getIntent().removeExtra(FALiveRoomConstant.KEY_IS_SHOW_GIFT_PANEL);
                showGiftPanel(null, 0, 0, getIntent().getIntExtra("key_gift_id", 0), showGift.mType == ShowGiftStoreEntity.TYPE_STORAGE);
            }
            if (LiveRoomInOneStaticCache.isPartyRoom() && partyDelegate == null) {
                getRoomHelper().addDelegate(partyDelegate = new PartyRoomAllDelegate(FALiveRoomInOneActivity.this, getRoomHelper(), FALiveRoomInOneActivity.this));
                partyDelegate.bindView(findViewById(R.id.live_room_root));
            }
            // The title bar shows the star of the room the info is of.
            getRoomHelper().getDelegate(PcTitleBarDelegate.class).refreshViewState();
            // A room before the entered one in the list can be slid down to.
            ILiveRoomListEntity rooms = LiveRoomInOneStaticCache.getCurrentRoom();
            getRoomHelper().getDelegate(ScrollWindowHelperDelegate.class).setBottomPanelOpen(rooms != null && rooms.getCurrentIndex() > 0);
            LiveRoomEntry.enterLiveRoom(FALiveRoomInOneActivity.this, LiveRoomInOneStaticCache.getRoomId(), roomType,
                    LiveRoomInOneStaticCache.getSourceId(), info.streamType,
                    rooms != null && rooms.getCount() == 1, socketInfoCallback);
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            if (!isFinishing()) {
                onRoomError(true, errorMessage);
            }
        }

        @Override
        public void onNetworkError() {
            if (!isFinishing()) {
                onRoomError(true, null);
            }
        }
    };

    /**
     * As BaseMobileLiveRoomFragment.requestSocketParam: a failed answer, or one without servers, falls
     * back to the default servers (SocketDataInfo.generateDefaultInstance); a network error connects nothing.
     */
    final NetworkCallbacks.ObjectCallback<SocketDataInfo> socketInfoCallback = new NetworkCallbacks.ObjectCallback<SocketDataInfo>() {
        @Override
        public void onSuccess(SocketDataInfo info) {
            connectSocket(info);
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            connectSocket(null);
        }

        @Override
        public void onNetworkError() {
            // Like BaseMobileLiveRoomFragment: no connection is tried without an answer.
        }
    };

    /**
     * Opens the room socket on the servers of info, with the socket room type of
     * BaseMobileLiveRoomFragment.startSocket for a room that is not a mobile one.
     */
    private void connectSocket(SocketDataInfo info) {
        if (isFinishing()) {
            return;
        }
        LiveRoomInOneStaticCache.setSocketDataInfo(info);
        if (LiveRoomInOneStaticCache.isSocketInfoMissing()) {
            LiveRoomInOneStaticCache.setSocketDataInfo(SocketDataInfo.generateDefaultInstance());
        }
        List<String> addresses = new ArrayList<>();
        for (SocketDataInfo.SocketInfo socket : LiveRoomInOneStaticCache.getSocketDataInfo().getSocketInfo()) {
            if (socket != null) {
                addresses.add(socket.getIp() + ":" + socket.getPort());
            }
        }
        socketRoomId = LiveRoomInOneStaticCache.getRoomId();
        // As LiveDelegateComponent.startSocket: the delegates get the room id (onTimeTick, where they
        // register their cmds under it) before the connection opens.
        getRoomHelper().dispatchTimeUpdate(socketRoomId);
        // The pendants are told the room was entered, with its id (the quick-gift button takes its push under it).
        for (Delegate delegate : getRoomHelper().getDelegates()) {
            if (delegate instanceof BasePendantDelegate) {
                ((BasePendantDelegate) delegate).onRoomEntered(socketRoomId);
            }
        }
        // The connect-mic entrance asks the room's connect-mic config (shown while a user is on the mic).
        connectMicEntrance.refresh();
        artPkDelegate.bindRoomId(socketRoomId);
        // The gift agent sends to this room and takes its gift pushes.
        giftAgent.bindRoom(socketRoomId);
        SocketManager.connect(socketRoomId, LiveRoomInOneStaticCache.isSecondaryRoomType() ? 2 : 0,
                getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), addresses,
                LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        // The entered room's video becomes the current one, as a room switched to does in the panel
        // (switchToRoom gives it the room, onSwitchRoom makes it current): its stream plays.
        videoPanel.getCurrentVideoDelegate().setRoomId(LiveRoomInOneStaticCache.getRoomId());
        videoPanel.getCurrentVideoDelegate().onBecomeCurrent();
        // Its stream's address comes with the room's stream info, which the entry asks for as the slide does
        // for the next room (ViewerRoomSwitchPanel.requestStreamAddress): a live room plays in the answered layout.
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(socketRoomId, LiveRoomLayoutHelper.getLayout(this, 2), new StreamRoomService.RoomEventAdapter() {
            @Override
            public void onStreamChanged(long rid, int status, @StreamLayout int layout, boolean firstBind) {
                if (isFinishing() || rid != socketRoomId) {
                    return;
                }
                if (status == 0) {
                    videoPanel.getCurrentDelegate2().updateLoadingState(true);
                    return;
                }
                videoPanel.getCurrentVideoDelegate().setLayout(layout);
                // A live answer opens the stream again, as the room panel does (updateLoadingState):
                // the view left by an earlier slide and slid back to was closed then.
                videoPanel.getCurrentVideoDelegate().resetClosed();
                videoPanel.getCurrentVideoDelegate().openCurrentStream();
            }

            @Override
            public void onEnter(long rid) {
                onFailed(rid, null, null);
            }

            @Override
            public void onFailed(long rid, Integer result, String message) {
                if (!isFinishing() && rid == socketRoomId) {
                    videoPanel.getCurrentDelegate2().updateLoadingState(true);
                }
            }
        });
    }

    private void createRoomDelegates(View room) {
        DelegateManager delegates = getRoomHelper();
        videoPanel = new ViewerRoomSwitchPanel(this, this);
        delegates.addDelegate(videoPanel);
        // A slide up (1) shows the next room of the entered list, a slide down (16) the one before.
        videoPanel.setRoomListProvider(new ViewerRoomSwitchPanel.RoomListProvider() {
            @Override
            public MobileLiveRoomListItemEntity getEntityAt(int scrollType) {
                ILiveRoomListEntity rooms = LiveRoomInOneStaticCache.getCurrentRoom();
                if (rooms == null || rooms.getLiveRoomLists() == null) {
                    return null;
                }
                int index = rooms.getCurrentIndex() + (scrollType == 1 ? 1 : -1);
                if (index < 0 || index >= rooms.getLiveRoomLists().size()) {
                    return null;
                }
                MobileLiveRoomListItemEntity entity = rooms.getLiveRoomLists().get(index);
                slideTargetRoom = entity.getRoomId();
                return entity;
            }

            @Override
            public MobileLiveRoomListItemEntity getCurrentEntity() {
                ILiveRoomListEntity rooms = LiveRoomInOneStaticCache.getCurrentRoom();
                return rooms != null ? rooms.getCurrent() : null;
            }
        });
        addViewCallback(LiveRoomFactory.createRoomController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createRoomHelper(roomType, this, this));
        addViewCallback(LiveRoomFactory.createViewController(roomType, this, this));
        addViewCallback(LiveRoomFactory.createPlatformController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createMediaController(roomType, this, this));
        SuspendWidgetDelegate suspendWidget = new SuspendWidgetDelegate(this, this, roomType == LiveRoomType.MOBILE);
        delegates.addDelegate(suspendWidget);
        // The room's layers: title bar (star name, follow), chat list, chat input, user card, slide.
        delegates.addDelegate(new PcTitleBarDelegate(this, this, null));
        ChatDelegate chat = new ChatDelegate(this, this, roomType, true);
        delegates.addDelegate(chat);
        delegates.addDelegate(chatInput = new ChatInputDelegate(this, roomType, this));
        delegates.addDelegate(userCard = new UserCardDelegate(this, false, this));
        delegates.addDelegate(new ScrollWindowHelperDelegate(this, this));
        delegates.addDelegate(giftComponent = new LiveRoomGiftComponent(this, false, this));
        // The art PK: its bar and the PK parts bind into the room's PK layer.
        delegates.addDelegate(artPkDelegate = new ArtPkAllFunctionDelegate(this, delegates, this));
        // Connect-mic: the entrance, its panel (the viewer's apply), the on-mic dialog, and the presenter
        // that tells a mini program the state; the panel tells the presenter how the apply goes.
        delegates.addDelegate(connectMicEntrance = new ConnectMicEntrance(this, this));
        delegates.addDelegate(connectMicDialog = new ConnectMicDialog(this, this, delegates));
        ConnectingDialogDelegate connectingDialog = new ConnectingDialogDelegate(this, this, connectMicDialog);
        delegates.addDelegate(connectingDialog);
        ConnectMicPresenter connectMicPresenter = new ConnectMicPresenter(this, connectMicEntrance, connectMicDialog, connectingDialog, this);
        delegates.addDelegate(connectMicPresenter);
        connectMicDialog.setListener(connectMicPresenter);
        // The joy menu (connect-mic, games, mini programs) opens from the bottom bar's play icon (aAS).
        final JoyMenuDialog joyMenu = new JoyMenuDialog(this, this);
        delegates.addDelegate(joyMenu);
        // FALiveRoomRouter.setIsPartyRoom: a party room also gets the party delegates.
        if (getIntent().getBooleanExtra(FALiveRoomConstant.KEY_IS_PARTY_ROOM, false)) {
            delegates.addDelegate(partyDelegate = new PartyRoomAllDelegate(this, delegates, this));
        }
        // The room's web dialog: it opens the pages the room's parts post (GetCommonWebUrlEvent).
        delegates.addDelegate(new LiveRoomWebDialogManager(this, this, false));
        // The pendants: the quick-gift button (a tap sends the gift last sent from the panel again), the koi
        // gift, the first-charge pack and the first-charge H5 page, the new viewer's watch-gift pendant and
        // the sign-in prompt of a signed-out viewer.
        delegates.addDelegate(new FastGiftDelegate(this, this));
        delegates.addDelegate(new KoiDelegate(this, this));
        delegates.addDelegate(new FirstChargeBagDelegate(this, this));
        delegates.addDelegate(new FirstChargeH5Pendant(this, this));
        delegates.addDelegate(new NewUserWatchGiftPendantDelegate(this, this));
        delegates.addDelegate(new LoginGuideDelegate(this, this));
        // Each delegate finds its views in the room layout; the suspend widget lays out its own container,
        // the first-charge H5 pendant shows and hides the view it is bound to (its web view),
        // and the party delegate binds the delegates it added itself.
        for (Delegate delegate : delegates.getDelegates()) {
            if (delegate.parentDelegate == null) {
                delegate.bindView(delegate == suspendWidget ? room.findViewById(R.id.suspend_widget_container)
                        : delegate == artPkDelegate ? room.findViewById(R.id.art_pk_layout)
                        : delegate instanceof FirstChargeH5Pendant ? room.findViewById(R.id.firstChargeWebView) : room);
            }
        }
        chat.attachView(room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view));
        room.findViewById(R.id.chat_button_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatInput.showChatInput();
            }
        });
        room.findViewById(R.id.aAS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joyMenu.show();
            }
        });
        // The bottom bar's gift button asks the room for its gift panel (400), as the party room's bottom bar does:
        // in a party room for a seated user (source 8, PartyRoomBottomDelegate.onGiftClick), while someone sits.
        room.findViewById(R.id.bottom_gift_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftTarget target = partyDelegate == null ? null : PartyRoomHelper.getCurrentGiftTarget();
                if (target == null) {
                    handleMessage(Delegate.createMessage(400));
                    return;
                }
                target.fromSource = 8;
                handleMessage(Delegate.createMessageWithObj(400, 1, 1, target));
            }
        });
        // The gift agent sends the panel's gifts and plays them in the room's render layer.
        giftRender = new GiftRenderManager(this, 1, this);
        giftRender.attachRenderViews((ViewGroup) room.findViewById(R.id.gift_render_container));
        giftComponent.onGiftAgent(giftAgent = giftRender.getGiftAgent());
    }

    /**
     * The panel slid to another room: the page leaves the old room's socket, chat and PK, and
     * enters the new room as it entered the first (room info, socket servers, socket).
     */
    public void onEventMainThread(SlideSwitchRoomEvent event) {
        long roomId = slideTargetRoom;
        slideTargetRoom = 0;
        if (event == null || !event.switched || roomId <= 0 || isFinishing()) {
            return;
        }
        if (socketRoomId > 0) {
            SocketManager.close(socketRoomId);
            SocketManager.clearReceivers(socketRoomId);
            socketRoomId = 0;
        }
        getRoomHelper().getDelegate(ChatDelegate.class).onReset();
        getRoomHelper().getDelegate(PcTitleBarDelegate.class).onDestroy2();
        artPkDelegate.endPk(false);
        artPkDelegate.hideBloodPanel();
        LiveRoomInOneStaticCache.setRoomId((int) roomId);
        ILiveRoomListEntity rooms = LiveRoomInOneStaticCache.getCurrentRoom();
        if (rooms != null) {
            rooms.setCurrentPositionRoom((int) roomId);
        }
        LiveRoomEntry.queryRoomInfo(this, roomType, (int) roomId, roomInfoCallback);
    }

    private void addViewCallback(ViewCallback callback) {
        if (callback != null) {
            getRoomHelper().addDelegate(callback.getDelegate());
        }
    }

    /**
     * The stream pusher (or other extra) of one room type; null when that layer has none.
     */
    public void setRoomExtra(int type, Object extra) {
        if (extra == null) {
            roomExtras.remove(type);
            if (pusherType == type) {
                pusherType = -1;
            }
        } else {
            roomExtras.put(type, extra);
            pusherType = type;
        }
    }

    /**
     * The page pushes no stream of its own: its pusher is the one the mic-link layer set last.
     */
    @Override
    public Object getPusher() {
        return getRecordManagerObject();
    }

    @Override
    public Object getRecordManagerObject() {
        return pusherType < 0 ? null : roomExtras.get(pusherType);
    }

    /**
     * The mic-link layers create the pushers and hand them in through setRoomExtra.
     */
    @Override
    public Object getRecordManagerObjectByType(int type) {
        return roomExtras.get(type);
    }

    @Override
    public String getSingerSong() {
        String song = LiveRoomInOneStaticCache.getSongName();
        return song != null ? song : "";
    }

    @Override
    public void onSocketKicked(String msg, long userId) {
        DorvatiaRouter.logout(this);
        onRoomError(true, msg);
    }

    @Override
    public void ensureLogin() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(this);
        }
    }

    /**
     * Like the viewer base of the star rooms, this page keeps no page data and no title of its own.
     */
    @Override
    public Object getPageData(int index, boolean refresh) {
        return null;
    }

    @Override
    public String getDefaultTitle() {
        return "";
    }

    @Override
    public Object getRoomState() {
        return roomMode;
    }

    /**
     * Same lookup as getRoomExtra; with remove set the entry is taken out as well.
     */
    @Override
    public Object getRoomData(int index, boolean remove) {
        Object extra = roomExtras.get(index);
        if (remove) {
            roomExtras.remove(index);
        }
        return extra;
    }

    @Override
    public Object getRoomExtra(int index) {
        return roomExtras.get(index);
    }

    @Override
    public VideoSurfaceProvider getVideoSurface() {
        return videoPanel;
    }

    /** The room's touches also drive its slide to the next or previous room. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ScrollInterceptorManager.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 20: a chat line to all, 19: one addressed (@) to a user; both go out on the room socket.
        if ((msg.what == 20 || msg.what == 19) && msg.obj instanceof SendChatEvent) {
            SendChatEvent chat = (SendChatEvent) msg.obj;
            SocketManager.sendRequest(socketRoomId, msg.what == 20
                    ? new PlainChatRequest(chat.nickName, chat.richLevel, chat.content, LiveRoomInOneStaticCache.getSessionId())
                    : new ChatMessageRequest(chat.nickName, chat.richLevel, chat.receiverId, chat.receiverName, 0, chat.content, LiveRoomInOneStaticCache.getSessionId()));
            return true;
        }
        // 700: a tap on the star's or a user's name opens the user card.
        if (msg.what == 700 && msg.obj instanceof MobileViewerEntity && userCard != null) {
            userCard.showStarCard((MobileViewerEntity) msg.obj, 1, 0, false);
            return true;
        }
        // 400: the gift panel, for the target in obj (the star without one); arg1/arg2 are the send's source.
        if (msg.what == 400 && giftComponent != null) {
            showGiftPanel(msg.obj instanceof GiftTarget ? (GiftTarget) msg.obj : null, msg.arg1, msg.arg2, 0, false);
            return true;
        }
        // 3923: the connect-mic panel on the entrance's config; 3926: the viewer's apply went out (arg1 1) or was cancelled.
        if (msg.what == 3923 && msg.obj instanceof ConnectMicConfigEntity) {
            connectMicDialog.show((ConnectMicConfigEntity) msg.obj);
            return true;
        }
        if (msg.what == 3926 && connectMicEntrance != null) {
            connectMicEntrance.setPending(msg.arg1 == 1);
            return true;
        }
        // The party delegates' messages (seat applications, party start ...) go to the party room's delegate.
        if (partyDelegate != null && partyDelegate.handleMessage(msg)) {
            return true;
        }
        LiveRoomPresenterBase presenter = playerPresenter;
        return presenter != null && presenter.isAttached() && presenter.handleMessage(msg);
    }

    /** Opens the gift panel on giftId (0: none picked), sending to target or the room's star. */
    private void showGiftPanel(GiftTarget target, int sourceType, int sourceId, int giftId, boolean storage) {
        if (target == null) {
            target = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                    LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getUserLogo());
        }
        // The panel's own show only refreshes the normal gifts (loadGiftList); its tab 0 load (updateTab) lists them.
        if (!storage) {
            giftComponent.onPendantState(false, 0);
        }
        giftComponent.onGiftStateChanged(new GiftSendConfig.GiftSendConfigBuilder(sourceType, sourceId)
                .withGiftTarget(target).withNumber(giftId).withFromPanel(storage).build());
    }

    /** A room entry (joy menu, chat link, invitation) asks for a mini program: the room opens it. */
    public void onEventMainThread(InviteCloseEvent event) {
        if (event == null || event.opened || isFinishing()) {
            return;
        }
        event.opened = true;
        FampSdk.getInstance().open(event.appId, event.sceneType);
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        LiveRoomPresenterBase presenter = playerPresenter;
        return presenter != null && presenter.isAttached() && presenter.onKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (playerSubscription != null && !playerSubscription.isUnsubscribed()) {
            playerSubscription.unsubscribe();
        }
        if (playerPresenter != null) {
            playerPresenter.onRelease();
            playerPresenter = null;
        }
        roomExtras.clear();
        pusherType = -1;
        // The gift layers and their agent leave the event bus and the room's socket with the room.
        if (giftRender != null) {
            giftRender.release();
        }
        if (socketRoomId > 0) {
            // As BaseMobileLiveRoomFragment.leaveRoom: the room's receivers go with its socket.
            SocketManager.close(socketRoomId);
            SocketManager.clearReceivers(socketRoomId);
        }
        LiveRoomInOneStaticCache.setInRoom(false);
        super.onDestroy();
    }
}
