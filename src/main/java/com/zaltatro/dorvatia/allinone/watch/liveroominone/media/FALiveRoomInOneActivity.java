package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ViewCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 直播间（全屏、竖屏共用）
 * The room player comes from LiveRoomPlayerFactory; room messages and key events go to it first.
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
    private StreamController streamController;

    private final VideoSurfaceProvider videoSurface = new VideoSurfaceProvider() {
        @Override
        public StreamController getStreamController() {
            return streamController;
        }

        @Override
        public TextureView getTextureView() {
            return findView(getPlayerView(), TextureView.class);
        }

        @Override
        public SurfaceView getSurfaceView() {
            return findView(getPlayerView(), SurfaceView.class);
        }

        @Override
        public View getRootView() {
            return playerContainer;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRoomInOneStaticCache.setInRoom(true);
        // FALiveRoomRouter.enter puts the room id (the stream service entered it already); the room delegates read it here.
        String roomId = getIntent().getStringExtra(FALiveRoomConstant.KEY_ROOMID);
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomInOneStaticCache.setRoomId((int) Long.parseLong(roomId));
        }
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
                if (presenter.getPrimaryView() instanceof StreamController) {
                    streamController = (StreamController) presenter.getPrimaryView();
                }
            }
        });
        createRoomDelegates(room);
    }

    private void createRoomDelegates(View room) {
        DelegateManager delegates = getRoomHelper();
        addViewCallback(LiveRoomFactory.createRoomController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createRoomHelper(roomType, this, this));
        addViewCallback(LiveRoomFactory.createViewController(roomType, this, this));
        addViewCallback(LiveRoomFactory.createPlatformController(roomType, this, this));
        delegates.addDelegate(LiveRoomFactory.createMediaController(roomType, this, this));
        SuspendWidgetDelegate suspendWidget = new SuspendWidgetDelegate(this, this, roomType == LiveRoomType.MOBILE);
        delegates.addDelegate(suspendWidget);
        // FALiveRoomRouter.setIsPartyRoom: a party room also gets the party delegates.
        if (getIntent().getBooleanExtra(FALiveRoomConstant.KEY_IS_PARTY_ROOM, false)) {
            delegates.addDelegate(new PartyRoomAllDelegate(this, delegates, this));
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
        return videoSurface;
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
        streamController = null;
        roomExtras.clear();
        pusherType = -1;
        LiveRoomInOneStaticCache.setInRoom(false);
        super.onDestroy();
    }

    private View getPlayerView() {
        LiveRoomPresenterBase presenter = playerPresenter;
        return presenter != null ? presenter.getPrimaryView() : null;
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
