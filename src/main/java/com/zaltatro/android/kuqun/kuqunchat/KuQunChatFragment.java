package com.zaltatro.android.kuqun.kuqunchat;

import android.content.Context;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.KuqunSlideBarDelegate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowPresenter;
import com.zaltatro.android.kuqun.nameplate.NameplateListener;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuQunDialogManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunGroupBattlePresenter;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.FollowTipHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.android.kuqun.kuqunchat.widget.ChatView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatBgRelativeLayout;
import de.greenrobot.event.EventBus;
import com.zaltatro.android.kuqun.kuqunchat.helper.KanBiListEnterHelper;
import com.zaltatro.android.kuqun.main.topic.TopicUtils;
import com.zaltatro.android.kuqun.main.topic.dialog.TopicPanel;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusDelegate;
import com.zaltatro.android.kuqun.kuqunchat.song.delegate.YsOrderSongMgrDelegate;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.YsKtvRoomMainDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.AnchorPkController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.android.kuqun.kuqunchat.msglist.KuqunMsgRecyclerAdapter;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback2;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.KuqunLiveHeadRelativeLayout;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkController;
import com.zaltatro.android.kuqun.kuqunchat.richtip.RichTipQueue;
import com.zaltatro.android.kuqun.kuqunchat.gift.KuqunGiftViewDelegate;
import com.zaltatro.android.kuqun.kuqunchat.sona.AnchorSonaMatchDelegate;
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.dialog.entry.ActivityEntryView;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.android.kuqun.kuqunMembers.event.Options;
import com.zaltatro.android.kuqun.kuqunchat.delegate.bottombar.KuqunBottomBarDelegate;
import com.zaltatro.android.kuqun.kuqunMembers.event.ToggleState;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The group chat room page. It holds the room's presenter and the state the room's delegates read
 * back through it (history switch, helper mode, leave and pending flags), and gives them the ui and
 * message handlers to post their work on.
 */
