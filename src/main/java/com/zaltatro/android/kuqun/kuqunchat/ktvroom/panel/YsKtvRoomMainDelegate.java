/*
 * Runs the karaoke room panel inside a group chat fragment: it attaches a panel view to a
 * container, turns panel clicks into presenter requests, dialogs and order-song actions, and tears
 * it all down again. Room state arrives as a YsKtvRoomSingInfo snapshot, either from presenter
 * callbacks or merged in from socket messages, and is kept in singInfo. Seat holders and song
 * status are read from that snapshot, and a status change starts or stops playback, loads lyrics
 * and may unmute the singer. initKtvRoom has to run before snapshots are useful. closeKtvRoom
 * clears the session state and the initialized flag so a later init can run again; event handlers
 * are registered only after the panel is first shown.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.emotion.EmotionImageHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.TextEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.delegate.YsKtvControlDelegate;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.EffectItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog.AudienceListDialog;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog.GiveUpSingDialog;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog.GuestInviteDialog;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog.TipPopup;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.KtvSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomInviteGuestInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.MicState;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.SongEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.SongSelectEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.ValuePair;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.YsKtvOrderSongMgrDelegate;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.OrderChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderCallback;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongRequest;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundViewHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.lyric.LyricManager;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K歌房主面板委托类
 */
public class YsKtvRoomMainDelegate implements KtvRoomPanelCallbacks.SongPanelListener {
    /**
     * Log tag used by every debug line in this class.
     */
    private final String tag = "YsKtvRoomMainDelegate";
    private KuQunChatFragment fragment;
    private FrameLayout container;
    private YsKtvRoomMainPanelView panelView;
    private YsKtvRoomPresenterImpl presenter;
    private YsKtvControlDelegate controlDelegate;

    // K歌房间相关
    private int lastStatus = -1;

    /**
     * Current karaoke session id. When it is empty, most handlers do nothing and updatePlayerState
     * sends the off push flags. closeKtvRoom sets it back to an empty string.
     */
    private String ktvGameId;
    /**
     * Makes initKtvRoom run only once per session. closeKtvRoom clears it.
     */
    private boolean initialized = false;
    /**
     * Room id received in initKtvRoom. The mic-leave requests in closeKtvRoom and the
     * HostRoleFlags handler use it, and closeKtvRoom sets it back to 0.
     */
    private int fxRoomId;

    /**
     * Audience list built the first time the current host-seat holder taps an empty guest seat.
     * closeKtvRoom drops the reference only when the dialog is showing.
     */
    private AudienceListDialog inviteDialog;
    /**
     * Set to true the first time this user, as singer, sees status 40. Only that first start
     * applies the karaoke sound effect. Nothing in this class sets it back to false.
     */
    private boolean playStarted = false;
    /**
     * Dialog for the sing question pushed by socket command 305818. It is created once and reused.
     */
    private GiveUpSingDialog chorusDialog;
    /**
     * Dialog for a guest invitation pushed by socket command 305816. It is created once and
     * reused.
     */
    private GuestInviteDialog inviteReplyDialog;

    /**
     * Gates actions behind permission checks and mic connection. The mic operate socket also feeds
     * it join and leave notices.
     */
    private FeaturePanelHelper dispatcher;
    /**
     * One popup shared by the host tip and the order tip.
     */
    private TipPopup tipDialog;
    /**
     * Tracks whether this object is registered for bus events. setPanelVisible(true) sets it and
     * closeKtvRoom clears it, which stops both from running twice.
     */
    private boolean registered;
    /**
     * Latest room snapshot. Every seat and song helper reads it, and socket handlers change it in
     * place.
     */
    private YsKtvRoomSingInfo singInfo;
    /**
     * Order-song panel delegate. initOrderSong creates it and releaseOrderSongs drops it.
     */
    private YsKtvOrderSongMgrDelegate orderSongDelegate;
    /**
     * Stops loadOrderSongList from sending a second request while one is still running. It is
     * cleared in the request's onFinish.
     */
    protected boolean loadingSongs = false;
    /**
     * Created on the first song selection. Its karaoke id is refreshed on every selection because
     * the session id can change after a close and re-init.
     */
    private OrderSongHelper orderSongHelper;

    /**
     * Builds the presenter with this object as its callback target. It finds the panel container
     * in the root view and creates the dispatcher and the control delegate on that same container.
     */
    public YsKtvRoomMainDelegate(KuQunChatFragment p, View pRootView) {
        fragment = p;
        presenter = new YsKtvRoomPresenterImpl(this);
        container = (FrameLayout) pRootView.findViewById(KuqunResources.IdRes.ktvPanelContainer);
        dispatcher = new FeaturePanelHelper(p);
        controlDelegate = new YsKtvControlDelegate(fragment, container, 3);
        // The control delegate observes the fragment lifecycle, so lifecycle events reach it
        // without this class forwarding them.
        fragment.getLifecycle().addObserver(controlDelegate);
    }

    /**
     * 判断当前是否处于K歌面板显示状态
     */
    public boolean isPanelShowing() {
        // True only when the view exists, is attached to the container and is VISIBLE.
        // showOrHidePanel can leave it attached but GONE, which counts as not showing.
        if (panelView == null) {
            return false;
        }
        int indexOfChild = container.indexOfChild(panelView);
        if (indexOfChild == -1) {
            return false;
        }
        return panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理演唱请求
     */
    public void handleSingRequest(final int type, final boolean checkHost, final boolean fromOps) {
        // The checks run in order, and any failure returns without a request: a non-positive type,
        // no network (a toast is shown), a caller who is not owner or host, then a mini program
        // that is not ready.
        if (type <= 0) {
            return;
        }

        if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
            return;
        }

        // 检查房主或主持人权限
        if (!KuQunGroupMembersManager.getInstance().isOwnerOrHost()) {
            KuqunUtils.showToast("该操作需要房主和主持人");
            return;
        }

        if (!MiniProgramManager.INSTANCE.isReady()) {
            fragment.showToast(KuqunResources.StringRes.miniProgramNotReady);
            return;
        }

        // Case choice: a user on mic with checkHost true goes straight through. A user who is
        // neither waiting for nor on the mic also goes straight through. A waiting user, or an
        // on-mic user with checkHost false, first confirms the connect-mic dialog.
        if (GroupStatusManager.getInstance().isSelfOnMic() && checkHost) {
            dispatchSingRequest(type, checkHost, fromOps);
            return;
        }

        if (!GroupStatusManager.getInstance().isSelfWaitingMic() && !GroupStatusManager.getInstance().isSelfOnMic()) {
            dispatchSingRequest(type, checkHost, fromOps);
        } else {
            // 先弹出确认框，确认后再处理请求
            KtvRoomUtils.showConnectMicDialog(type, fragment, new Runnable() {
                @Override
                public void run() {
                    dispatchSingRequest(type, checkHost, fromOps);
                }
            });
        }
    }

