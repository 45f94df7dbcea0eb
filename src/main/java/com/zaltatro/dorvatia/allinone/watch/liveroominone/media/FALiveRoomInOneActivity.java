package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerRoomSwitchPanel;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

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
            if (LiveRoomInOneStaticCache.isPartyRoom() && partyDelegate == null) {
                getRoomHelper().addDelegate(partyDelegate = new PartyRoomAllDelegate(FALiveRoomInOneActivity.this, getRoomHelper(), FALiveRoomInOneActivity.this));
                partyDelegate.bindView(findViewById(R.id.live_room_root));
            }
            ILiveRoomListEntity rooms = LiveRoomInOneStaticCache.getCurrentRoom();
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
        SocketManager.connect(socketRoomId, LiveRoomInOneStaticCache.isSecondaryRoomType() ? 2 : 0,
                getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), addresses,
                LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        // The entered room's video becomes the current one, as a room switched to does in the panel
        // (switchToRoom gives it the room, onSwitchRoom makes it current): its stream plays.
        videoPanel.getCurrentVideoDelegate().setRoomId(LiveRoomInOneStaticCache.getRoomId());
        videoPanel.getCurrentVideoDelegate().onBecomeCurrent();
    }

    private void createRoomDelegates(View room) {
        DelegateManager delegates = getRoomHelper();
        videoPanel = new ViewerRoomSwitchPanel(this, this);
        delegates.addDelegate(videoPanel);
        addViewCallback(LiveRoomFactory.createRoomController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createRoomHelper(roomType, this, this));
        addViewCallback(LiveRoomFactory.createViewController(roomType, this, this));
        addViewCallback(LiveRoomFactory.createPlatformController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createMediaController(roomType, this, this));
        SuspendWidgetDelegate suspendWidget = new SuspendWidgetDelegate(this, this, roomType == LiveRoomType.MOBILE);
        delegates.addDelegate(suspendWidget);
        // FALiveRoomRouter.setIsPartyRoom: a party room also gets the party delegates.
        if (getIntent().getBooleanExtra(FALiveRoomConstant.KEY_IS_PARTY_ROOM, false)) {
            delegates.addDelegate(partyDelegate = new PartyRoomAllDelegate(this, delegates, this));
        }
        // Each delegate finds its views in the room layout; the suspend widget lays out its own container,
        // and the party delegate binds the delegates it added itself.
        for (Delegate delegate : delegates.getDelegates()) {
            if (delegate.parentDelegate == null) {
                delegate.bindView(delegate == suspendWidget ? room.findViewById(R.id.suspend_widget_container) : room);
            }
        }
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

    @Override
    public boolean handleMessage(Message msg) {
        LiveRoomPresenterBase presenter = playerPresenter;
        return presenter != null && presenter.isAttached() && presenter.handleMessage(msg);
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
        if (socketRoomId > 0) {
            // As BaseMobileLiveRoomFragment.leaveRoom: the room's receivers go with its socket.
            SocketManager.close(socketRoomId);
            SocketManager.clearReceivers(socketRoomId);
        }
        LiveRoomInOneStaticCache.setInRoom(false);
        super.onDestroy();
    }
}