public class KuQunChatFragment extends KuqunChatBaseFragment implements NameplateListener, ChatView,
        com.zaltatro.android.kuqun.kuqunchat.helper.KuQunRoomLoginHelper.EnterRoomListener, MsgListCallback2 {
    /** Set in onCreate and cleared in onDestroy of the same instance. */
    public static KuQunChatFragment instance;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Handler messageHandler = new Handler(Looper.getMainLooper());
    private KuqunChatPresenter msgPresenter;
    private boolean historyEnabled = true;
    private int msgHelperMode;
    private boolean leaveFlag;
    private boolean pendingFlag;
    private boolean pendingExit;
    /** Set once the room's status prompt (closed, banned, ...) was shown; other pop-ups then hold back. */
    private boolean roomStatusShown;
    private final List<KuqunMsgEntityForUI> messages = new ArrayList<>();
    private final List<Runnable> messageObservers = new ArrayList<>();
    /** True while the room is shown full screen (the chat hidden behind the live view). */
    public boolean fullScreen;
    /** Made by the first caller that needs the follow tip, then kept for the page. */
    private FollowTipHelper linkHelper;
    /** True while the room is on screen (from onFragmentResume to onFragmentPause); the room's tips and follow prompts show only then. */
    public boolean isAnchorOnline;
    /** True while another page covers this one (between onFragmentPause and onFragmentResume). */
    public boolean isCovered;
    public int roomType;
    /** The mic seat style sent to the player (1 or 2). */
    public int liveStyle;
    /** Whether the live started before entering goes on (sent to the player before starting). */
    public boolean isLoading;
    /** Set when the room was opened to start the live at once. */
    public boolean autoStart;
    public int linkLiveRole;
    public int linkSwitchState;
    /** The room's link-mic (seats) presenter; null until the page's views are made. */
    public LinkLivePresenter linkLiveDelegate;
    /** The chat list's adapter over the room's messages; null until the page's views are made. */
    public KuqunMsgRecyclerAdapter msgListAdapter;
    /** The head view of the new single live's seat row (set when that view is made), otherwise null. */
    public KuqunLiveHeadRelativeLayout headLayout;
    /** The ktv room panel; made with the page's views (null before), shown only in ktv mode. */
    public YsKtvRoomMainDelegate ktvRoomPanel;
    /** The chorus panel; made with the page's views (null before), shown only in ktv chorus mode. */
    public ChorusDelegate ktvChorusDelegate;
    /** The room's song order (ordered songs, their dialogs and playing); made with the page's views. */
    public YsOrderSongMgrDelegate orderSongDelegate;
    /** The room's anchor pk (pk with another room's anchor); made with the page's views. */
    public AnchorPkController anchorPkDelegate;
    private KuqunAbstractLiveMultiSeatLayout multiSeatLayout;
    /** True while the page slides to another room; the pk panel stays hidden meanwhile. */
    public boolean isAnimating;
    private boolean ktvPanelShowing;
    private boolean anchorPkShowing;
    private boolean pkIconVisible = true;
    /** True while the chat is laid out for the ktv chorus panel (set by the chorus panel). */
    private boolean chorusLayout;
    private long lastReadMsgId;
    private boolean scrollEnabled = true;
    private boolean inputShowing;
    private int currentPage;
    private AbsFrameworkActivity hostActivity;
    private boolean roomHelperActive;
    private boolean selfSpeaking;
    private List<KuqunLiveSeatView> seatViews;
    /** The room's top bar; null until the page's views are made. */
    private KuQunTopMenuDelegate chatDelegate;
    private com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessSongButtonHelper guessSongHelper;
    private final KuQunDialogManager dialogManager = new KuQunDialogManager(this);
    /** The new-room page url of the room's slide bar (its web link row); empty until loaded. */
    public String sourceTag = "";
    /** The freshman guide url of the room's slide bar; empty until loaded. */
    public String chatSource = "";
    /** The room's group battle (in the room and across rooms); released with the page. */
    public GroupBattleManager groupBattleHelper = new KuqunGroupBattlePresenter(this);
    private final ListHandler listHandler = new ListHandler(this);
    /** The room was entered: its members were loaded once (set by onKuqunMembersInitEvent). */
    public boolean hasEntered;
    /** The live and seat info was handled once (handleLiveAndSeatInfo); the seat rows are made for it. */
    public boolean isAttached;
    /** The link (seat) state and the live index of the last live and seat info. */
    public int linkLiveState;
    public int liveIndex;
    /** True while the room's online tip (the enter banner on top of the chat) plays. */
    private boolean onlineTipPlaying;
    /** The room's online tip, where the plain tips (a guest's enter, a 178 action tip) slide in; made with the page's views. */
    private com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView onlineTipView;
    /** Measures a tip for the online tip (its text size, 12dp as in the layout). */
    private final android.text.TextPaint onlineTipPaint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    /** The room list the list page handed to this room, so the room can slide through it; else null. */
    private ILiveRoomListEntity liveRoomListEntity;
    /** Draws the rich level badges of the chat's system messages; made with the page's views. */
    public com.zaltatro.android.kuqun.kuqunchat.helper.RichLevelBitmapHelper richLevelHelper;
    /** The room's bottom bar (its buttons and the input panel above them); made with the page's views. */
    public KuqunBottomBarDelegate bottomBarDelegate;
    /** The room's parts around the ktv room panel (told when it shows or hides); made with the page's views. */
    public com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunRoomDelegate roomDelegate;
    /** The room's page mode (inside the room slider or not). */
    private final com.zaltatro.android.kuqun.kuqunchat.helper.KuqunModeController modeController =
            new com.zaltatro.android.kuqun.kuqunchat.helper.KuqunModeController(this);
    /** The anchor's sona match pop-up; made with the page's views. */
    private AnchorSonaMatchDelegate sonaDelegate;
    /** The gift combo area of the room; made with the page's views. */
    private KuqunGiftViewDelegate giftViewDelegate;
    /** The freshman banner above the chat list: its wish gift, wish tip and task items. */
    public com.zaltatro.android.kuqun.kuqunchat.freshman.FreshmanBannerManager freshmanDelegate;
    private com.zaltatro.android.kuqun.kuqunchat.richtip.RichTipBinder effectHelper;
    /** Panel kind to whether that panel is dragged down (setPanelState). */
    private final android.util.SparseBooleanArray panelStates = new android.util.SparseBooleanArray();
    /** The room's activity entry (beside the gift button); made from the page's views on first use. */
    private ActivityEntryView giftEntry;
    /** The sona match entry the match card shrinks into when it closes; null while the room shows none. */
    private View sonaEntryView;
    /** The room's topic panel (its running topic); null while topics are switched off. */
    private TopicPanel topicPanel;
    /** The room's own socket messages (member notices, seats, link-mic, song orders); made with the page, released with it. */
    private com.zaltatro.android.kuqun.kuqunchat.helper.KuQunChatSocketHandler socketHandler;
    /** The page's root when it is the chat background layout (its blur source); null otherwise. */
    public KuqunChatBgRelativeLayout chatContainerView;
    /** Sends the list-page enter/exit statistics of the rooms entered from this room's slide list. */
    public final KanBiListEnterHelper kanBiEnterHelper = new KanBiListEnterHelper();
    private final List<Handler.Callback> listCallbacks = new ArrayList<>();
    private final KuqunJoinFollowPresenter followPresenter = new KuqunJoinFollowPresenter() {
        @Override
        protected void onFollowStateChanged(boolean followed) {
            if (followed && linkHelper != null) {
                linkHelper.dismissTip();
            }
        }

        @Override
        protected void onFollowed() {
            if (linkHelper != null) {
                linkHelper.reset();
            }
        }
    };

    /**
     * The room's message handler. what 4 carries a list of messages for the chat list (obj); every
     * other message goes to the callbacks the room's parts added with addListCallback, in order,
     * until one of them takes it.
     */
    public static class ListHandler extends Handler {
        private final WeakReference<KuQunChatFragment> fragmentRef;

        public ListHandler(KuQunChatFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 4) {
                if (msg.obj instanceof List) {
                    fragment.addMessages((List<KuqunMsgEntityForUI>) msg.obj);
                }
                return;
            }
            for (Handler.Callback callback : new ArrayList<>(fragment.listCallbacks)) {
                if (callback.handleMessage(msg)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        GroupStatusManager.getInstance().setGroupId(getArguments().getInt("grouid"));
        followPresenter.attach(this);
        followPresenter.setGroupId(getGroupId(), 0);
        preInit();
        socketHandler = new com.zaltatro.android.kuqun.kuqunchat.helper.KuQunChatSocketHandler(listHandler, this);
        socketHandler.bindCallBack(this);
        addStateListener(socketHandler);
        connectRoomSocket();
        loginHelper = new com.zaltatro.android.kuqun.kuqunchat.helper.KuQunRoomLoginHelper(this, this);
        loginHelper.requestEnterRoom(true, false, 0);
        com.zaltatro.android.kuqun.eventbus.BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * A member's gift request (a seat or head tap, the member card's gift button, a web page's
     * openGiftPanel, ...): the current room's gift panel opens aimed at that member, with the gift
     * of the event's state picked when a poster sets one; enabled goes to the panel's options.
     */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent event) {
        if (instance != this || event.member == null) {
            return;
        }
        KuqunChatSendGiftDele.getInstance().showGiftDialog(0, event.enabled, 1, false, event.member.getMember_id(), null);
        if (getSendGift() != null) {
            getSendGift().selectTab(event.getState());
        }
    }

    /** The group's member messages were applied (enters, leaves, the 178 count): the top bar's online count shows the new total. */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch batch) {
        if (instance == this && chatDelegate != null) {
            chatDelegate.updateMemberCounter();
        }
    }

    /** Logs the room's user into the group the arguments name (made in onCreate). */
    private com.zaltatro.android.kuqun.kuqunchat.helper.KuQunRoomLoginHelper loginHelper;

    /** The room login went through: the room subscribes to the group's messages and loads its menus. */
    @Override
    public void onLoginResult(boolean isYSLogin, boolean isFromFollow,
            com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLoginChatProtocol.LoginChatResult result) {
        if (result != null && result.status == 1 && msgPresenter != null) {
            msgPresenter.refreshAfterLogin();
        }
        // A quick join enters without the server (fx_room_Id 0): the room's own login answers the
        // fx room, under the key the room socket reads.
        if (result != null && result.status == 1 && result.fxRoomId > 0) {
            com.zaltatro.android.kuqun.KuqunStatData.putRoomId(getArguments(), result.fxRoomId);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    connectRoomSocket();
                }
            });
        }
    }

    private KuqunChatActionProvider actionProvider;
    private KuqunSlideBarDelegate slideBarDelegate;
    /** Orders songs for the room page's own actions (e.g. ordering a refunded snap song again). */
    public com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderAcceptHelper songOrderDelegate;
    /** Polls the switch-server setting while the room is open: a stop exits the room, a zego switch-on reaches onZegoSwitchOn. */
    private com.zaltatro.android.kuqun.switchserver.RoomSwitchPoller switchPoller;
    private com.zaltatro.android.kuqun.kuqunchat.helper.EntryClickHelper webPageHelper;
    /** Takes the across-room battle's events to the page (registers itself as the page's state listener). */
    private com.zaltatro.android.kuqun.kuqunchat.acrossbattle.BattlePresenter battlePresenter;
    /** The user's city code as the presenter found it (its first two digits and "0000"); empty before. */
    private String cityCode = "";

    /**
     * Called by the slide page once the room's arguments are set, before its pages are laid (and
     * again from onCreate, where it does nothing when the presenter stands): the room's presenter is
     * made from those arguments here, so the room starts loading meanwhile.
     */
    public void preInit() {
        if (msgPresenter == null) {
            msgPresenter = new KuqunChatPresenter(this, this);
        }
    }

    /** Shows the room's chat messages the presenter loaded (the local history, oldest first). */
    @Override
    public void setMessages(final List<KuqunMsgEntityForUI> list) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                messages.clear();
                if (list != null) {
                    messages.addAll(list);
                }
                notifyMessagesChanged();
            }
        });
    }

    @Override
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode != null ? cityCode : "";
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    /** The room's notice (the text of its notice bar); an empty text clears it. */
    @Override
    public void setNoticeText(String text) {
        GroupStatusManager.getInstance().setNotice(text);
    }

    /** The room's group info was loaded or refreshed: the top bar shows it again. */
    @Override
    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        if (chatDelegate != null) {
            chatDelegate.refreshView();
        }
    }

    /**
     * The room's billboard was loaded (or its load failed): the chat list's bubbles are drawn again
     * so the billboard message shows or goes.
     */
    public void refreshBubbleHelper() {
        notifyMessagesChanged();
    }

    /**
     * Asked for by the battle presenter when an across-room battle starts and it has no tip yet:
     * the tip is laid on top of the page's views (none while the page has no views).
     */
    public void initAcrossBattleTip() {
        View root = getView();
        if (battlePresenter != null && root instanceof android.view.ViewGroup) {
            battlePresenter.setTipView(new com.zaltatro.android.kuqun.kuqunchat.acrossbattle.tip.AcrossBattleTip(
                    (android.view.ViewGroup) root));
        }
    }

    /** Opens the room's configured entries (web pages, dialogs) on click; made on first use. */
    public com.zaltatro.android.kuqun.kuqunchat.helper.EntryClickHelper getWebPageHelper() {
        if (webPageHelper == null) {
            webPageHelper = new com.zaltatro.android.kuqun.kuqunchat.helper.EntryClickHelper();
        }
        return webPageHelper;
    }

    /** Favourites the song the room plays, the same way as the top bar's favourite button. */
    public void collectCurrentSong() {
        View favButton = findView(R.id.livechat_fav_start);
        if (favButton != null) {
            favButton.performClick();
        }
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kuqun_chat, container, false);
    }

    /**
     * The page's views are made: the room's top bar and link-mic (seats) presenter are created here;
     * the seats presenter makes the link button view, whose presenter reaches back to it through
     * getLinkLivePresenter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof KuqunChatBgRelativeLayout) {
            chatContainerView = (KuqunChatBgRelativeLayout) view;
        }
        battlePresenter = new com.zaltatro.android.kuqun.kuqunchat.acrossbattle.BattlePresenter(this);
        actionProvider = new KuqunChatActionProvider(this);
        slideBarDelegate = new KuqunSlideBarDelegate(this, actionProvider);
        chatDelegate = new KuQunTopMenuDelegate(this, view, !KuqunUtils.isLandscape());
        com.zaltatro.common.msgcenter.MsgCenterApi.addLocalMsg("TAG_ALL_FXCHAT", groupMsgListener);
        memberMsgTag = com.zaltatro.common.msgcenter.entity.MsgHelper.buildGroupKey(getGroupId());
        for (com.zaltatro.common.msgcenter.entity.MsgReceiveCallback handler : memberMsgHandlers) {
            com.zaltatro.common.msgcenter.MsgCenterApi.addLocalMsg(memberMsgTag, handler);
        }
        linkLiveDelegate = new LinkLivePresenter(this, view);
        roomDelegate = new com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunRoomDelegate(this);
        ktvRoomPanel = new YsKtvRoomMainDelegate(this, view);
        ktvChorusDelegate = new ChorusDelegate(this, view);
        orderSongDelegate = new YsOrderSongMgrDelegate(this, view);
        anchorPkDelegate = new AnchorPkController(this, view);
        bottomBarDelegate = new KuqunBottomBarDelegate(this, view);
        KuqunChatSendGiftDele.getInstance().setFragment(this);
        sonaDelegate = new AnchorSonaMatchDelegate(this, view);
        giftViewDelegate = new KuqunGiftViewDelegate(this, view);
        freshmanDelegate = new com.zaltatro.android.kuqun.kuqunchat.freshman.FreshmanBannerManager(this, view);
        switchPoller = new com.zaltatro.android.kuqun.switchserver.RoomSwitchPoller(this);
        switchPoller.startPolling();
        songOrderDelegate = new com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderAcceptHelper(this);
        if (TopicUtils.isTopicEnabled()) {
            topicPanel = new TopicPanel(this);
            topicPanel.attachView(view);
            topicPanel.registerSocket();
        }
        richLevelHelper = new com.zaltatro.android.kuqun.kuqunchat.helper.RichLevelBitmapHelper(view.getContext());
        onlineTipView = view.findViewById(R.id.kuqun_online_tip);
        onlineTipView.setPaints(new android.graphics.Paint(), new android.graphics.Paint(), new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG));
        onlineTipPaint.setTextSize(com.zaltatro.common.utils.DisplayUtils.dpToPxGlobal(12));
        onlineTipView.setListener(new com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView.OnFinishListener() {
            @Override
            public void onFinish() {
                setOnlineTipPlaying(false);
            }
        });
        msgListAdapter = new KuqunMsgRecyclerAdapter(messages, this);
        msgListAdapter.setCallback(this);
        // The chat list the room's tips (follow, freshman, reward) look up and move.
        androidx.recyclerview.widget.RecyclerView chatList = view.findViewById(R.id.kuqun_chat_list);
        chatList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(view.getContext()));
        chatList.setAdapter(msgListAdapter);
        addMessagesObserver(new Runnable() {
            @Override
            public void run() {
                if (msgListAdapter != null) {
                    msgListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** The slide page switched the room (its arguments now name the new room): the socket follows it. */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        GroupStatusManager.getInstance().setGroupId(getArguments().getInt("grouid"));
        if (memberMsgTag != null) {
            for (com.zaltatro.common.msgcenter.entity.MsgReceiveCallback handler : memberMsgHandlers) {
                com.zaltatro.common.msgcenter.MsgCenterApi.removeLocalMsg(memberMsgTag, handler);
            }
            memberMsgTag = com.zaltatro.common.msgcenter.entity.MsgHelper.buildGroupKey(getGroupId());
            for (com.zaltatro.common.msgcenter.entity.MsgReceiveCallback handler : memberMsgHandlers) {
                com.zaltatro.common.msgcenter.MsgCenterApi.addLocalMsg(memberMsgTag, handler);
            }
        }
        connectRoomSocket();
        loginHelper.requestEnterRoom(true, false, 0);
    }

    /**
     * Connects the room's socket to the fx room the arguments name ("fx_room_Id", as
     * KuqunStatData.putRoomId puts it), leaving the one of the room before; the room's other socket
     * listeners register under the same id (the group status' team id).
     */
    private void connectRoomSocket() {
        if (socketHandler == null) {
            return;
        }
        int fxRoomId = getArguments() == null ? 0 : getArguments().getInt("fx_room_Id");
        GroupStatusManager status = GroupStatusManager.getInstance();
        if (status.getTeamId() != fxRoomId) {
            socketHandler.exitRoom(status.getTeamId());
            status.setTeamId(fxRoomId);
        }
        socketHandler.connectLiveRoom(true, fxRoomId);
    }

    // MsgListCallback2: the room's socket link messages and the chat list's player relays. The
    // link messages go to the link presenter; the rest have nothing in the room to reach.

    /** A member's link (cmd 101) or its end (cmd 102): the link presenter adds or drops them. */
    @Override
    public void onUserLinkChanged(long userId, boolean linked, String seatInfo) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.onLinkEvent(userId, linked, seatInfo);
        }
    }

    /** A member's auto link (cmd 104) for the host to decide on: the link presenter takes it. */
    @Override
    public void onAutoLinkEvent(int type, long userId, KuqunAutoLinkBean link) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.handleAutoLink(type, userId, link);
        }
    }

    /** The user's link was answered (cmd 105, 305812): a seat result, as the link view reports one. */
    @Override
    public void onAutoLinkResult(int type, boolean accepted, int seat) {
        if (accepted && linkLiveDelegate != null) {
            linkLiveDelegate.onSeatUpdated(2, seat, accepted);
        }
    }

    @Override public void dismissTip() { }
    @Override public void removeTip(int type) { }
    @Override public void removeTipByText(String text) { }
    @Override public void setLoading(boolean display) { }
    @Override public void setVisibleWithCount(boolean visible, int count) { }
    @Override public void setVisibleWithText(boolean visible, String text) { }
    @Override public void clearTips() { }
    @Override public void updateState(boolean mute, int muteTime) { }
    @Override public void hideTipByCode(int type) { }
    @Override public void hideTipByText(String text) { }
    @Override public void updateVisibleWithCount(boolean visible, int count) { }
    @Override public void showTipByCode(int type) { }
    @Override public void showTipByCodeAndCount(int type, int count) { }
    @Override public void showTipWithText(int type, String text) { }
    @Override public void showTipByIndex(int index) { }
    @Override public void showTipByName(String text) { }
    @Override public void showUserTip(long uid, boolean visible, String nameAndCount) { }
    @Override public void showTextTip(String text) { }
    @Override public void showTextTipWithFlag(boolean visible, String nameAndCount) { }
    @Override public void showErrorTip(String text) { }
    @Override public void showWarnTip(String text) { }
    @Override public void showTipByUser(long uid) { }
    @Override public void showTipByUserAndCount(long uid, int count) { }
    @Override public void showTipByUserAndText(long uid, String text) { }
    @Override public void showTipWithDetail(int type, String text, long uid, int count, String tag) { }
    @Override public void showTipWithIds(int type, long[] uids, int[] counts) { }
    @Override public void showTipWithFlag(int type, String tag, boolean visible) { }
    @Override public void showTipWithBool(int type, boolean visible, int count) { }
    @Override public void showAutoLinkTip(int type, long uid, KuqunAutoLinkBean link) { }
    @Override public void onMuteEvent(int type, boolean visible) { }
    @Override public void setEnabled(boolean enabled) { }
    @Override public void onPlayResult(boolean success) { }
    @Override public void onSeatResult(boolean success, int seat) { }
    @Override public void updateMode(boolean on) { }
    @Override public void updateType(int type) { }
    @Override public void handleMixResult(int type, String id, long mixChannelId, int result, String msg) { }
    @Override public void updateIdList(int type, long[] idList, int[] typeList) { }
    @Override public void showTip(int type, String text, boolean show) { }
    @Override public void onLinkAsk(int type, boolean asked, int seat) { }
    @Override public void onMultiSeatLinkSwitch(boolean on, int target) { }
    @Override public void onPlayOrder(long value, boolean start, String text) { }
    @Override public void onStartStop(boolean start, String text) { }
    @Override public void onMixBan(long userId, int seconds) { }
    @Override public void onCodeMessage(int code, String text) { }
    @Override public void onStopMv(int code) { }
    @Override public void onKsingMix(boolean on, String text) { }
    @Override public void onStopCommonStream(String streamId) { }
    @Override public void onSyncCounter(String data) { }
    @Override public void onCurrentSeat(int seat) { }
    @Override public void onSongData(String data) { }
    @Override public void onPkResult(String data) { }
    @Override public void onGemDeduct(long value) { }
    @Override public void onOrderMessage(long value, String text) { }
    @Override public void onManageShowOpen() { }
    @Override public void onManageShowClose() { }
    @Override public void onAnchorUserStay(String data) { }
    @Override public void onRoomLock(boolean locked, int seconds) { }
    @Override public void onShopInfo(String data) { }
    @Override public void onSelfLinkChanged(boolean linked, String seatInfo) { }
    @Override public void addSystemMsg(int msgType, String text, long userId, int state, String extra) { }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        isCovered = false;
        isAnchorOnline = true;
        if (onlineTipView != null) {
            onlineTipView.setShown(true);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        isCovered = true;
        isAnchorOnline = false;
        if (onlineTipView != null) {
            onlineTipView.setShown(false);
        }
    }

    /**
     * Switches the room to the play of the sign through the slide bar (which takes it as a
     * SlideBarTextEvent), opening the bar first when show is set.
     */
    public void selectSlideBarItem(String sign, boolean show) {
        if (slideBarDelegate == null) {
            return;
        }
        if (show && !slideBarDelegate.isSlideBarShowing()) {
            slideBarDelegate.show();
        }
        EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarTextEvent(sign, ""));
    }

    /** The zego switch turned on: the slide bar offers the link entry only with it, so its items are rebuilt. */
    public void onZegoSwitchOn() {
        if (slideBarDelegate != null) {
            slideBarDelegate.reloadPanel();
        }
    }

    public KuqunSlideBarDelegate getSlideBarDelegate() {
        return slideBarDelegate;
    }

    /** The group's member messages (enter/leave, counts) and its gift and room messages, registered under the room's group while the room is open. */
    private final com.zaltatro.common.msgcenter.entity.MsgReceiveCallback[] memberMsgHandlers = {
            new KuQunGroupMembersManager.KuqunMemberMsgHandler(), new com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunMemberMsgHandler()};
    private String memberMsgTag;

    /**
     * The room's intake of the message centre's messages (all chats, and the user's own line the
     * store announces at once): the PK messages (174, 196, 197) of the room's group go to the top
     * bar's PK controller, its live-mode messages (175) to the room's live-mode handling, on the
     * main thread; its info, member status and action tip messages to their helpers; the lines to
     * show go to the chat list, built as the presenter builds the stored ones.
     */
    private final com.zaltatro.common.msgcenter.entity.MsgReceiveCallback groupMsgListener = new com.zaltatro.common.msgcenter.entity.MsgReceiveCallback() {
        @Override
        public int onMsgSave(long myUid, final com.zaltatro.common.msgcenter.entity.MsgEntity msg, final int t) {
            // Announced on the sender's (main) thread; the line is built off it, as received ones are.
            com.zaltatro.common.utils.BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onMsgReceived(new com.zaltatro.common.msgcenter.entity.MsgEntity[]{msg}, false, t);
                }
            });
            return 0;
        }

        @Override
        public int onMsgReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgs, boolean live, int t) {
            List<com.zaltatro.common.msgcenter.entity.MsgEntity> groupMsgs = new ArrayList<>();
            for (final com.zaltatro.common.msgcenter.entity.MsgEntity msg : msgs) {
                if (msg == null || !com.zaltatro.common.msgcenter.entity.MsgHelper.buildGroupKey(getGroupId()).equals(msg.tag)) {
                    continue;
                }
                groupMsgs.add(msg);
                com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper.handleGroupInfoUpdate(new KuqunMsgEntityForUI(msg));
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (msg.msgtype == 175) {
                            com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper.dispatchLiveModeMessage(new KuqunMsgEntityForUI(msg), listHandler, KuQunChatFragment.this);
                        } else if ((msg.msgtype == 174 || msg.msgtype == 196 || msg.msgtype == 197) && chatDelegate != null) {
                            chatDelegate.handlePkMessage(msg);
                        }
                    }
                });
            }
            com.zaltatro.common.msgcenter.entity.MsgEntity[] ofGroup = groupMsgs.toArray(new com.zaltatro.common.msgcenter.entity.MsgEntity[0]);
            com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper.handleMemberStatusMessages(ofGroup);
            com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper.handleActionTipMessages(KuQunChatFragment.this, listHandler, ofGroup);
            com.zaltatro.android.kuqun.kuqunchat.msglist.MsgTypeFilter.removeHiddenMessages(groupMsgs);
            final List<KuqunMsgEntityForUI> lines = KuqunMsgEntityForUI.changeMsgEntitys(groupMsgs);
            KuQunGroupMembersManager.syncNicknames(lines, true);
            KuqunMsgUtil.syncBubbleStatesOf(lines);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    KuqunMsgUtil.syncBubbleStates(messages, lines);
                    com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper.sendMessageList(lines, listHandler);
                }
            });
            return 0;
        }
    };

    @Override
    public void onDestroy() {
        com.zaltatro.android.kuqun.eventbus.BusRegistry.unregister2(this);
        if (actionProvider != null) {
            actionProvider.release();
        }
        if (topicPanel != null) {
            topicPanel.release();
        }
        uiHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        listHandler.removeCallbacksAndMessages(null);
        listCallbacks.clear();
        dialogManager.dismissAll();
        if (groupBattleHelper != null) {
            groupBattleHelper.release();
        }
        followPresenter.detach();
        if (chatDelegate != null) {
            chatDelegate.releaseResources();
        }
        if (linkLiveDelegate != null) {
            linkLiveDelegate.onRelease();
        }
        if (orderSongDelegate != null) {
            orderSongDelegate.onDestroy();
        }
        if (anchorPkDelegate != null) {
            anchorPkDelegate.onDestroy();
        }
        if (sonaDelegate != null) {
            sonaDelegate.cancelAll();
        }
        if (giftViewDelegate != null) {
            giftViewDelegate.release();
        }
        if (onlineTipView != null) {
            onlineTipView.release();
        }
        if (guessSongHelper != null) {
            guessSongHelper.release();
            guessSongHelper = null;
        }
        if (switchPoller != null) {
            switchPoller.release();
            switchPoller = null;
        }
        if (songOrderDelegate != null) {
            songOrderDelegate.release();
            songOrderDelegate = null;
        }
        if (msgPresenter != null) {
            msgPresenter.sendGroupTag(getArguments().getInt("grouid"), "leaveGroup");
            msgPresenter.release();
            msgPresenter = null;
        }
        if (msgListAdapter != null) {
            msgListAdapter.release();
        }
        com.zaltatro.common.msgcenter.MsgCenterApi.removeLocalMsg("TAG_ALL_FXCHAT", groupMsgListener);
        for (com.zaltatro.common.msgcenter.entity.MsgReceiveCallback handler : memberMsgHandlers) {
            com.zaltatro.common.msgcenter.MsgCenterApi.removeLocalMsg(memberMsgTag, handler);
        }
        if (socketHandler != null) {
            socketHandler.closeRoom(GroupStatusManager.getInstance().getTeamId());
            socketHandler = null;
        }
        if (instance == this) {
            instance = null;
            KuqunChatSendGiftDele.release();
            if (linkLiveDelegate != null) {
                linkLiveDelegate.reset();
            }
            KuQunGroupMembersManager.getInstance().resetState();
            KuQunGroupMembersManager.getInstance().resetMicState();
            KuQunGroupMembersManager.getInstance().clearLinkRecords(true);
            GroupStatusManager.getInstance().setLiveMode(0, false);
        }
        super.onDestroy();
    }

    /**
     * Volume keys pressed while one of the room's dialogs shows: the page does not take them, so
     * the dialog passes them on and the system changes the volume as usual.
     */
    @Override
    public boolean onVolumeKey(int volumeCode) {
        return false;
    }

    @Override
    public boolean canShowToast() {
        return isAlive() && isResumed();
    }

    public void setMsgPresenter(KuqunChatPresenter presenter) {
        this.msgPresenter = presenter;
    }

    public KuqunChatPresenter getMsgPresenter() {
        return msgPresenter;
    }

    public KuqunChatPresenter getChatPresenter() {
        return msgPresenter;
    }

    /** The page's chat presenter (billboard state, playing state); null until one is set. */
    public ChatCallbackHolder getChatCallbackHolder() {
        return presenter;
    }

    /** Callers use this value as the id of the group the room shows. */
    public int getOnlineCount() {
        return GroupStatusManager.getInstance().getGroupId();
    }

    /** Callers use this value as the id of the signed-in user who entered the room. */
    public long hasEnteredRoom() {
        return com.zaltatro.common.session.UserInfoHelper.getUserId();
    }

    public int getGroupId() {
        return GroupStatusManager.getInstance().getGroupId();
    }

    public int getChatGroupId() {
        return getGroupId();
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.getInstance().getGroupInfo();
    }

    /** The name the room's song list goes under: the room's name, empty before the group info came. */
    public String getPlaylistName() {
        KunQunChatGroupInfo info = getGroupInfo();
        return info != null && info.getName() != null ? info.getName() : "";
    }

    /** The room's group info has arrived (the room can take seat requests and the like). */
    public boolean isGroupReady() {
        return GroupStatusManager.getInstance().getGroupInfo() != null;
    }

    /** The user only visits the room (holds the guest role, no member or manager rights). */
    public boolean isGuestMode() {
        return selfRole() == KuQunRoles.ROLE_GUEST;
    }

    /** The room's status prompt (the room is closed, banned, ...) is being shown to the user. */
    public void onRoomStatusDialogShown() {
        roomStatusShown = true;
    }

    /** Whether the room's status prompt was shown; web pop-ups that are not forced then stay away. */
    public boolean lastRoomStatus() {
        return roomStatusShown;
    }

    private int selfRole() {
        KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
        return roles == null ? KuQunRoles.ROLE_GUEST : roles.role;
    }

    public boolean isOwner() {
        return KuQunRoles.isOwnerRole(selfRole());
    }

    public boolean isGroupOwner() {
        return KuQunRoles.isGroupOwner(selfRole());
    }

    public boolean isManager() {
        return KuQunRoles.isManagerRole(selfRole());
    }

    public boolean isRoomAdmin() {
        return KuQunRoles.isAdminRole(selfRole());
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void postRunnable(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /** Reloads the room's messages after delayMs (a failed room login retries this way). */
    public void delayRefreshMessage(long delayMs) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgPresenter != null) {
                    msgPresenter.refreshMessages();
                }
            }
        }, delayMs);
    }

    /** The delay of the reload that the room login asked for, until its result's resetChat starts it; -1: none. */
    private volatile long loginReloadDelayMs = -1;

    /**
     * Reloads the group's info, and with it its members, delayMs after the room login's result has reset the room's
     * loading: the login asks for it off the main thread, then resets (resetChat) on it, and a reset after the reload's
     * answers would drop them and leave the room locked.
     */
    public void scheduleMemberRefresh(long delayMs) {
        loginReloadDelayMs = delayMs;
    }

    /** Starts the room's chat loading over: the presenter forgets what it had loaded; a reload the login asked for starts. */
    public void resetChat() {
        if (msgPresenter != null) {
            msgPresenter.resetState();
        }
        long delayMs = loginReloadDelayMs;
        loginReloadDelayMs = -1;
        if (delayMs < 0) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgPresenter != null) {
                    msgPresenter.refreshMembersAsync();
                    KuQunGroupMembersManager.getInstance().loadGroupDataDefault(true, selfRole());
                }
            }
        }, delayMs);
    }

    public void postTask(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void postOnUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Once the room's group info and members are loaded: the guess song helper is made on first
     * use and asks for the room's guess applications.
     */
    public void syncGuessSongState() {
        if (guessSongHelper == null) {
            guessSongHelper = new com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessSongButtonHelper(this, getView());
        }
        guessSongHelper.requestGuessInfo();
    }

    public Context getChatContext() {
        return getHostContext();
    }

    public Context getPageContext() {
        return getHostContext();
    }

    public Context getAppContext() {
        Context context = getHostContext();
        return context == null ? null : context.getApplicationContext();
    }

    public boolean isNetworkOk() {
        return NetworkUtils.isNetworkAvailable();
    }

    public FollowTipHelper getLinkHelper() {
        return linkHelper;
    }

    public void setLinkHelper(FollowTipHelper linkHelper) {
        this.linkHelper = linkHelper;
    }

    public boolean isAttachedSafe() {
        return isAdded() && !isDetached() && getActivity() != null;
    }

    /** The page is alive and still attached to its activity, so it stands in the page stack. */
    public boolean isNormalAliveAndInStack() {
        return isAlive() && isAttachedSafe();
    }

    /**
     * Called off the main thread by the nameplate presenter while the page is on screen: the
     * loading is closed on the main thread.
     */
    @Override
    public void onPlateRefresh() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Opens the song-order board on the given tab (0 the order page, 1 the queue); source names the
     * entry that opened it.
     */
    public void showSongOrder(int tab, int source) {
        if (orderSongDelegate != null) {
            orderSongDelegate.showSongOrder(tab, source);
        }
    }

    /**
     * The self user's mic seat, or the default seat (the one last applied for) while holding none,
     * as ManageLiveHelper.syncLinkSeat picks it.
     */
    public long getMyDefaultMicIndex() {
        KuQunGroupMembersManager members = KuQunGroupMembersManager.getInstance();
        int seat = members.findSeatIndexByMember(com.zaltatro.common.session.UserInfoHelper.getUserId());
        if (seat <= 0) {
            seat = members.getDefaultSeat();
        }
        return seat;
    }

    /** The page's binder of enter tips and gift/heart-beat effects, made on first use. */
    public com.zaltatro.android.kuqun.kuqunchat.richtip.RichTipBinder getEffectHelper() {
        if (effectHelper == null) {
            effectHelper = new com.zaltatro.android.kuqun.kuqunchat.richtip.RichTipBinder(this);
        }
        return effectHelper;
    }

    public void setHistoryEnabled(boolean enabled) {
        this.historyEnabled = enabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void setMsgHelperMode(int mode) {
        this.msgHelperMode = mode;
    }

    public int getMsgHelperMode() {
        return msgHelperMode;
    }

    public void setLeaveFlag(boolean leaveFlag) {
        this.leaveFlag = leaveFlag;
    }

    public boolean getLeaveFlag() {
        return leaveFlag;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setPendingExit(boolean pendingExit) {
        this.pendingExit = pendingExit;
    }

    public boolean isPendingExit() {
        return pendingExit;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /** Tells whether the page is ready (alive, view created and resumed) for pending work. */
    public boolean checkPending() {
        return isAlive() && getView() != null && isResumed();
    }

    public AbsBaseActivity getBaseActivity() {
        return getHostActivity();
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void leaveRoom() {
        leaveFlag = true;
        finish();
    }

    public void exitRoom() {
        leaveRoom();
    }

    /**
     * A jump out of the room while the user's voice is pushed (live or on a seat) asks first: the
     * live exit prompt shows, and confirming does what kind says (as in
     * KuQunDialogManager.showActionDialog; 1 goes on with the event's jump). Returns true when the
     * prompt took the jump, false when the caller may jump at once.
     */
    public boolean tryInterceptLink(int kind, RoomJumpEvent event) {
        if (!isAlive() || !PlayerCommander.isPushing()) {
            return false;
        }
        dialogManager.showActionDialog(kind, 1, 0, event, this);
        return true;
    }

    /** True when a jump out of the room needs no prompt (tryInterceptLink would not take it). */
    public boolean canLeaveWithoutConfirm() {
        return !isAlive() || !PlayerCommander.isPushing();
    }

    /**
     * Leaves this room for the event's room, opened with the event's page path; a null event only
     * leaves the room. The event's pending action is the confirming dialog's, not run here.
     */
    public void handleRoomJump(RoomJumpEvent event) {
        if (event == null) {
            leaveRoom();
            return;
        }
        if (event.getRoomId() > 0 && event.getRoomId() != getGroupId()) {
            KuqunNavigationUtils.openKuqunChatWithSource(this, event.getRoomId(), 0, event.getSource(), null);
        }
    }

    /** The room's chat messages in the order they were added. */
    public List<KuqunMsgEntityForUI> getMessages() {
        return messages;
    }

    /** The observer runs on the ui thread each time the message list changed. */
    public void addMessagesObserver(Runnable observer) {
        if (!messageObservers.contains(observer)) {
            messageObservers.add(observer);
        }
    }

    public void removeMessagesObserver(Runnable observer) {
        messageObservers.remove(observer);
    }

    public void addMessages(final List<KuqunMsgEntityForUI> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                messages.addAll(list);
                notifyMessagesChanged();
            }
        });
    }

    /** Adds the messages after delay ms (0 or less: at once), as the official channel's tips come. */
    public void addMessagesAt(final List<KuqunMsgEntityForUI> list, long delay) {
        if (delay <= 0) {
            addMessages(list);
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMessages(list);
            }
        }, delay);
    }

    public void appendMessages(List<KuqunMsgEntityForUI> list) {
        addMessages(list);
    }

    public void notifyMessagesChanged() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : new ArrayList<>(messageObservers)) {
                    observer.run();
                }
            }
        });
    }

    public ListHandler getListHandler() {
        return listHandler;
    }

    /** Sends the message through the room's message handler. */
    public void postMessage(Message msg) {
        listHandler.sendMessage(msg);
    }

    public void addListCallback(Handler.Callback callback) {
        if (!listCallbacks.contains(callback)) {
            listCallbacks.add(callback);
        }
    }

    public void removeListCallback(Handler.Callback callback) {
        listCallbacks.remove(callback);
    }

    /**
     * Shows the tip (on the ui thread): a special one (rich medal, car, notice, noble badge) is
     * queued for the room's enter tip bar; a plain one slides in on the online tip and slides out
     * after 3 seconds.
     */
    public void postEntityMessage(final TipInfo tipInfo) {
        if (tipInfo == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RichTipQueue.getInstance().add(tipInfo);
                if (!tipInfo.isSpecial() && onlineTipView != null) {
                    setOnlineTipPlaying(true);
                    onlineTipView.addTip(tipInfo, richLevelHelper, onlineTipPaint, true);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onlineTipView.startDrawing();
                        }
                    }, 3000);
                }
            }
        });
    }

    public KuQunTopMenuDelegate getChatDelegate() {
        return chatDelegate;
    }

    public void setChatDelegate(KuQunTopMenuDelegate chatDelegate) {
        this.chatDelegate = chatDelegate;
    }

    public com.zaltatro.android.kuqun.kuqunchat.helper.KuqunModeController getModeController() {
        return modeController;
    }

    /** The guess song entrance of the room (its guess song helper); null until the room is loaded. */
    public com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessSongButtonHelper getGuessEntranceDelegate() {
        return guessSongHelper;
    }

    /** The top bar, which holds the pk and guess song play area; null until the top bar is set. */
    public KuQunTopMenuDelegate getPKVideoFragmentController() {
        return chatDelegate;
    }

    /** The room's pk controller (the top bar makes it); null until the top bar is set. */
    public KuqunPkController getPkDelegate() {
        return chatDelegate == null ? null : chatDelegate.getPkController();
    }

    /** The room's prompts (exit, status, confirmations); it shows nothing once the page is gone. */
    public KuQunDialogManager getDialogManager() {
        return dialogManager;
    }

    public KuQunDialogManager getDialogHelper() {
        return dialogManager;
    }

    public LinkLivePresenter getLinkLiveDelegate() {
        return linkLiveDelegate;
    }

    public LinkLivePresenter getLinkLivePresenter() {
        return linkLiveDelegate;
    }

    /** Shows the room's link (seat) area; nothing while the seats are not made. */
    public void showLinkPanel() {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkAreaVisible(true);
        }
    }

    /** Hides the room's link (seat) area; nothing while the seats are not made. */
    public void hideLinkPanel() {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkAreaVisible(false);
        }
    }

    /** Enables or disables the room's link (mic) button; nothing while the seats are not made. */
    public void setLinkLiveEnabled(boolean enabled) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkViewEnabled(enabled);
        }
    }

    /**
     * The seat layout the room shows now; its seat views become the room's seat views. An across
     * battle layout also becomes the battle presenter's seat view.
     */
    public void setMultiSeatLayout(KuqunAbstractLiveMultiSeatLayout layout) {
        this.multiSeatLayout = layout;
        if (layout != null) {
            this.seatViews = layout.getSeatViews();
        }
        if (battlePresenter != null && layout instanceof com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view.AcrossSeatController) {
            battlePresenter.setBattleView((com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view.AcrossSeatController) layout);
        }
    }

    public KuqunAbstractLiveMultiSeatLayout getMultiSeatLayout() {
        return multiSeatLayout;
    }

    /** The seat views of the room's seat row (new single live passes its own). */
    public void setSeatViews(List<KuqunLiveSeatView> seatViews) {
        this.seatViews = seatViews;
    }

    public List<KuqunLiveSeatView> getSeatViews() {
        return seatViews;
    }

    /** Shows or hides the speaking animation of the user on the host head and on his seat. */
    public void onUserSpeaking(long userId, boolean speaking) {
        if (headLayout != null) {
            headLayout.setAnimForMember(speaking, userId);
        }
        if (seatViews == null) {
            return;
        }
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null && seatView.getSeatInfo() != null && seatView.getSeatInfo().getMemberId() == userId) {
                seatView.setSpeakingAnim(speaking);
            }
        }
    }

    public boolean isFullScreenMode() {
        return fullScreen;
    }

    /** The page is alive, resumed and not covered by another page. */
    public boolean isPageVisible() {
        return isAlive() && isResumed() && !isCovered;
    }

    public View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /** Follows the user from the room. */
    public void forwardFollow(long userId) {
        followPresenter.follow(userId);
    }

    /** Follows the user with the given follow action (the action picks the tip shown after). */
    public void followMember(long userId, int action) {
        followPresenter.requestFollow(userId, action);
    }

    /** Drops the members cached for the room (the user is leaving it). */
    public void clearMemberCache() {
        KuQunGroupMembersManager.getInstance().getMemberCache().clear();
    }

    public void forwardFollowWithType(long userId, int action) {
        followMember(userId, action);
    }

    /** Shows the string resource as a toast of the page. */
    public void showToastRes(int resId) {
        Context context = getContext();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /** Called by the ktv room panel when it is shown or hidden. */
    public void setKtvPanelShowing(boolean showing) {
        this.ktvPanelShowing = showing;
    }

    public boolean isKtvPanelShowing() {
        return ktvPanelShowing;
    }

    public ChorusDelegate getKtvChorusPanel() {
        return ktvChorusDelegate;
    }

    /** Shows the ktv room panel, when the room has one. */
    public void showKtvRoomPanel() {
        if (ktvRoomPanel != null) {
            ktvRoomPanel.setPanelVisible(true);
        }
    }

    /** Pauses the room's song while it plays, and plays it otherwise. */
    public void togglePlay() {
        if (PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.pause();
        } else {
            PlaybackServiceUtil.play();
        }
    }

    /**
     * Closes the room's web dialog (YSWebViewDialogDelegate takes the flag and resets and dismisses
     * its dialog), before another page of the room opens.
     */
    public void dismissMiniWebDialog() {
        com.zaltatro.yusheng.model.BooleanHolder holder = new com.zaltatro.yusheng.model.BooleanHolder();
        holder.enabled = true;
        de.greenrobot.event.EventBus.getDefault().post(holder);
    }

    /**
     * Mirrors the follow state the room login reported onto the official channel's live star,
     * while a channel is live.
     */
    public void refreshOfficialChannel(boolean isFollowed) {
        com.zaltatro.android.kuqun.officialchannel.YSChannelManager channel =
                com.zaltatro.android.kuqun.officialchannel.YSChannelManager.instance;
        if (channel.isChannelActive()) {
            channel.updateFollow(isFollowed, channel.getLiveKugouId());
        }
    }

    /** How the official channel sent the user into this room ("channel_jump_type" of the page's arguments; 0 none). */
    public int getChannelJumpType() {
        return getArguments() == null ? 0 : getArguments().getInt("channel_jump_type");
    }

    /**
     * Asks the live area for the room's live info again (fetchType as LinkLivePresenter.fetchLiveInfo takes it), so it
     * plays the current live; unless force, only while the room is live. enableArea opens the live area first.
     */
    public void tryStartLivePlay(int fetchType, boolean force, boolean enableArea) {
        if (linkLiveDelegate == null) {
            return;
        }
        if (!force && GroupStatusManager.getInstance().isNotLive()) {
            return;
        }
        if (enableArea) {
            linkLiveDelegate.enableLiveArea();
        }
        linkLiveDelegate.fetchLiveInfo(fetchType);
    }

    /** The room's state changed (e.g. the official channel loaded more): the header and the seat rows are drawn again. */
    public void refreshRoomState() {
        refreshHeader();
        refreshManageLive();
    }

    /** The official channel's data was refreshed: the live area takes the channel mode it is in now. */
    public void refreshOfficialChannel() {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setChannelLiveEnabled(
                    com.zaltatro.android.kuqun.officialchannel.YSChannelManager.instance.isChannelActive());
        }
        refreshHeader();
    }

    /** The user confirmed starting the own live in the room (the official channel's start-live dialog). */
    public void startLive() {
        PlayerCommander.startLive(GroupStatusManager.getInstance().getGroupId(), null);
    }

    /** The official channel's top-3 hot rank arrived: the top bar's rank heads show it. */
    public void updateChannelTop3Rank(List<com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity.Rank> list) {
        if (chatDelegate != null) {
            chatDelegate.refreshChannelRank(list);
        }
    }

    /** The official channel's live star linked (true) or left: the live area shows the channel mode or leaves it. */
    public void setLinkLiveActive(boolean active) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setChannelLiveEnabled(active);
        }
    }

    /** The official channel's live ended: the live area leaves the channel mode and the header is drawn again. */
    public void onChannelLiveEnd() {
        setLinkLiveActive(false);
        refreshHeader();
    }

    /** The top offset (px) the room's H5 game keeps free: the bottom of the top bar's rank heads (0 before they exist). */
    public float getRankMode() {
        return chatDelegate == null ? 0 : chatDelegate.getRankContainerBottom();
    }

    /** Records whether the room's panel of the given kind (3: the song info panel) is dragged down. */
    public void setPanelState(int panel, boolean down) {
        panelStates.put(panel, down);
    }

    /** Plays the room's song again when one is loaded and it is not playing (after an ordered song ended). */
    public void resumePlayerIfNeeded() {
        if (PlaybackServiceUtil.hasCurrentSong() && !PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.play();
        }
    }

    /** Shows the ktv chorus panel, when the room has one. */
    public void showKtvChorusPanel() {
        if (ktvChorusDelegate != null) {
            ktvChorusDelegate.showOrHideView(true);
        }
    }

    /** Called by the anchor pk controller when its pk panel is shown or hidden. */
    public void setAnchorPkShowing(boolean showing) {
        this.anchorPkShowing = showing;
    }

    public boolean isAnchorPkShowing() {
        return anchorPkShowing;
    }

    /** A pk invite can be accepted while the page lives and no anchor pk is shown. */
    public boolean canAcceptPk() {
        return isAlive() && !anchorPkShowing;
    }

    /** The room's mini program loader; made once the room login succeeded (createMiniProgramDelegate). */
    private com.zaltatro.yusheng.allinone.miniprogram.YSMiniProgramDelegate miniProgramDelegate;

    /** Makes the room's mini program loader on the page's views, once. */
    public void createMiniProgramDelegate() {
        View root = getView();
        if (miniProgramDelegate == null && root != null) {
            miniProgramDelegate = new com.zaltatro.yusheng.allinone.miniprogram.YSMiniProgramDelegate(this, root);
        }
    }

    /** Stops what the mini program loader runs (the room is being left). */
    public void stopMiniProgram() {
        if (miniProgramDelegate != null) {
            miniProgramDelegate.reset();
        }
    }

    public void setPkIconVisible(boolean visible) {
        this.pkIconVisible = visible;
    }

    public boolean isPkIconVisible() {
        return pkIconVisible;
    }

    /** The id of the last message of the room that was marked read. */
    public void setMsgPresenterId(long msgId) {
        this.lastReadMsgId = msgId;
    }

    public long getMsgPresenterId() {
        return lastReadMsgId;
    }

    /** Turns sliding to the next or previous room on or off. */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Sliding to another room is allowed while it is enabled and the keyboard is closed. */
    public boolean isSlideAllowed() {
        return scrollEnabled && !inputShowing;
    }

    /** Called when the soft keyboard opens or closes over the room. */
    public void onKeyboardChanged(boolean open) {
        this.inputShowing = open;
    }

    public boolean isInputShowing() {
        return inputShowing;
    }

    /** The page index of the room in the room slider. */
    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** A slide to another room starts: the page counts as animating until onSlideStop. */
    public void onSlideStart() {
        isAnimating = true;
    }

    public void onSlideStop() {
        isAnimating = false;
    }

    /** The activity that hosts the room slider this page is shown in. */
    public void setHostActivity(AbsFrameworkActivity activity) {
        this.hostActivity = activity;
    }

    public AbsFrameworkActivity getHostFrameworkActivity() {
        return hostActivity;
    }

    /** Marks the room helper (the default member list load) as started for this room. */
    public void activateRoomHelper() {
        this.roomHelperActive = true;
    }

    public boolean isRoomHelperActive() {
        return roomHelperActive;
    }

    /** Called when the own user starts or stops speaking on the mic. */
    public void onSelfSpeaking(boolean speaking) {
        this.selfSpeaking = speaking;
    }

    public boolean isSelfSpeaking() {
        return selfSpeaking;
    }

    /** The seat rows of the multi-seat room are made (its seat layout is set). */
    public boolean isMultiLiveReady() {
        return multiSeatLayout != null;
    }

    /** Whether the room's seat area is shown. */
    public boolean isLiveAreaShown() {
        return linkLiveDelegate != null && linkLiveDelegate.isLinkAreaVisible();
    }

    /**
     * The manage-link setting changed: the seat rows are drawn again, on the main thread (the
     * member loads call it from the bus's background thread) while the room is still attached.
     */
    public void refreshManageLive() {
        runOnUi(() -> {
            if (linkLiveDelegate != null && isAttachedSafe()) {
                linkLiveDelegate.refreshSeatViews();
            }
        });
    }

    /** The mic request of the user failed. */
    public void onMicOperateFailed(long userId) {
        if (userId == com.zaltatro.common.session.UserInfoHelper.getUserId()) {
            showToast("上麦失败");
        }
    }

    /** Puts the link area under the top bar (true) or under the room header (false). */
    public void updateLinkLivePosition(boolean top) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkLayoutTop(top);
        }
    }

    /** The ktv chorus panel is shown (true) or gone: the chat is laid out for it or as usual. */
    public void updateChatLayoutFlag(boolean chorusLayout) {
        this.chorusLayout = chorusLayout;
    }

    /**
     * Lays the link area out again: below the room header (true), at the top offset when offset is
     * set and at its usual margin otherwise; or up below the top bar (false), as while a panel
     * takes the room's header place. Nothing while the seats are not made.
     */
    public void updateLayoutParams(boolean belowHeader, boolean offset) {
        if (linkLiveDelegate == null) {
            return;
        }
        if (belowHeader) {
            linkLiveDelegate.setLinkLayoutOffset(offset);
        } else {
            linkLiveDelegate.setLinkLayoutTop(true);
        }
    }

    /** Puts the live area at the top offset below the header (true) or at its usual margin. */
    public void alignLiveAreaTop(boolean alignTop) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkLayoutOffset(alignTop);
        }
    }

    /** Re-applies the live area's layout after a view above it changed. */
    public void resetLiveLayout() {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.refreshLinkLayout();
        }
    }

    /** The anchor pk play area was added (true) or removed: the link area gives way to it. */
    public void updateLinkLiveState(boolean pkShowing) {
        if (linkLiveDelegate != null) {
            linkLiveDelegate.setLinkAreaVisible(!pkShowing);
        }
    }

    /** Reads the mic seat style the user chose last (kept in the preferences) and sends it to the player. */
    public void updateLiveStyle() {
        liveStyle = KuqunPreference.getLiveStyle(liveStyle > 0 ? liveStyle : 1);
        PlayerCommander.sendMicSeat(liveStyle);
    }

    /**
     * Lays the link area out for the live area: while the live area shows, the link area sits at
     * the top offset below the header when offset is set (at its usual margin otherwise); while it
     * is hidden the link area goes back to its usual place. Nothing while the seats are not made.
     */
    public void updateLiveLayout(boolean liveVisible, boolean offset) {
        if (linkLiveDelegate == null) {
            return;
        }
        if (liveVisible) {
            linkLiveDelegate.setLinkLayoutOffset(offset);
        } else {
            linkLiveDelegate.refreshLinkLayout();
        }
    }

    /** The live area's layout can be changed: the page's views and seats are made and it is not full screen. */
    public boolean isLiveLayoutAdjustable() {
        return linkLiveDelegate != null && getView() != null && !fullScreen;
    }

    /**
     * Lays the room out again after a panel above the chat changed; without keepLinkArea the link
     * (seat) area is hidden first.
     */
    public void refreshLayout(boolean keepLinkArea) {
        if (!keepLinkArea) {
            hideLinkPanel();
        }
        resetLiveLayout();
    }

    /** Collapses the top bar to its title row while the guess or pk panel takes the room's top. */
    public void hideTopBarForGuess() {
        if (chatDelegate != null) {
            chatDelegate.setCollapsed(true);
        }
    }

    /** Expands the top bar again (true) or keeps it collapsed, and lays the live area out again. */
    public void refreshScreen(boolean expanded) {
        if (chatDelegate != null) {
            chatDelegate.setCollapsed(!expanded);
        }
        resetLiveLayout();
    }

    /** Draws the room's top bar (header, member count) again, on the main thread. */
    public void refreshHeader() {
        if (chatDelegate != null) {
            chatDelegate.refreshView();
        }
    }

    /** Sends the text as the own user's chat message to the room (admins send it unfiltered). */
    public boolean sendTextMessage(String text) {
        return KuqunChatMsgSender.sendRequestMsg(text, null, getGroupId(), KuQunRoles.isAdmin(selfRole()));
    }

    /** Shows the text as a toast of the page. */
    public void showMessage(String text) {
        showToast(text);
    }

    /** The own user is on a mic seat with the mic not muted. */
    public boolean isMicOn() {
        return KuQunGroupMembersManager.getInstance().isSelfOnMic() && !PlayerCommander.isMicMuted();
    }

    /**
     * The room's mode changed: the ktv room panel shows while the room is a ktv room; otherwise a
     * shown panel is closed, unless keepPanel asks to leave it as it is.
     */
    public void refreshKtvRoomPanel(boolean fromMultiLive, boolean keepPanel) {
        if (ktvRoomPanel == null) {
            return;
        }
        if (GroupStatusManager.getInstance().isKtvGame()) {
            ktvRoomPanel.setPanelVisible(true);
        } else if (!keepPanel && ktvRoomPanel.isPanelShowing()) {
            ktvRoomPanel.setPanelVisible(false);
        }
    }

    /**
     * The room's mode changed: the chorus panel shows while the room is in chorus mode; otherwise it
     * is hidden, unless keepPanel asks to leave it as it is.
     */
    public void refreshKtvChorusPanel(boolean fromMultiLive, boolean keepPanel) {
        if (ktvChorusDelegate == null) {
            return;
        }
        if (GroupStatusManager.getInstance().isChorusMode()) {
            ktvChorusDelegate.showOrHideView(true);
        } else if (!keepPanel) {
            ktvChorusDelegate.showOrHideView(false);
        }
    }

    /**
     * The room's live and seat info arrived (link state and live index): they are kept, and the
     * seat rows and the live area are laid out for them.
     */
    public void handleLiveAndSeatInfo(int linkLiveState, int liveIndex) {
        this.linkLiveState = linkLiveState;
        this.liveIndex = liveIndex;
        this.isAttached = true;
        refreshManageLive();
        resetLiveLayout();
    }

    /**
     * The user's role info in the room loaded (the members manager posts the toggle state with it): the seat rows are
     * drawn again, and the top bar takes the role info with the room's play status (msgHelperMode), on the main thread.
     */
    public void handleMembersChanged(ToggleState toggleState) {
        refreshManageLive();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (chatDelegate != null) {
                    chatDelegate.updatePlaylistInfo(KuQunGroupMembersManager.getInstance().getRoleInfo(), getMsgHelperMode());
                }
            }
        });
    }

    /** The room's members were loaded: the room counts as entered; the seat rows and the top bar's count are drawn again. */
    public void onKuqunMembersInitEvent(Options options) {
        hasEntered = true;
        refreshManageLive();
        refreshHeader();
    }

    /**
     * The panels over the seats (the live seat rows, the double live view) may show: the page is
     * alive, not full screen and the ktv room panel does not cover them.
     */
    public boolean canShowKtvPanel() {
        return isAlive() && !fullScreen && !ktvPanelShowing;
    }

    public void setOnlineTipPlaying(boolean playing) {
        this.onlineTipPlaying = playing;
    }

    public boolean isOnlineTipPlaying() {
        return onlineTipPlaying;
    }

    public void setLiveRoomListEntity(ILiveRoomListEntity entity) {
        this.liveRoomListEntity = entity;
    }

    public ILiveRoomListEntity getLiveRoomListEntity() {
        return liveRoomListEntity;
    }

    /** The page slides to the room on the left / right only while sliding is allowed. */
    public boolean canSlideLeft() {
        return isSlideAllowed();
    }

    public boolean canSlideRight() {
        return isSlideAllowed();
    }

    /** Shows the tip (e.g. that more rooms are recommended) to the user. */
    public void showRecommendTip(String tip) {
        showToastText(tip);
    }

    /** The self user's head wear changed: the head layout redraws it when it shows the self user. */
    public void refreshLiveCover() {
        if (headLayout != null) {
            headLayout.refreshMember(com.zaltatro.common.session.UserInfoHelper.getUserId());
        }
    }

    public AnchorSonaMatchDelegate getSonaDelegate() {
        return sonaDelegate;
    }

    /** The room's gift sender (the gift panel), or null before the gift panel was first opened. */
    public AbsKuqunSendGift getSendGift() {
        return KuqunChatSendGiftDele.getInstance().getGiftSender();
    }

    /** The cat game (the room's H5 game) runs: its web delegate has set a game type (4 = none). */
    public boolean isCatGameRunning() {
        return com.zaltatro.yusheng.pr.util.PrGameInfoProvider.hasGameType();
    }

    /**
     * The own user's AI voice change started or stopped (json: cmd "1"/"0", animationUrl, uid, as the player gets it):
     * when showOnSeats, the page's seats and top bar show it at once (others see it through the room's sync).
     */
    public void sendAiSoundChange(String json, boolean showOnSeats) {
        if (!showOnSeats || json == null) {
            return;
        }
        com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity entity;
        try {
            entity = new com.google.gson.Gson().fromJson(json,
                    com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity.class);
        } catch (Exception e) {
            com.zaltatro.common.utils.KgLog.ignoreThrowable(e);
            return;
        }
        if (entity == null) {
            return;
        }
        if (linkLiveDelegate != null) {
            linkLiveDelegate.onAiSoundChanged(entity);
        }
        if (chatDelegate != null) {
            chatDelegate.showAiSound(entity);
        }
    }

    /** The snap-song refund dialog's text: the entity's tips with each occurrence of its highlight word coloured. */
    public CharSequence buildSnapTips(com.zaltatro.android.kuqun.kuqunchat.song.entity.YsSnapSongRefundEntity entity) {
        String tips = entity.getTips() == null ? "" : entity.getTips();
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(tips);
        String highlight = entity.getHighlight();
        if (!android.text.TextUtils.isEmpty(highlight) && getContext() != null) {
            int color = getContext().getResources().getColor(com.zaltatro.android.kuqun.KuqunResources.ColorIds.order_text_highlight);
            int start = tips.indexOf(highlight);
            while (start >= 0) {
                builder.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + highlight.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = tips.indexOf(highlight, start + highlight.length());
            }
        }
        return builder;
    }

    /** Where the room's song stands now (ms, from the kuqun player); a gift sent from the room page carries it. */
    public int getPlayOffset() {
        return (int) com.zaltatro.android.kuqun.player.KuqunPlayer2.getInstance().getKuqunTime();
    }

    /**
     * Sends one giftId to the room's anchor through the room's gift sender (the freshman free gift), without opening the
     * gift panel; giftEnabled is handed to the sender like the panel's own gift switch, playOffset is the send position.
     */
    public void sendGiftWithCount(int playOffset, boolean giftEnabled, int giftId) {
        AbsKuqunSendGift sender = KuqunChatSendGiftDele.getInstance().obtainGift(
                GroupStatusManager.getInstance().getAnchorId(), 0, giftEnabled);
        sender.sendGift(giftId, 1, "", "", 0, 0, playOffset, null, null);
    }

    /** The gift the room's combo area holds now (its detail shows in the gift panel), or null. */
    public GiftComboInfo getKtvGiftDelegate() {
        return giftViewDelegate == null ? null : giftViewDelegate.getCurrentInfo();
    }

    /** Re-reads the playing state into the top bar (play button and lyrics), e.g. after the queue changed. */
    public void refreshState() {
        if (chatDelegate != null) {
            chatDelegate.updatePlayState();
        }
    }

    /** Whether the room has a topic that has not ended. */
    public boolean isTopicRunning() {
        return topicPanel != null && topicPanel.hasOpenTopic();
    }

    /** The id of the room's running topic, or null when there is none. */
    public String getRunningTopic() {
        return topicPanel == null ? null : topicPanel.getTopicId();
    }

    /** The sona match entry view, or null while the room shows none. */
    public View getSonaEntryView() {
        return sonaEntryView;
    }

    /** The room's activity entry beside the gift button; null while the page's views are not made. */
    public ActivityEntryView getGiftEntry() {
        if (giftEntry == null && getView() != null && getActivity() != null) {
            giftEntry = new ActivityEntryView(getView(), getActivity());
        }
        return giftEntry;
    }

    /** Shows (true) or hides the room's top views; the top bar collapses to its title row while hidden. */
    public void updateTopViews(boolean show, boolean animate) {
        if (chatDelegate != null) {
            chatDelegate.setCollapsed(!show);
        }
    }

    /** The pk state changed: the pk icon follows it, and in a live room the link area gives way to the pk. */
    public void updatePkState(boolean liveOrPage, boolean pkVisible) {
        setPkIconVisible(pkVisible);
        if (liveOrPage) {
            updateLinkLiveState(pkVisible);
        }
    }

    /** The room's input (its panel above the bottom bar); null while the page's views are not made. */
    public KuqunBottomBarDelegate getInputDelegate() {
        return bottomBarDelegate;
    }

    /** Closes the input panel, e.g. when the pk link ends. */
    public void dismissInputPanel() {
        if (bottomBarDelegate != null) {
            bottomBarDelegate.hidePanel();
        }
    }

    /** The pk result is in: the input panel above the bottom bar is closed. */
    public void releaseBottomPanel() {
        dismissInputPanel();
    }

    /** The pk ended: the bottom bar goes back to its usual state (buttons shown, panel closed). */
    public void resetBottomPanel() {
        if (bottomBarDelegate != null) {
            bottomBarDelegate.reset();
        }
    }

    /** The tip area under the chat was shown or hidden: the page lays its bottom out again. */
    public void updateBottomContainer() {
        View root = getView();
        if (root != null) {
            root.requestLayout();
        }
    }

    /** Plays the next song of the room's queue. */
    public void playNext() {
        PlaybackServiceUtil.playNext();
    }

    /** Closes the room's song menu: the order-song dialogs that hold the song queue. */
    public void closeSongMenu() {
        orderSongDelegate.dismissAllDialogs();
    }

    /** Shows (true) or hides the page's content, e.g. while the chat guide covers it. */
    public void setVisibility(boolean visible) {
        View root = getView();
        if (root != null) {
            root.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The chat background layout of the page (see chatContainerView). */
    public KuqunChatBgRelativeLayout getChatBgLayout() {
        return chatContainerView;
    }

    /** A slide bar item was picked: it goes to the slide bar presenter as a tapped item. */
    public void handleAction(KuqunNoticeBuilder builder) {
        EventBus.getDefault().post(new SlideBarItemEvent(builder));
    }

    /** A gift or prop was sent from the room: the follow tip is scheduled after delaySeconds. */
    public void onGiftSent(int delaySeconds) {
        if (linkHelper != null) {
            linkHelper.scheduleFollowTip(delaySeconds);
        }
    }
}