    /**
     * 分发演唱请求
     */
    private void dispatchSingRequest(final int type, boolean checkHost, final boolean fromOps) {
        // The final step of every path in this method: ask the presenter to start the karaoke
        // type.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                presenter.startKtv(type);
            }
        };
        // Regular requests go through checkThen. In this branch !fromOps is already true, so the
        // flag passed is simply checkHost. Requests with fromOps set go through checkOpsThen
        // instead.
        if (!fromOps) {
            dispatcher.checkThen(new Runnable() {
                @Override
                public void run() {
                    // A host who is not yet on mic connects first, and the task runs after that.
                    // Anyone else runs the task at once.
                    if (KuQunGroupMembersManager.getInstance().isHost() && !KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
                        dispatcher.connectMicThen(task);
                    } else {
                        task.run();
                    }
                }
            }, !fromOps && checkHost);
        } else {
            dispatcher.checkOpsThen(new Runnable() {
                @Override
                public void run() {
                    if (KuQunGroupMembersManager.getInstance().isHost() && !KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
                        dispatcher.connectMicThen(task);
                    } else {
                        task.run();
                    }
                }
            });
        }
    }

    /**
     * Asks the presenter to close the room for this session and team and shows a progress dialog,
     * which onSongStateChanged dismisses. Does nothing when there is no session id.
     */
    public void refreshKtvRoom(final Runnable pCallback) {
        if (TextUtils.isEmpty(ktvGameId)) {
            return;
        }
        int id = GroupStatusManager.getInstance().getTeamId();
        fragment.showProgressDialog();
        presenter.closeRoom(ktvGameId, id, pCallback);
    }

    /**
     * 初始化K歌房间
     */
    public void initKtvRoom(int fxRoomId, String ktvGameId, final boolean pIsHost) {
        // A repeated call while a session is active only logs and returns.
        if (initialized) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(tag, "已初始化过K房:" + ktvGameId);
            }
            return;
        }
        this.fxRoomId = fxRoomId;
        // 设置当前的K房模式
        GroupStatusManager.getInstance().setCategoryId(103);
        initialized = true;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "初始化K歌房：fxRoomId:" + fxRoomId + " ktvGameId:" + ktvGameId + " enterRoom:" + pIsHost);
        }

        // Must be assigned before initOrderSong, because setSession reads this.ktvGameId. On a
        // first init singInfo is still null, so the host id passed there is 0.
        this.ktvGameId = ktvGameId;

        initOrderSong();

        // The presenter loads room data, and its results come back through the listener callbacks
        // such as onSingInfoLoaded.
        presenter.init(fxRoomId, ktvGameId, pIsHost);
    }

    /**
     * 显示面板，或关闭K歌房
     *
     * @param show 是否显示面板
     */
    public void setPanelVisible(boolean show) {
        // The show path adds the view only once, registers for events only once and offers the
        // one-time order tip. The hide path closes the whole room without asking the server to
        // take the user off mic. Both paths end by syncing the fragment's visibility state.
        if (show) {
            ensurePanelView();
            View pView = getPanelView();
            if (container.indexOfChild(pView) == -1) {
                // Full width and content height, inset 10 dp from the top and 5 dp on each side.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = SystemUtils.dpToPx(10.0F);
                lp.leftMargin = SystemUtils.dpToPx(5.0F);
                lp.rightMargin = SystemUtils.dpToPx(5.0F);
                container.addView(pView, lp);
            }
            //注册事件监听
            if (!registered) {
                // The flag is set before registering so that repeated shows register only once.
                // closeKtvRoom undoes the registration.
                registered = true;
                BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
            }
            // 提示点歌
            tryShowGuestTip();
        } else {
            // Hiding goes through closeKtvRoom(false), so all state is reset and only the local
            // player flags are updated.
            closeKtvRoom(false);
        }

        applyPanelVisibility(show);
    }

    /**
     * 仅显示或隐藏面板，不释放资源
     */
    public void showOrHidePanel(boolean flag) {
        // Does nothing until the view has been created and attached. Unlike setPanelVisible, it
        // keeps the presenter, the session and the event registration alive.
        if (container == null || panelView == null) {
            return;
        }
        if (container.indexOfChild(panelView) == -1) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "showOrHideViewNotRelease:" + flag);
        }
        panelView.setVisibility(flag ? View.VISIBLE : View.GONE);

        // Mic wave animations start again each time the panel is shown.
        if (flag) {
            panelView.startMicWaves();
        }

        applyPanelVisibility(flag);
    }

    /**
     * 刷新面板UI
     */
    public void refreshPanel() {
        // Only restarts the mic wave animations; nothing else is reloaded.
        if (panelView != null) {
            panelView.startMicWaves();
        }
    }

    /**
     * 确保面板视图已创建并初始化监听
     */
    private void ensurePanelView() {
        // The view is created once. A listener that is already set is kept, so later calls do not
        // replace it.
        if (panelView == null) {
            panelView = new YsKtvRoomMainPanelView(fragment.getChatContext());
        }
        if (panelView.getListener() != null) {
            return;
        }
        panelView.setListener(new YsKtvRoomMainPanelView.PanelListener() {
            @Override
            public void onLeave() {
                // Leaving opens the game web page instead of closing the room.
                KtvRoomUtils.openGameWebPage(fragment);
            }

            // 查看成员信息
            @Override
            public void onLyricTimeChanged(long userId) {
                // A tap on a member: non-positive ids and unknown members are ignored. The user's
                // own card, or any card tapped by an owner or host, opens with the flag set to
                // true. Other viewers only post a MemberFlagEvent.
                if (userId <= 0) {
                    return;
                }
                KuQunMember member = KuQunMemberHelper.getMember(userId);
                if (member == null) {
                    return;
                }
                long myId = UserInfoHelper.getUserId();
                if (myId == userId) {
                    KuqunUtils.showMemberCard(fragment, member, true, fragment);
                } else {
                    if (KuQunGroupMembersManager.getInstance().isOwnerOrHost()) {
                        KuqunUtils.showMemberCard(fragment, member, true, fragment);
                    } else {
                        EventBus.getDefault().post(new MemberFlagEvent(member, true));
                    }
                }
            }

            @Override
            public void onSongListToggle() {
                // Shows the song control for the current song. playCurrentSong does nothing while
                // there is no snapshot.
                playCurrentSong();
            }

            // 嘉宾麦（2号麦）
            @Override
            public void onMicOneClicked() {
                // This handler works on location 2. Empty seat: only the user holding location 1
                // gets the audience list, and everyone else gets a toast. Occupied seat: the
                // holder sees the guest mic menu. An owner or host sees a plain card if the holder
                // is the anchor, and the mic menu otherwise. All other viewers see the member
                // card.
                long guestKugouId = getGuestKugouId();
                int guestMicStatus = getGuestMicStatus();

                if (guestKugouId <= 0) {
                    long hostKugouId = getHostKugouId();
                    long myId = UserInfoHelper.getUserId();
                    if (hostKugouId == myId) {
                        // Built on first use and then kept. Picking a guest sends an invite for
                        // location 2 with the team id, and closing the dialog opens the member
                        // invite page.
                        if (inviteDialog == null) {
                            inviteDialog = new AudienceListDialog(fragment.getChatContext(), new AudienceListDialog.AudienceListener() {
                                @Override
                                public void onGuestClick(YsKtvRoomInviteGuestInfo.InviteMember pMember) {
                                    if (pMember != null) {
                                        presenter.inviteToMic(ktvGameId, 0L, pMember.member_id, 2,
                                                GroupStatusManager.getInstance().getTeamId());
                                    }
                                }

                                @Override
                                public void onClose() {
                                    KuqunUtils.openMemberInvite(fragment, GroupStatusManager.getInstance().getGroupInfo(),
                                            KuQunGroupMembersManager.getInstance().getSelfMember(), "", true);
                                }
                            });
                        }
                        // Opened only when the dialog is not already showing and the fragment is
                        // alive, so a double tap does not reopen it.
                        if (!inviteDialog.isShowing() && fragment.isAlive()) {
                            int teamId = GroupStatusManager.getInstance().getTeamId();
                            inviteDialog.open(teamId, ktvGameId, getHostKugouId());
                        }
                    } else {
                        AppContext.showToast("嘉宾需主持人进行邀请");
                    }
                } else {
                    KuQunMember guest = KuQunMemberHelper.getMember(guestKugouId);
                    if (guest != null) {
                        long myId = UserInfoHelper.getUserId();
                        boolean isMyGuest = (myId == guest.getMember_id()); // 自己是否嘉宾
                        boolean isHost = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
                        if (isMyGuest) {
                            KuqunUtils.showGuestMicMenu(fragment, guest, true, fragment, guestMicStatus);
                        } else {
                            if (isHost) {
                                if (guest.getMember_id() == GroupStatusManager.getInstance().getAnchorId()) { // 嘉宾是主播
                                    KuqunUtils.showMemberCard(fragment, guest, true, fragment);
                                } else {
                                    KuqunUtils.showGuestMicMenu(fragment, guest, true, fragment, guestMicStatus);
                                }
                            } else {
                                KuqunUtils.showMemberCard(fragment, guest, fragment);
                            }
                        }
                    }
                }
                // Every path in this handler, including the toast path, reaches this click report.
                SingRoomStats.reportMicClick();
            }

            // 主持人麦（1号麦）
            @Override
            public void onMicTwoClicked() {
                // This handler works on location 1. Occupied seat: the holder gets the host mic
                // menu. An owner or host viewer whose isHost() is true and whose seat holder is
                // the anchor gets a member card with the flag set to false. Any other owner or
                // host gets the menu, and all other viewers get the card.
                long hostKugouId = getHostKugouId();
                int hostMicStatus = getHostMicStatus();
                if (hostKugouId > 0) {
                    KuQunMember member = KuQunMemberHelper.getMember(hostKugouId);
                    if (member != null) {
                        boolean isHost = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
                        long myId = UserInfoHelper.getUserId();
                        boolean isMyHost = (myId == member.getMember_id()); // 自己是否主持人
                        if (isMyHost) {
                            KuqunUtils.showHostMicMenu(fragment, member, true, fragment, hostMicStatus);
                        } else {
                            if (isHost) {
                                if ((KuQunGroupMembersManager.getInstance().isHost()) &&
                                        member.getMember_id() == GroupStatusManager.getInstance().getAnchorId()) {
                                    KuqunUtils.showMemberCard(fragment, member, false, fragment);
                                } else {
                                    KuqunUtils.showHostMicMenu(fragment, member, true, fragment, hostMicStatus);
                                }
                            } else {
                                KuqunUtils.showMemberCard(fragment, member, fragment);
                            }
                        }
                    }
                } else {
                    // Empty location 1: the caller must be a host or an owner or host. An isHost()
                    // caller takes the seat at once, and any other allowed caller connects to the
                    // mic first. Everyone else gets a toast.
                    boolean isHost = KuQunGroupMembersManager.getInstance().isHost();
                    if (isHost || KuQunGroupMembersManager.getInstance().isOwnerOrHost()) {
                        final int teamId = GroupStatusManager.getInstance().getTeamId();
                        final Runnable dispatchResult = new Runnable() {
                            @Override
                            public void run() {
                                presenter.takeHostMic(ktvGameId, teamId);
                            }
                        };
                        if (KuQunGroupMembersManager.getInstance().isHost()) {
                            dispatchResult.run();
                        } else {
                            dispatcher.connectMicThen(dispatchResult);
                        }
                    } else {
                        AppContext.showToast("仅房主和主持人可以担任主持");
                    }
                }
            }

            @Override
            public void onChooseSongClicked() {
                // Uses the same guards as ordering: network, then the block check. It reports
                // button 2 and opens the order panel with false, while the order button reports 1
                // and passes true.
                if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
                    return;
                }
                if (KuqunUtils.isBlocked(fragment.getChatContext())) {
                    return;
                }
                SingRoomStats.reportSongButtonClick(2);
                if (null != orderSongDelegate) {
                    orderSongDelegate.showOrderPanel(false);
                }
            }

            // 点歌
            @Override
            public void onOrderSongClicked() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
                    return;
                }
                if (KuqunUtils.isBlocked(fragment.getChatContext())) {
                    return;
                }
                SingRoomStats.reportSongButtonClick(1);
                if (null != orderSongDelegate) {
                    orderSongDelegate.showOrderPanel(true);
                }
            }

            @Override
            public void onCloseClicked() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
                    return;
                }
                // 关闭包厢
                if (KuQunGroupMembersManager.getInstance().isOwnerOrHost()) {
                    // Only an owner or host sees the exit dialog. Confirming calls
                    // refreshKtvRoom(null), which asks the presenter to close the room.
                    KtvRoomUtils.showExitKSongDialog(fragment, new Runnable() {
                        @Override
                        public void run() {
                            refreshKtvRoom(null);
                        }
                    });
                } else {
                    KuqunUtils.showToast("主播或主持才能操作");
                }
            }

            // 重新加载
            @Override
            public void onRetryClicked() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
                    return;
                }
                // Swaps the failure state for the loading panel before reloading. onSongListLoaded
                // or onRefresh later switches the view to the list or back to the failure state.
                if (null != panelView) {
                    panelView.setLoadFailureVisible(false);
                    panelView.setSongPanelVisible(true);
                }
                int teamId = GroupStatusManager.getInstance().getTeamId();
                presenter.loadSongList(ktvGameId, teamId);
            }

            @Override
            public void onMicStatusChanged(boolean isMine, boolean isGuest) {
                // Only a change caused by someone else can trigger the one-time host tip.
                if (!isMine) {
                    tryShowHostTip();
                }
            }

            @Override
            public void onLyricScored(int score, long karaokeLyricId, String hashMd5) {
                reportScore(score, karaokeLyricId, hashMd5);
            }

            @Override
            public void onSongSelected(YsKtvBaseSongInfo pSongInfo) {
                // Guards in order: network, then the selection report, then the block check and
                // the session id. A successful order keeps a progress dialog up, and a failure
                // dismisses it.
                if (!NetworkUtils.checkNetworkWithToast(fragment.getChatContext())) {
                    return;
                }
                SingRoomStats.reportSongSelect(1);
                if (KuqunUtils.isBlocked(fragment.getChatContext())) {
                    return;
                }
                if (TextUtils.isEmpty(ktvGameId)) {
                    return;
                }
                if (orderSongHelper == null) {
                    orderSongHelper = new OrderSongHelper(fragment, ktvGameId, 1);
                }
                orderSongHelper.setKaraokeId(ktvGameId);
                orderSongHelper.startOrderSong(pSongInfo, 1, new OrderCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            fragment.showProgressDialog();
                        } else {
                            fragment.dismissProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onSingProgress(long progress, String hash) {
                // Reports lyric progress only while there is a current song and its hash matches
                // the callback's hash. This keeps a late callback from an earlier song from
                // reporting against the new one.
                if (null != singInfo) {
                    YsKtvRoomSingInfo.SongInfo songInfo = singInfo.karaokeSongInfo;
                    if (null == songInfo || null == presenter || null == controlDelegate) {
                        return;
                    }
                    if (!TextUtils.equals(hash, songInfo.getHash())) {  // 不是当前歌曲
                        return;
                    }
                    String sessionKey = OrderSongManager.getInstance().getSessionKey();
                    int teamId = GroupStatusManager.getInstance().getTeamId();
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugFormat(
                                tag,
                                "reportLyricProgress， progress = %s, hash = %s",
                                progress,
                                hash
                        );
                    }
                    presenter.reportLyricProgress(sessionKey, songInfo.karaokeSongId, teamId, 1, progress);
                }
            }


        });
    }

    /**
     * 应用面板可见性状态
     */
    private void applyPanelVisibility(boolean show) {
        // The fragment's top views are shown when the panel is hidden and hidden when it is shown.
        // The room delegate is told only when it exists.
        fragment.setKtvPanelShowing(show);
        fragment.updateTopViews(!show, false);
        if (fragment.roomDelegate != null) {
            if (show) {
                fragment.roomDelegate.onKtvShow();
            } else {
                fragment.roomDelegate.onKtvHide();
            }
            fragment.roomDelegate.setKtvVisible(show);
        }
    }

    /**
     * 获取面板视图
     */
    public View getPanelView() {
        return panelView;
    }

    /**
     * Pauses order-song activity, if any has been set up.
     */
    public void pauseOrderSong() {
        if (null != orderSongDelegate) {
            orderSongDelegate.pause();
        }
    }

    /**
     * 关闭K歌房
     *
     * @param pIsReleaseView 为true时通知服务器自己下麦
     */
    public void closeKtvRoom(boolean pIsReleaseView) {
        // Unregisters first so that no bus events reach handlers during teardown. Once the panel
        // hides, the category goes back to 0, and the view is detached and released.
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }

        // 关闭弹窗
        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // 清除K房模式
        GroupStatusManager.getInstance().setCategoryId(0);

        // 释放面板视图
        if (panelView != null) {
            if (container.indexOfChild(panelView) != -1) {
                container.removeView(panelView);
            }
            panelView.release();
        }

        // With pIsReleaseView set, a leave request goes out for each seat the user holds: the
        // singer seat when its location is above 0, location 1 and location 2. This has to happen
        // before singInfo, ktvGameId and fxRoomId are cleared below, because the seat getters read
        // the snapshot.
        if (pIsReleaseView) {
            // 如果用户在麦上，则通知服务器下麦
            long myUserId = UserInfoHelper.getUserId();
            if (myUserId > 0) {
                if (myUserId == getSingerKugouId()) {
                    int seatIndex = findSingerLocation(myUserId);
                    if (seatIndex > 0) {
                        KtvRoomApi.operateMic(myUserId, 2, seatIndex, ktvGameId, fxRoomId, 2, null);
                    }
                }
                if (myUserId == getHostKugouId()) {
                    KtvRoomApi.operateMic(myUserId, 2, 1, ktvGameId, fxRoomId, 1, null);
                }
                if (myUserId == getGuestKugouId()) {
                    KtvRoomApi.operateMic(myUserId, 2, 2, ktvGameId, fxRoomId, 1, null);
                }
            }
        }

        presenter.release();

        // The invite dialog reference is dropped only when the dialog is showing; a hidden dialog
        // is kept for reuse.
        if (null != inviteDialog && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }

        // Runs before the session id is cleared because release passes ktvGameId to the delegate.
        releaseOrderSongs();

        if (orderSongHelper != null) {
            orderSongHelper.cancelOrder();
        }

        if (controlDelegate != null) {
            controlDelegate.onRoomClosed(pIsReleaseView);
        }

        if (chorusDialog != null && chorusDialog.isShowing()) {
            chorusDialog.dismiss();
            chorusDialog = null;
        }
        if (inviteReplyDialog != null && inviteReplyDialog.isShowing()) {
            inviteReplyDialog.dismiss();
            inviteReplyDialog = null;
        }

        // Session reset: clearing the id, the snapshot and the room id puts the next status check
        // back at -1 and posts a stop event for any playback. initialized is cleared last so
        // initKtvRoom can run again.
        ktvGameId = "";

        singInfo = null;
        lastStatus = -1;
        fxRoomId = 0;
        postPlayStop();

        initialized = false;

        // Only the local close path updates the player push flags here; with an empty session id
        // they become off.
        if (!pIsReleaseView) {
            updatePlayerState();
        }
    }

    /**
     * Reacts only to an open toggle with a non-empty id. The id is stored and the dispatcher reset
     * even if initKtvRoom then returns early because a session is already active. The team id
     * serves as the room id.
     */
    @Override
    public void onSongToggled(String karaokeId, boolean isOpen, int gameId) {
        if (!isOpen) {
            return;
        }
        if (TextUtils.isEmpty(karaokeId)) {
            return;
        }
        this.ktvGameId = karaokeId;
        dispatcher.reset();
        initKtvRoom(GroupStatusManager.getInstance().getTeamId(), ktvGameId, false);
    }

    @Override
    public void onSongStateChanged(String pKaraokeId, boolean pIsOpen, int pError) {
        // The panel closes when the open flag is set or the error code is 110000009, and only if
        // the id matches the current session. The progress dialog is dismissed in every case.
        boolean shouldClose = pIsOpen || pError == 110000009;
        fragment.dismissProgressDialog();

        if (shouldClose) {
            if (ktvGameId != null && ktvGameId.equals(pKaraokeId)) {
                setPanelVisible(false);
            }
        }
        if(pIsOpen){
            GroupStatusManager.getInstance().setRoomName("");
        }
    }

    @Override
    public void onSongListLoaded(List<YsKtvBaseSongInfo> pSongs) {
        if (panelView != null) {
            panelView.setSongListVisible(true);
            panelView.setSongPanelVisible(false);
            panelView.setLoadFailureVisible(false);
            panelView.updateSongList(pSongs);
        }
    }

    @Override
    public void onRefresh() {
        if (panelView != null) {
            // 隐藏歌单和歌曲面板，显示加载失败
            panelView.setSongListVisible(false);
            panelView.setLoadFailureVisible(true);
            panelView.setSongPanelVisible(false);
        }
    }

    /**
     * Acts only when the derived status differs from the one last seen. Example: right after init
     * lastStatus is -1 and a snapshot with no song gives 0, so the first snapshot is handled as a
     * change. lastStatus is always updated at the end, whether or not anything changed.
     */
    private void checkStatusChange() {
        int oldValue = lastStatus;
        int value = getSongStatus();
        if (oldValue != value) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(tag, "K歌状态变化: oldStatus:" + oldValue + " ---->  newStatus:" + value);
            }

            handleSongStatus(singInfo);
            checkMicPrompt(singInfo);

            updatePlayerState();
        }

        lastStatus = value;
    }

    /**
     * Sends the push flags on while a session id is set and off otherwise. The second flag is
     * false in both cases.
     */
    private void updatePlayerState() {
        if (TextUtils.isEmpty(ktvGameId)) {
            PlayerCommander.sendPushFlags(false, false);
        } else {
            PlayerCommander.sendPushFlags(true, false);
        }
    }

    @Override
    public void onSingInfoLoaded(YsKtvRoomSingInfo info) {
        if (info == null) {
            return;
        }
        singInfo = info;
        checkStatusChange();

        if (singInfo != null) {
            onMicListChanged(singInfo.mics);
            syncCurrentSong(singInfo.karaokeSongInfo);
        }

        setPanelVisible(true);

        // The song list is loaded when there is no current song or its status is 10 or 20. For
        // example, status 40 skips the load.
        boolean shouldGetSongList = info.karaokeSongInfo == null || info.karaokeSongInfo.status == 10 || info.karaokeSongInfo.status == 20;
        if (shouldGetSongList) {
            if (panelView != null) {
                panelView.setLoadFailureVisible(false);
                panelView.setSongPanelVisible(true);
            }
            int teamId = GroupStatusManager.getInstance().getTeamId();
            presenter.loadSongList(ktvGameId, teamId);
        }

        if (panelView != null) {
            panelView.updateSingInfo(info);
            // The order button is shown only to an owner or host, and the HostRoleFlags handler
            // updates it again when roles change.
            boolean show = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
            panelView.setOrderButtonVisible(show);
        }
    }

    @Override
    public void onSongChanged(String pKaraokeId) {
        TextUtils.equals(pKaraokeId, ktvGameId);
    }

    @Override
    public void onSongProgress(String pKaraokeId, int pProgress, long pUserId) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "向用户：" + pUserId + " 发送上麦邀请，邀请类型：" + pProgress);
        }

        AppContext.showToast("发送邀请成功");

        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.markInvited(pUserId);
        }
    }

    @Override
    public void onSongPlayed(String pKaraokeId, int pOperateType, int pPosition) {
        if (!TextUtils.equals(pKaraokeId, ktvGameId)) {
            return;
        }

        if (pOperateType == 2) {

        }
    }

    @Override
    public void onSongDetailUpdated(String pKaraokeId, long pKugouId, int pOperateType, int pPosition, int pMicType) {
        if (!TextUtils.equals(pKaraokeId, ktvGameId)) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "kugouId：" + pKugouId + " operateType:" + (pOperateType == 1 ? "上麦" : "下麦") + " location:" + pPosition + " micType:" + pMicType);
        }
    }

    /**
     * 清空面板显示
     */
    public void clearPanelDisplay() {
        // Recycles the view's display content without detaching it. An IntFlagEvent of type 3
        // triggers it.
        if (panelView != null) {
            panelView.onViewRecycle();
        }
    }

    @Override
    public DelegateFragment getFragment() {
        return fragment;
    }

    /**
     * Called only when the status changes. If this user is the first singer, status 40 posts play
     * start, applies the sound effect the first time and starts lyric sync, while status 50 posts
     * stop and halts lyric sync. Any other user always posts stop and then loads lyrics for the
     * current song, if there is one.
     */
    private void handleSongStatus(YsKtvRoomSingInfo info) {
        long myId = UserInfoHelper.getUserId();
        if (myId == getSingerKugouId()) { // 当前自己是演唱者
            YsKtvRoomSingInfo.SongInfo songInfo = info.karaokeSongInfo;
            if (null == songInfo) {
                return;
            }
            if (songInfo.status == 40) { // 开始播放
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(tag, "--------开始播放-----------");
                }
                postPlayStart(info.karaokeSongInfo);
                if (!playStarted) {
                    playStarted = true;
                    if (null != controlDelegate) {
                        EffectItem ktvEffect = KtvRoomUtils.getKtvEffect();
                        controlDelegate.applySoundEffect(ktvEffect);
                    }
                }
                if (null != panelView) {
                    panelView.startLyricSync();
                }
            }

            if (songInfo.status == 50) { // 播放结束
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(tag, "--------停止播放-----------");
                }
                postPlayStop();
                if (null != panelView) {
                    panelView.stopLyricSync();
                }
            }
        } else { // 自己不是歌者，先结束播放，再加载歌词
            postPlayStop();
            YsKtvRoomSingInfo.SongInfo songInfo = info.karaokeSongInfo;
            if (null == songInfo) {
                return;
            }
            // playTime is scaled by 1000 here. For example, 240 becomes 240000 as the lyric length
            // argument.
            LyricManager.getInstance().loadLyric(songInfo.getHash(), songInfo.songName, songInfo.singerName, songInfo.playTime * 1000L, 0L);
        }
    }


    /**
     * Applies only to the singer at status 30. If the singer also holds location 1 or 2 and that
     * seat's micStatus is 0, the mic is toggled. A singer holding neither seat has the quiet mic
     * cancelled one second later.
     */
    private void checkMicPrompt(YsKtvRoomSingInfo info) {
        long myId = UserInfoHelper.getUserId();
        long singerId = getSingerKugouId();
        boolean isSinger = (myId == singerId);
        boolean isGuest = (UserInfoHelper.getUserId() == getGuestKugouId());
        boolean isHost = (UserInfoHelper.getUserId() == getHostKugouId());

        if (isSinger && (info.karaokeSongInfo != null) && info.karaokeSongInfo.status == 30) { // 准备播放
            if (isGuest || isHost) {
                // A seat getter returns -1 when the seat is not found, so the == 0 test fires only
                // for a seat that is really present.
                if ((isGuest && getGuestMicStatus() == 0) || (isHost && getHostMicStatus() == 0)) {
                    KtvRoomUtils.toggleMic(fragment, UserInfoHelper.getUserId());
                }
            } else {
                // The delayed call is scheduled only while the fragment is alive and has a view.
                // It reads the user id again when it runs.
                if (fragment.isAlive() && fragment.getView() != null) {
                    fragment.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KtvRoomUtils.cancelQuietMicForSinger(fragment, UserInfoHelper.getUserId());
                        }
                    }, 1000L);
                }
            }
        }
    }

    /**
     * Converts the song to an FxSongEntity and posts a selected event with the true flag.
     */
    private void postPlayStart(YsKtvRoomSingInfo.SongInfo songInfo) {
        FxSongEntity entity = SongInfoConverter.fromSingInfo(songInfo);
        EventBus.getDefault().post(new SongSelectEvent(entity, true));
    }

    /**
     * The stop event carries no song and the false flag. It is posted on every non-singer status
     * change and on close.
     */
    private void postPlayStop() {
        EventBus.getDefault().post(new SongSelectEvent(null, false));
    }

    // 获取主持人（1号麦）信息
    private long getHostKugouId() {
        if (singInfo != null) {
            return findMicKugouId(singInfo.mics);
        }
        return 0;
    }

    /**
     * Returns the kugouId of the first entry at location 1, or 0 for a null or empty list or when
     * no entry has that location. onMicListChanged calls it on lists that are not yet stored.
     */
    private long findMicKugouId(List<YsKtvRoomSingInfo.RoomMic> mics) {
        if (ListUtils.isNotEmpty(mics)) {
            for (YsKtvRoomSingInfo.RoomMic pRoomMic : mics) {
                if (pRoomMic.location == 1) {
                    return pRoomMic.kugouId;
                }
            }
        }
        return 0;
    }

    // 获取主持人（1号麦）麦状态
    private int getHostMicStatus() {
        if (singInfo != null) {
            List<YsKtvRoomSingInfo.RoomMic> mics = singInfo.mics;
            if (ListUtils.isNotEmpty(mics)) {
                for (YsKtvRoomSingInfo.RoomMic pRoomMic : mics) {
                    if (pRoomMic.location == 1) {
                        return pRoomMic.micStatus;
                    }
                }
            }
        }
        return -1;
    }

    // 获取嘉宾（2号麦）信息
    private long getGuestKugouId() {
        if (singInfo != null) {
            List<YsKtvRoomSingInfo.RoomMic> mics = singInfo.mics;
            if (ListUtils.isNotEmpty(mics)) {
                for (YsKtvRoomSingInfo.RoomMic roomMic : mics) {
                    if (roomMic.location == 2) {
                        return roomMic.kugouId;
                    }
                }
            }
        }
        return 0;
    }

    // 获取嘉宾（2号麦）麦状态
    private int getGuestMicStatus() {
        if (singInfo != null) {
            List<YsKtvRoomSingInfo.RoomMic> mics = singInfo.mics;
            if (ListUtils.isNotEmpty(mics)) {
                for (YsKtvRoomSingInfo.RoomMic roomMic : mics) {
                    if (roomMic.location == 2) {
                        return roomMic.micStatus;
                    }
                }
            }
        }
        return -1;
    }

    // 获取歌者信息
    /**
     * Leaving the room while the user is the one singing asks first (the leave runs only on
     * confirm); otherwise it runs at once.
     */
    public void confirmLeave(Runnable runnable) {
        if (getSingerKugouId() == UserInfoHelper.getUserId()) {
            KtvRoomUtils.showExitKSongDialog(fragment, runnable);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Only the first singMics entry counts. Its string kugouId is parsed with parseLongSafe, and 0
     * is returned when the snapshot, the song, the list or that entry is missing.
     */
    public long getSingerKugouId() {
        if (singInfo != null && singInfo.karaokeSongInfo != null) {
            List<YsKtvRoomSingInfo.SongInfo.SingMic> singMics = singInfo.karaokeSongInfo.singMics;
            if (ListUtils.isNotEmpty(singMics)) {
                YsKtvRoomSingInfo.SongInfo.SingMic micInfo = singMics.get(0);
                if (micInfo != null) {
                    return KtvRoomUtils.parseLongSafe(micInfo.kugouId);
                }
            }
        }
        return 0;
    }

    // 获取指定kugouId的歌者麦位置
    public int findSingerLocation(long kugouId) {
        if (singInfo != null && singInfo.karaokeSongInfo != null) {
            List<YsKtvRoomSingInfo.SongInfo.SingMic> singMics = singInfo.karaokeSongInfo.singMics;
            if (ListUtils.isNotEmpty(singMics)) {
                for (YsKtvRoomSingInfo.SongInfo.SingMic singMic : singMics) {
                    if (singMic == null) {
                        continue;
                    }
                    if (KtvRoomUtils.parseLongSafe(singMic.kugouId) == kugouId) {
                        return singMic.location;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Any time-change callback dismisses a showing sing-question dialog.
     */
    @Override
    public void onSongTimeChanged(String pKaraokeId, long pSongId, int pType) {
        if (chorusDialog != null && chorusDialog.isShowing()) {
            chorusDialog.dismiss();
        }
        if (pType == 1) {
            TextUtils.equals(pKaraokeId, ktvGameId);
        }
    }

    /**
     * Clearing the list also dismisses a showing sing-question dialog.
     */
    @Override
    public void onListCleared() {
        if (chorusDialog != null && chorusDialog.isShowing()) {
            chorusDialog.dismiss();
        }
    }

    /**
     * Type 4 updates headwear on every seat the target holds, so one user on several seats gets
     * several updates. Unknown members and a missing view stop it. Type 7 renames the singer.
     */
    public void onEventMainThread(Notice pNotice) {
        if (pNotice == null) {
            return;
        }
        if (pNotice.type == 4) { // 更新头像挂件
            if (null == panelView) {
                return;
            }
            KuQunMember pMember = KuQunMemberHelper.getMember(pNotice.targetId);

            if (pMember == null) {
                return;
            }

            if (pNotice.targetId == getSingerKugouId()) { // 歌者
                panelView.setSingerHeadWear(pMember.getHeadWear());
            }

            if (pNotice.targetId == getGuestKugouId()) { // 嘉宾麦
                panelView.setMicTwoHeadWear(pMember.getHeadWear());
            }

            if (pNotice.targetId == getHostKugouId()) { // 主持人麦
                panelView.setMicOneHeadWear(pMember.getHeadWear());
            }
        }

        if (pNotice.type == 7) {
            if (pNotice.targetId == getSingerKugouId()) { // 歌者
                panelView.setSingerName(pNotice.title);
            }
        }

    }

    /**
     * Type 3 clears the panel display; other types are ignored.
     */
    public void onEventMainThread(IntFlagEvent pIntFlagEvent) {
        if (pIntFlagEvent.type == 3) {
            clearPanelDisplay();
        }
    }

    /**
     * On a role change the order button follows the owner or host role, and an empty location 1
     * may trigger the one-time host tip. If the flags report a host role, the user holds location
     * 1 and isHost() is false, the same request that closeKtvRoom sends to leave location 1 goes
     * out.
     */
    public void onEventMainThread(HostRoleFlags pFlags) {
        if (pFlags == null) {
            return;
        }

        if (panelView != null) {
            boolean show = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
            panelView.setOrderButtonVisible(show);
        }
        long hostKugouId = getHostKugouId();
        if (hostKugouId == 0) {
            tryShowHostTip();
        }

        boolean isHost = pFlags.hasAnyHostFlag();
        long myId = UserInfoHelper.getUserId();
        if (isHost && myId == hostKugouId) {
            if (!KuQunGroupMembersManager.getInstance().isHost()) {
                presenter.operateMic(UserInfoHelper.getUserId(), 2, 1, ktvGameId, fxRoomId, 1);
            }
        }
    }

    /**
     * Forwards the seat index and volume from the mic state, using the team id as the room id.
     * Ignored when there is no session.
     */
    public void onEventMainThread(MicState pMicState) {
        if (pMicState == null) {
            return;
        }

        if (TextUtils.isEmpty(ktvGameId)) {
            return;
        }

        // 上报麦状态
        int teamId = GroupStatusManager.getInstance().getTeamId();
        presenter.operateMic(pMicState.userId, 2, pMicState.seatIndex, ktvGameId, teamId, pMicState.volume);
    }

    /**
     * Score updates apply only while the status is 40. The badge shows the value and the text
     * shows the total.
     */
    public void onEventMainThread(ValuePair pValuePair) {
        if (pValuePair == null) {
            return;
        }
        if (getSongStatus() != 40) {
            return;
        }
        if (panelView != null) {
            panelView.updateScoreBadge(pValuePair.value);
            panelView.setScoreText(pValuePair.total);
        }
    }

    /**
     * Effect 5 reports the score count for the current song, and effect 4 cuts it, passing the
     * karaokeSongId. Either effect then refreshes the controls, even when there is no current song
     * to act on.
     */
    public void onEventMainThread(TextEvent pTextEvent) {
        if (!GroupStatusManager.getInstance().isInRoom()) {
            return;
        }

        if (pTextEvent.effectId == 5) {
            if ((null != singInfo) && (singInfo.karaokeSongInfo != null)) {
                reportScoreCount(singInfo.karaokeSongInfo.karaokeSongId);
            }
        } else if (pTextEvent.effectId == 4) {
            if ((null != singInfo) && (singInfo.karaokeSongInfo != null)) {
                deleteSong(singInfo.karaokeSongInfo.karaokeSongId);
            }
        }

        if ((pTextEvent.effectId == 5) ||
                (pTextEvent.effectId == 4)) {
            if (null != controlDelegate) {
                controlDelegate.refreshControls();
            }
        }
    }

    /**
     * The dialog is created once. Confirming connects to the mic first and then replies 1, while
     * giving up replies 2 at once. New data is loaded every time, but the dialog shows only while
     * the page is visible; otherwise showHiddenDialogs shows it later.
     */
    private void showChorusDialog(String pKaraokeId, long pSongId, String pTips, long pDuration) {
        if (null == chorusDialog) {
            chorusDialog = new GiveUpSingDialog(fragment.getChatContext(), new GiveUpSingDialog.GiveUpListener() {
                @Override
                public void onConfirm(final String pKaraokeId, final long pSongId) {
                    dispatcher.connectMicThen(new Runnable() {
                        @Override
                        public void run() {
                            int teamId = GroupStatusManager.getInstance().getTeamId();
                            presenter.replySingQuestion(pKaraokeId, pSongId, 1, teamId);
                        }
                    });
                }

                @Override
                public void onGiveUp(String pKaraokeId, long pSongId) {
                    int teamId = GroupStatusManager.getInstance().getTeamId();
                    presenter.replySingQuestion(pKaraokeId, pSongId, 2, teamId);
                }
            });
        }
        chorusDialog.open(pKaraokeId, pSongId, pTips, pDuration);
        if (fragment.isPageVisible()) {
            chorusDialog.show();
        }
    }

    /**
     * Only an owner or host sees this tip, and only once. The preference is saved even when
     * showHostTip finds no anchor view, which still uses up the one chance.
     */
    private void tryShowHostTip() {
        boolean isHost = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
        if (!isHost) {
            return;
        }
        if (KuqunPreference.isKtvRoomHostTipsShown()) {
            return;
        }
        showHostTip();
        KuqunPreference.setKtvRoomHostTipsShown(true);
    }

    /**
     * The counterpart for users who are neither owner nor host, also shown once per stored
     * preference.
     */
    private void tryShowGuestTip() {
        boolean isHost = KuQunGroupMembersManager.getInstance().isOwnerOrHost();
        if (isHost) {
            return;
        }
        if (KuqunPreference.isKtvRoomSelectSongTipsShown()) {
            return;
        }
        showOrderTip();
        KuqunPreference.setKtvRoomSelectSongTipsShown(true);
    }

    /**
     * The popup is posted to the anchor view, so it opens on a later UI pass instead of during
     * this call. The panel view has to exist at this point.
     */
    private void showHostTip() {
        if (null == tipDialog) {
            tipDialog = new TipPopup(fragment.getChatContext());
        }
        final View anchor = panelView.getContentView().findViewById(KuqunResources.IdRes.hostMicAnchor);
        if (anchor != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    tipDialog.show(anchor, "房主或主持人在这里上麦", true);
                }
            });
        }
    }

    /**
     * Same pattern as the host tip, anchored on the order button and with the last flag set to
     * false.
     */
    private void showOrderTip() {
        if (null == tipDialog) {
            tipDialog = new TipPopup(fragment.getChatContext());
        }
        final View anchor = panelView.getContentView().findViewById(KuqunResources.IdRes.orderSongAnchor);
        if (anchor != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    tipDialog.show(anchor, "点这里可以点歌", false);
                }
            });
        }
    }

    /**
     * Returns 0 when there is no snapshot or no current song; that value is what checkStatusChange
     * compares.
     */
    private int getSongStatus() {
        if ((singInfo == null) || (singInfo.karaokeSongInfo == null)) {
            return 0;
        }
        return singInfo.karaokeSongInfo.status;
    }

    /**
     * Handles command 305817 for this team only. When the body has content, it is merged into the
     * current snapshot. When it has none, the song is dropped. Both then go through
     * onSingInfoLoaded again, so status, mic and song checks run as for a fresh load.
     */
    public void onRoomChangedSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd == 305817) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(tag, "房间变化socket:" + pSocketMessage.toString());
            }

            int teamId = GroupStatusManager.getInstance().getTeamId();
            if (teamId != pSocketMessage.roomId) {
                return;
            }

            try {
                JSONObject body = new JSONObject(pSocketMessage.content);

                JSONObject content = body.optJSONObject("content");
                // Checked after parsing: with no session or no snapshot there is nothing to merge
                // into.
                if (TextUtils.isEmpty(ktvGameId) || singInfo == null) {
                    return;
                }
                if (content != null) {
                    onSingInfoLoaded(YsKtvRoomSingInfo.changeInfo(singInfo, content));
                } else {
                    // Example: the song was at status 40 and the content is missing. The status
                    // now reads 0, which counts as a change, and with no singer every user takes
                    // the stop-and-lyrics branch, which posts a stop event.
                    singInfo.karaokeSongInfo = null;
                    onSingInfoLoaded(singInfo);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Handles command 305818 for this team and the current non-empty session. The dialog is shown
     * only while the fragment is alive.
     */
    public void onSingQuestionSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd != 305818) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "演唱询问socket:" + pSocketMessage.toString());
        }

        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (teamId != pSocketMessage.roomId) {
            return;
        }

        try {
            JSONObject body = new JSONObject(pSocketMessage.content);
            long timeStamp = body.optLong("time");
            JSONObject content = body.optJSONObject("content");
            if (content != null) {
                String karaokeId = content.optString("karaokeId");
                long karaokeSongId = content.optLong("karaokeSongId");
                String tips = content.optString("tips");
                long endTime = content.optLong("endTime");
                if (!TextUtils.equals(karaokeId, ktvGameId) || TextUtils.isEmpty(karaokeId)) {
                    return;
                }
                if (fragment.isAlive()) {
                    // The display time is endTime minus the message time. For example, time 1000
                    // and endTime 16000 give 15000.
                    long displayTime = endTime - timeStamp;
                    showChorusDialog(karaokeId, karaokeSongId, tips, displayTime);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles command 305816 addressed to this user only. The invite is packed into KtvSongInfo:
     * id holds the room id, name the karaoke id, startTime the song id, status the invite type,
     * cover and url the inviter's logo and name, endTime the reply deadline and duration the
     * message time.
     */
    public void onInviteGuestSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd != 305816) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "主持人邀请嘉宾上麦socket:" + pSocketMessage.toString());
        }

        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (teamId != pSocketMessage.roomId) {
            return;
        }

        try {
            JSONObject body = new JSONObject(pSocketMessage.content);
            long timeStamp = body.optLong("time");
            JSONObject content = body.optJSONObject("content");
            if (content != null) {
                int roomId = content.optInt("roomId");
                long targetId = KtvRoomUtils.parseLongSafe(content.optString("targetKugouId"));
                long myId = UserInfoHelper.getUserId();
                if (targetId != myId) {
                    return;
                }
                KtvSongInfo songInfo = new KtvSongInfo();
                songInfo.id = roomId;
                songInfo.name = content.optString("karaokeId");
                songInfo.startTime = KtvRoomUtils.parseLongSafe(content.optString("karaokeSongId"));
                songInfo.status = content.optInt("inviteType");

                JSONObject hostContent = content.optJSONObject("inviterInfo");
                if (hostContent != null) {
                    songInfo.cover = hostContent.optString("userLogo");
                    songInfo.url = hostContent.optString("userName");
                }

                songInfo.endTime = content.optLong("maxReplyTimestamp");
                songInfo.duration = timeStamp;
                if (fragment.isAlive()) {
                    if (inviteReplyDialog == null) {
                        // Built once and reused. Accepting replies with 1 and refusing replies
                        // with 2, both using the packed name and id. A non-host has to connect to
                        // the mic before the accept is sent.
                        inviteReplyDialog = new GuestInviteDialog(fragment.getChatContext(), new GuestInviteDialog.InviteResponseListener() {
                            @Override
                            public void onAccept(final KtvSongInfo pSongInfo) {
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.replyInvite(pSongInfo.name, 0, 2, 1, pSongInfo.id);
                                    }
                                };
                                if (KuQunGroupMembersManager.getInstance().isHost()) {
                                    runnable.run();
                                } else {
                                    dispatcher.connectMicThen(new Runnable() {
                                        @Override
                                        public void run() {
                                            runnable.run();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRefuse(KtvSongInfo pSong) {
                                presenter.replyInvite(pSong.name, 0, 2, 2, pSong.id);
                            }
                        });
                    }
                    inviteReplyDialog.setInviteInfo(songInfo);
                    // The dialog gets the new invite even when hidden. showHiddenDialogs shows it
                    // later if it still has an invite.
                    if (fragment.isPageVisible()) {
                        inviteReplyDialog.show();
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles command 305819. Both the message's room id and the room id inside the content have
     * to equal the team id.
     */
    public void onMicOperateSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd != 305819) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "上下麦socket:" + pSocketMessage.toString());
        }

        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (teamId != pSocketMessage.roomId) {
            return;
        }

        try {
            JSONObject body = new JSONObject(pSocketMessage.content);
            JSONObject content = body.optJSONObject("content");
            if (content != null) {
                int roomId = content.optInt("roomId");
                long kugouId = KtvRoomUtils.parseLongSafe(content.optString("kugouId"));
                int operateType = content.optInt("operateType");
                if (roomId != GroupStatusManager.getInstance().getTeamId()) {
                    return;
                }

                // Both act only when the target is this user: mic-up runs the action waiting for it,
                // leaving drops it.
                if (operateType == 2) { // 下麦
                    // A leave is forwarded only when this user is the one leaving.
                    long myId = UserInfoHelper.getUserId();
                    if (myId == kugouId) {   // 下麦的目标用户是自己
                        dispatcher.onLeaveMic(kugouId);
                    }
                } else if (operateType == 1) {  // 上麦
                    // A join is forwarded for whatever id the message carries; this method does
                    // not compare it with the current user.
                    dispatcher.onJoinMic(kugouId);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles command 305820 for the current session. The order count is stored on the snapshot,
     * the ordered songs are fetched again and the panel count is updated.
     */
    public void onSongChangedSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd != 305820) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "歌曲变动socket:" + pSocketMessage.toString());
        }


        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (teamId != pSocketMessage.roomId) {
            return;
        }

        try {
            JSONObject body = new JSONObject(pSocketMessage.content);
            JSONObject content = body.optJSONObject("content");
            if (content != null) {
                content.optInt("roomId");
                String karaokeId = content.optString("karaokeId");
                int pointNumbers = content.optInt("pointNumbers");
                if (TextUtils.equals(karaokeId, ktvGameId)) {
                    if (singInfo != null) {
                        singInfo.pointNumbers = pointNumbers;
                    }
                    // 重新拉取点歌数据
                    refreshOrderSongs();
                    // 点歌数量
                    if(panelView!=null){
                        panelView.setOrderedCount(pointNumbers);
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles command 305821. It rebuilds the seat list from roomMicList and skips entries that
     * are not objects. It replaces the snapshot's seats only when a snapshot exists. An empty
     * array clears every seat, so the seat getters return 0 afterwards.
     */
    public void onMicLayoutSocket(SocketMessage pSocketMessage) {
        if (pSocketMessage == null) {
            return;
        }

        if (pSocketMessage.cmd != 305821) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "房间麦位变动-socket:" + pSocketMessage.toString());
        }

        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (teamId != pSocketMessage.roomId) {
            return;
        }

        try {
            JSONObject body = new JSONObject(pSocketMessage.content);
            JSONObject content = body.optJSONObject("content");
            if (content != null) {
                JSONArray array = content.optJSONArray("roomMicList");
                if (array != null) {
                    List<YsKtvRoomSingInfo.RoomMic> roomMics = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject pMic = array.optJSONObject(i);
                        if (pMic != null) {
                            YsKtvRoomSingInfo.RoomMic mic = new YsKtvRoomSingInfo.RoomMic();
                            mic.micStatus = pMic.optInt("micStatus");
                            // kugouId arrives as a string and is parsed the same way as the singer
                            // ids.
                            mic.kugouId = KtvRoomUtils.parseLongSafe(pMic.optString("kugouId"));
                            mic.location = pMic.optInt("location");
                            mic.userName = pMic.optString("userName");
                            mic.userLogo = pMic.optString("userLogo");
                            roomMics.add(mic);
                        }
                    }

                    if (singInfo != null) {
                        singInfo.mics = roomMics;
                        onMicListChanged(roomMics);
                        if (panelView != null) {
                            panelView.updateMics(roomMics);
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The delegate is created once and observes the fragment lifecycle. The session is set on
     * every init with the current id and host; before the first snapshot the host is 0.
     */
    private void initOrderSong() {
        if (orderSongDelegate == null) {
            orderSongDelegate = new YsKtvOrderSongMgrDelegate(fragment, container, 1);
            fragment.getLifecycle().addObserver(orderSongDelegate);
        }
        OrderSongManager.getInstance().setSession(this.ktvGameId, getHostKugouId(), 1);
    }

    /**
     * Releases the delegate for the current session id and resets the shared manager. closeKtvRoom
     * calls it before clearing the id.
     */
    private void releaseOrderSongs() {
        if (null != orderSongDelegate) {
            orderSongDelegate.release(ktvGameId);
            orderSongDelegate = null;
        }
        OrderSongManager.getInstance().reset();
    }

    /**
     * An open order panel reloads its own list; otherwise the list is fetched straight into the
     * manager.
     */
    private void refreshOrderSongs() {
        if ((orderSongDelegate != null) && orderSongDelegate.isOrderPanelShowing()) {
            orderSongDelegate.refreshSongs();
        } else {
            loadOrderSongList();
        }
    }

    /**
     * Compares the location 1 holder with the owner stored in the manager. Example: stored 0 and
     * new holder 555 means 555 is stored and logged, and an open order panel is told. An unchanged
     * holder returns at once, and a null or empty list counts as 0.
     */
    private void onMicListChanged(List<YsKtvRoomSingInfo.RoomMic> pMics) {
        long oldKugouId = OrderSongManager.getInstance().getOwnerKugouId();
        long idNew = 0;
        if ((pMics != null) && !pMics.isEmpty()) {
            idNew = findMicKugouId(pMics);
        }
        if (oldKugouId == idNew) {
            return;
        }

        OrderSongManager.getInstance().setOwnerKugouId(idNew);
        // 主持人改变
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "ktvRoom current host changed old id = " + oldKugouId + " idNew=" + idNew);
        }

        if ((orderSongDelegate != null) && orderSongDelegate.isOrderPanelShowing()) {
            orderSongDelegate.onHostChanged();
        }
    }

    /**
     * A present song counts only at status 40. A null song passes through with id 0, so clearing
     * the song also clears the stored id.
     */
    private void syncCurrentSong(YsKtvRoomSingInfo.SongInfo pSongInfo) {
        if (pSongInfo != null && pSongInfo.status != 40) {
            return;
        }

        // The song id is kept in the manager's lastSyncTime slot. Example: stored 0 and current
        // song 123 means 123 is stored and the order list refreshed, while the next snapshot with
        // 123 does nothing.
        long oldSongId = OrderSongManager.getInstance().getLastSyncTime();
        long idNew = 0;
        if ((pSongInfo != null) && (pSongInfo.songId != 0)) {
            idNew = pSongInfo.songId;
        }

        if (oldSongId == idNew) {
            return;
        }

        OrderSongManager.getInstance().setLastSyncTime(idNew);
        // 歌曲改变
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "ktvRoom current song changed old songId = " + oldSongId + " idNew=" + idNew);
        }

        refreshOrderSongs();
    }

    /**
     * Needs a session key and no request already running. The flag is cleared in onFinish, so a
     * failure does not block the next load; network errors and failures are otherwise ignored.
     */
    private void loadOrderSongList() {
        if (!OrderSongManager.getInstance().hasSessionKey() || loadingSongs) {
            return;
        }
        loadingSongs = true;
        OrderSongApi.loadOrderedSongs(OrderSongManager.getInstance().getSessionKey(), new NetworkCallbacks.ResponseCallback<List<YsKtvOrderSongInfo>>() {
            @Override
            public void onSuccess(List<YsKtvOrderSongInfo> o) {
                onOrderedSongsLoaded(o);
            }

            public void onOrderedSongsLoaded(List<YsKtvOrderSongInfo> result) {
                // Results that arrive after the activity has gone are dropped. A null result
                // becomes an empty list before it is stored and OrderChangedEvent is posted.
                if (isActivityGone()) {
                    return;
                }
                List<YsKtvOrderSongInfo> songs = result == null ? new ArrayList<YsKtvOrderSongInfo>() : result;
                OrderSongManager.getInstance().setOrderedSongs(songs);
                EventBus.getDefault().post(new OrderChangedEvent());
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFail(Integer resultCode, String message) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingSongs = false;
            }
        }, fragment.getActivity().getClass());
    }

    /**
     * Treats the activity as gone when it is missing, finishing or destroyed, or when the fragment
     * is detached. isDestroyed is checked only from API 17, where Activity first provides it.
     */
    private boolean isActivityGone() {
        if (fragment.getActivity() == null) {
            return true;
        }
        return fragment.getActivity().isFinishing() || fragment.isDetached() || (
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && fragment.getActivity().isDestroyed());
    }


    /**
     * Shows the control for the current song, which may be null; without a snapshot it does
     * nothing.
     */
    private void playCurrentSong() {
        if (null == singInfo) return;
        controlDelegate.showSongControl(singInfo.karaokeSongInfo);
    }

    /**
     * Without a session key the user gets a toast and no request is sent. The cut request sends
     * the session key and the given id, and every result is ignored.
     */
    private void deleteSong(final String hash) {
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            AppContext.showToast("当前不在K歌玩法哦");
            return;
        }
        OrderSongRequest.cutSong(OrderSongManager.getInstance().getSessionKey(), hash, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFail(Integer resultCode, String message) {

            }
        }, fragment.getActivity().getClass());
    }

    /**
     * Needs a song id, a session key, the view and the presenter. The total score and the count of
     * scored lines come from the panel view.
     */
    private void reportScoreCount(String karaokeSongId) {
        if (TextUtils.isEmpty(karaokeSongId)) {
            return;
        }
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            // 当前不在K歌玩法，不需要上报分数
            return;
        }
        if ((panelView == null) || (presenter == null)) {
            return;
        }

        int score = panelView.getTotalScore();
        int scoreIncCount = panelView.getLyricScoreCount();


        String sessionKey = OrderSongManager.getInstance().getSessionKey();
        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugFormat(
                    tag,
                    "reportSongScoreCount， score = %s, scoreIncCount = %s",
                    score,
                    scoreIncCount
            );
        }
        presenter.reportScoreCount(teamId, sessionKey, karaokeSongId, score, scoreIncCount);
    }

    /**
     * Reports one line's score only when the hash matches the current song, so scores from an
     * earlier song's lyrics are dropped.
     */
    private void reportScore(int score, long karaokeLyricId, String hashMd5) {
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            // 当前不在K歌玩法，不需要上报分数
            return;
        }
        if ((singInfo == null) || (singInfo.karaokeSongInfo == null) || (presenter == null)) {
            return;
        }
        YsKtvRoomSingInfo.SongInfo songInfo = singInfo.karaokeSongInfo;
        if (!TextUtils.equals(hashMd5, songInfo.getHash())) {  // 不是当前歌曲
            return;
        }
        String sessionKey = OrderSongManager.getInstance().getSessionKey();
        int teamId = GroupStatusManager.getInstance().getTeamId();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugFormat(
                    tag,
                    "reportSongScoreCount， score = %s, karaokeLyricId = %s",
                    score,
                    karaokeLyricId
            );
        }
        presenter.reportLyricScore(teamId, sessionKey, songInfo.karaokeSongId, score, karaokeLyricId);
    }

    /**
     * Shows again the sing-question or invite dialogs whose show was skipped while the page was
     * hidden, if they still hold data and the user is in the room.
     */
    public void showHiddenDialogs() { // 重新显示未处理完的弹窗
        if (!GroupStatusManager.getInstance().isInRoom()) {
            return;
        }
        if (chorusDialog != null && chorusDialog.hasSong() && !chorusDialog.isShowing()) {
            chorusDialog.show();
        }

        if (inviteReplyDialog != null && inviteReplyDialog.hasInvite() && !inviteReplyDialog.isShowing()) {
            inviteReplyDialog.show();
        }
    }

    /**
     * Any non-null SongEvent raises the error dialog, but only while the activity is alive and a
     * session key exists.
     */
    public void onEventMainThread(SongEvent pSongEvent) {
        if (pSongEvent == null) {
            return;
        }

        if (isActivityGone()) {
            return;
        }

        if (!OrderSongManager.getInstance().hasSessionKey()) {
            return;
        }
        // 展示歌曲播放异常弹窗
        showSongErrorDialog();
    }

    /**
     * Without a chat context only a toast is shown. Otherwise a new one-button dialog opens each
     * time, and confirming logs the accompaniment hash and cuts the current song if there is one.
     */
    private void showSongErrorDialog() {
        if (fragment.getChatContext() == null) {
            KuqunUtils.showToast("歌曲播放异常");
            return;
        }
        CenteredPopDialog centeredPopDialog = new CenteredPopDialog(fragment.getChatContext());
        centeredPopDialog.setIcon(false, KuqunResources.DrawableRes.dialogIcon);
        centeredPopDialog.setTitleVisible(false);
        centeredPopDialog.setMessageVisible(true);
        centeredPopDialog.setCanceledOnTouchOutside(true);
        centeredPopDialog.setButtonMode(1);
        centeredPopDialog.setMessage("歌曲伴奏播放异常，请稍后重新点歌");
        centeredPopDialog.setPositiveHint("确认");
        centeredPopDialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(tag, "歌曲伴奏缺失 伴奏hash:" + ((singInfo != null && singInfo.karaokeSongInfo != null) ? singInfo.karaokeSongInfo.accompanyHash : "mCurrentSingInfo==null"));
                }
                if(singInfo!=null&&singInfo.karaokeSongInfo!=null){
                    deleteSong(singInfo.karaokeSongInfo.karaokeSongId);
                }
            }

            @Override
            public void onOptionClick(DialogItem pItem) {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        centeredPopDialog.show();

    }

    /*
     * 判断主播是否在此场K歌的麦上
     */
    public boolean isCurrentUserOnMic() {
        long singerId = getSingerKugouId();
        long hostId = getHostKugouId();
        long guestId = getGuestKugouId();
        long anchorId = GroupStatusManager.getInstance().getAnchorId();
        // Checks the anchor, not the caller: the result is true when the anchor id is positive and
        // matches the singer, location 1 or location 2.
        if (anchorId <= 0L) return false;

        return singerId == anchorId || hostId == anchorId || guestId == anchorId;
    }

    public boolean isUidOnMic(KuqunMsgEntityForUI entity) {
        // Returns true when the message's positive uid matches the singer, location 1 or location
        // 2.
        if (entity == null || entity.uid <= 0) return false;
        long singerId = getSingerKugouId();
        long hostId = getHostKugouId();
        long guestId = getGuestKugouId();

        return singerId == entity.uid || hostId == entity.uid || guestId == entity.uid;
    }

    public boolean isEntityOnMic(KuqunAiSoundChangeSyncEntity entity) {
        // Same seat match as isUidOnMic, for a voice-change sync entity.
        if (entity == null || entity.uid <= 0) return false;
        long singerId = getSingerKugouId();
        long hostId = getHostKugouId();
        long guestId = getGuestKugouId();

        return singerId == entity.uid || hostId == entity.uid || guestId == entity.uid;
    }

    //单个人的麦上表情更新
    public void updateMicEmotion(KuqunMsgEntityForUI entity) {
        // Applies only when the panel is attached. The singer is checked first, then location 1
        // and then location 2, so a user on several seats updates only the first match: the left
        // gif, the mic one badge or the mic two badge.
        if (entity == null || entity.uid <= 0) return;
        if (container == null || panelView == null) {
            return;
        }
        if (container.indexOfChild(panelView) == -1) {
            return;
        }
        boolean isOnMicSinger = getSingerKugouId() == entity.uid;
        boolean isOnMicHost = getHostKugouId() == entity.uid;
        boolean isOnMicGuest = getGuestKugouId() == entity.uid;
        ImageView target = null;
        if (isOnMicSinger) {
            target = panelView.getLeftMicGif();
        } else if (isOnMicHost) {
            target = panelView.getMicOneBadge();
        } else if (isOnMicGuest) {
            target = panelView.getMicTwoBadge();
        }
        if (target != null) {
            EmotionImageHelper.loadEmotion(target, entity);
        }
    }

    //单个人的麦上变声更新
    public void updateMicAiSound(KuqunAiSoundChangeSyncEntity entity) {
        // Uses the same attach check and seat order as the emotion update, but targets the right
        // gif, mic one gift and mic two gift.
        if (entity == null || entity.uid <= 0) return;
        if (container == null || panelView == null) {
            return;
        }
        if (container.indexOfChild(panelView) == -1) {
            return;
        }
        boolean isOnMicSinger = getSingerKugouId() == entity.uid;
        boolean isOnMicHost = getHostKugouId() == entity.uid;
        boolean isOnMicGuest = getGuestKugouId() == entity.uid;

        ImageView target = null;
        if (isOnMicSinger) {
            target = panelView.getRightMicGif();
        } else if (isOnMicHost) {
            target = panelView.getMicOneGift();
        } else if (isOnMicGuest) {
            target = panelView.getMicTwoGift();
        }

        if (target != null) {
            AiSoundViewHelper.updateAnimation(target, entity);
        } else {
            // When the uid holds no seat, the animation is cleared on every empty seat. For
            // example, with location 2 empty, the mic two gift is reset with null.
            if (getSingerKugouId() <= 0) {
                AiSoundViewHelper.updateAnimation(panelView.getRightMicGif(), null);
            }
            if (getHostKugouId() <= 0) {
                AiSoundViewHelper.updateAnimation(panelView.getMicOneGift(), null);
            }
            if (getGuestKugouId() <= 0) {
                AiSoundViewHelper.updateAnimation(panelView.getMicTwoGift(), null);
            }
        }
    }
}
