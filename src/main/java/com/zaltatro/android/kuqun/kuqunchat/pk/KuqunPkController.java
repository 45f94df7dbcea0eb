/*
 * Runs the PK mini-activity inside a group chat room by tying together the KuqunPKView, the
 * PkController that issues requests, the PkManager singleton that holds seat and run state, and
 * the chat fragment. View callbacks arrive through pkViewListener and are checked against host
 * role, the current pk state, the network and pkFlags before a request goes out. Request results
 * return through the PkMemberListener methods, and server pushes return through the
 * onEventMainThread handlers; both update PkManager and the view. pkFlags marks requests still in
 * flight, and each result callback clears its own bit. Most methods do nothing until ensurePkView
 * has created the view.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.dialog.PkActionDialog;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkActionEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkCountdownEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkErrorEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkMessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkPointEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkRoundInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkScoreEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkSettlementEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkSizeEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkStateChangeEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkTimerEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkAddScoreRequest;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKView;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextEvent;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for PkActionDialog's buttons and as the result listener handed to
 * PkController in the constructor.
 */
public class KuqunPkController implements View.OnClickListener, PkMemberListener {
    private KuqunPKView pkView;
    /**
     * Holds the requested visibility. It can change while pkView is still null; updatePkVisibility
     * applies it once the view exists.
     */
    private boolean pkVisible;
    private KuQunChatFragment chatFragment;
    private PkController pkHelper;
    /**
     * Bitmask of in-flight requests built from the Flag bits, for example REQUEST_PK|TAKE_SEAT =
     * 1|4 = 5. A bit is set just before the request is sent and cleared with the matching
     * Flag.CLEAR_* mask in a PkMemberListener callback. While a bit is set, repeats of that
     * request are dropped.
     */
    private int pkFlags = 0;

    public KuqunPkController(KuQunChatFragment chatFragment, View mainContainer) {
        this.chatFragment = chatFragment;
        pkHelper = new PkController(this);

        // Registers this instance with the bus by class loader and class name so that the
        // onEventMainThread handlers below receive PK events. release undoes this.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Calls refreshPkState before unregistering, so a seated user's participation is withdrawn
     * while the controller can still send requests.
     */
    public void release() {
        refreshPkState();
        BusRegistry.unregister2(this);
    }

    /**
     * Acts only when the current user holds a PK seat. The host asks for the PK to be switched on
     * unless the view is in state 5 or 6. A non-host in state 2 or 4 leaves their seat through
     * handleUserSeat.
     */
    public void refreshPkState() {
        if (getPkView() == null) {
            return;
        }

        if (PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId())) {
            int pkState = getPkView().getPkState();
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                if (pkState != 5 && pkState != 6) {
                    requestPkState(true);
                }
            } else {
                if (pkState == 2 || pkState == 4) {
                    handleUserSeat(UserInfoHelper.getUserId());
                }
            }
        }
    }

    /**
     * Creates the view lazily on the first call and attaches pkViewListener. Most other methods
     * return early until this has run.
     */
    public void ensurePkView() {
        if (pkView == null) {
            pkView = new KuqunPKView(chatFragment.getPageContext());
            pkView.setPkListener(pkViewListener);
        }
    }

    private PkActionDialog pkDialog;

    /**
     * Receives the user's actions from KuqunPKView. Each action is checked before any PkController
     * request is sent.
     */
    private PkViewListener pkViewListener = new PkViewListener() {
        @Override
        public void onPkSwitch(boolean pkOn, boolean force) {
            // While a switch-off request is pending, another switch-off is ignored. A switch-on
            // request still goes through.
            if ((pkFlags & Flag.REQUEST_PK) > 0) {
                if (!pkOn) {
                    // 上一个PK关闭请求尚未取得结果，不做操作
                    return;
                }
            }

            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                return;
            }
            applyPkState(pkOn, force);
        }

        @Override
        public void onShowPkDialog(boolean isOn) {
            showPkDialog(isOn);
        }

        @Override
        public void onQueryState(boolean isHost) {
            // Only one status query can be in flight. GET_STATE is cleared in onMemberUnready
            // through CLEAR_USER_READY.
            if ((pkFlags & Flag.GET_STATE) > 0) {
                return;
            }

            // 状态查询
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                return;
            }
            pkFlags |= Flag.GET_STATE;
            pkHelper.loadPkStatus(isHost);
        }

        @Override
        public void onTakeSeat(boolean isHost, int seatIndex, PkTeamData state) {
            if (KuqunUtils.isBlocked(chatFragment.getPageContext())) {
                return;
            }

            if (getPkView() == null) {
                return;
            }
            // Only proceeds when isHost is true and no take-seat request is pending. TAKE_SEAT is
            // cleared in onMemberIndexChanged through CLEAR_IDX_READY.
            if ((pkFlags & Flag.TAKE_SEAT) > 0 || !isHost) {
                return;
            }

            int pkState = getPkView().getPkState();
            // State 3 shows a "matching in progress" toast and state 5 shows a "PK in progress"
            // toast. Seating is refused in both.
            if (pkState == 3) {
                KuqunUtils.showToast("正在匹配中，无法加入活动");
                return;
            } else if (pkState == 5) {
                KuqunUtils.showToast("正在PK中，无法加入活动");
                return;
            }

            // A user who already holds any seat cannot request a second one.
            if (PkManager.getInstance().containsMember(UserInfoHelper.getUserId())) {
                KuqunUtils.showToast("不可申请多个位置");
                return;
            }

            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                return;
            }
            pkFlags |= Flag.TAKE_SEAT;
            pkHelper.takeSeat(seatIndex);
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14056);
        }

        @Override
        public void onSeatClick(int seatIndex, boolean isOwnMember, boolean dialogMode) {
            PkTeamData seat;
            // A seat of the user's own side is looked up among the reserve seats. Any other index
            // goes through getOrCreateSeat. Both paths must return a seat that has a member before
            // a dialog is shown.
            if (isOwnMember) {
                seat = PkManager.getInstance().findReserveBySeatNo(seatIndex);
            } else {
                seat = PkManager.getInstance().getOrCreateSeat(seatIndex);
            }
            if (seat == null || seat.getMember() == null) {
                return;
            }

            if (KuQunGroupMembersManager.getInstance().getSelfMember() == null) {
                return;
            }

            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                return;
            }
            // Prefers the fuller KuQunMember record from KuQunMemberHelper and falls back to the
            // seat's own member object when none is found.
            KuQunMember member = KuQunMemberHelper.getMember(seat.getMember().getMember_id());
            MemberOpDialogHelper help = new MemberOpDialogHelper(chatFragment);
            help.setMember(member == null ? seat.getMember() : member);
            help.setFragment(chatFragment);
            help.showHeadDialogAtMode(seat.getState(), dialogMode);
        }

        // Clears the seats locally, pushes the empty seats to the view, then finishes the PK
        // without asking the server for a state change.
        @Override
        public void onReset() {
            PkManager.getInstance().resetSeats();
            updateSeats(PkManager.getInstance().getSeats());
            finishPk(false, false);
        }

        @Override
        public void onSendPosition(Point playerPoint, int seq, long timestamp, long userId) {
            pkHelper.sendPosition(playerPoint, seq, timestamp, userId);
        }
    };

    public KuqunPKView getPkView() {
        return pkView;
    }

    /**
     * Returns early when the value is unchanged, so the state-change events below are posted only
     * on a real transition.
     */
    public void setPkVisible(boolean flag) {
        if (flag == pkVisible) {
            return;
        }

        pkVisible = flag;
        updatePkVisibility();

        // The in-game events are posted only while isPkGame holds: view state 5 and the current
        // user holds a seat.
        if (!isPkGame()) {
            return;
        }
        if (!flag) {
            // 游戏正在进行中，关闭
            PkStateChangeEvent.postStateChange(false, 4);
        } else if (isPkShowing()) {
            // 游戏正在进行中，显示
            PkStateChangeEvent.postStateChange(true, 3);
        }
    }

    public void updatePkVisibility() {
        if (getPkView() == null) {
            return;
        }

        getPkView().setVisibility(pkVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows as true when visible and the view is expanded. It is also true when visible but the
     * view has not been created yet.
     */
    public boolean isPkShowing() {
        if (pkVisible) {
            if (getPkView() != null) {
                return getPkView().isExpanded();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the field only. The view keeps its old visibility until updatePkVisibility or
     * setPkVisible runs.
     */
    public void setPkVisibleFlag(boolean isVisible) {
        pkVisible = isVisible;
    }

    public void setPkState(boolean flag) {
        if (getPkView() != null) {
            getPkView().setPlayingEnabled(flag);
        }
    }

    /**
     * True only when the view exists, it is in state 5, and the current user holds a seat in
     * PkManager.
     */
    public boolean isPkGame() {
        return getPkView() != null && getPkView().getPkState() == 5
                && PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId());
    }

    private void requestPkState(boolean newState) {
        applyPkState(newState, false);
    }

    /**
     * Only the host sends anything. A request goes out when force is set or when newState differs
     * from PkManager.isEnabled(). Only a switch-off request sets REQUEST_PK, which
     * onMemberReadyChanged clears.
     */
    private void applyPkState(boolean newState, boolean force) {
        if (KuQunGroupMembersManager.getInstance().isHost()) {
            if (force || newState != PkManager.getInstance().isEnabled()) {
                if (!newState) {
                    pkFlags |= Flag.REQUEST_PK;
                }
                pkHelper.startMatch(newState, force);
            }
        }
    }

    /**
     * Scans only the first three seats for currUserId and asks to leave the first one that
     * matches. If LEAVE_SEAT is already set, or the network check fails, nothing is sent. The loop
     * stops at the first match in either case.
     */
    private void handleUserSeat(long currUserId) {
        PkTeamData[] seats = PkManager.getInstance().getSeats();
        for (int i = 0; i < 3; i++) {
            if (seats[i] != null && seats[i].isSameMember(currUserId)) {
                if ((pkFlags & Flag.LEAVE_SEAT) > 0) {
                    // 尚未完成上次操作
                    return;
                }

                if (NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                    pkFlags |= Flag.LEAVE_SEAT;
                    pkHelper.leaveSeat(i, currUserId);
                }
                break;
            }
        }
    }

    /**
     * Turns a server error code into a toast. 3001 means insufficient permission, 4101 uses a
     * string resource, 4102 means the seat is taken, 4103 means the activity has not ended, and
     * 4105 means the user is already seated. Code 6 shows the server's own text when it is
     * non-empty. Every other case shows a generic network error.
     */
    private void showErrorTip(int code, String tip) {
        if (code == 3001) {
            KuqunUtils.showToast("权限不足");
        } else if (code == 4101) {
            KuqunUtils.showToast(chatFragment.getResources().getString(R.string.kuqun_pk_apply_error_tip));
        } else if (code == 4102) {
            KuqunUtils.showToast("该位置已被其他玩家占用");
        } else if (code == 4103) {
            KuqunUtils.showToast("活动尚未结束");
        } else if (code == 4105) {
            KuqunUtils.showToast("你已上位");
        } else if (code == 6 && !TextUtils.isEmpty(tip)) {
            KuqunUtils.showToast(tip);
        } else {
            KuqunUtils.showToast("网络异常，请稍后重试");
        }
    }

    /**
     * Allows quitting only in states 2 and 4. In states 3 and 5 it shows a toast, and isActive
     * picks the wording: quitting oneself or being kicked. It reads getPkView() without a null
     * check, so the view must exist.
     */
    private boolean canQuitPk(boolean isActive) {
        int pkState = getPkView().getPkState();
        if (pkState == 2 || pkState == 4) {
            return true;
        }

        if (pkState == 3) {
            KuqunUtils.showToast(isActive ? "正在匹配中，无法退出活动" : "正在匹配，不能踢出活动");
        } else if (pkState == 5) {
            KuqunUtils.showToast(isActive ? "正在PK中，无法退出活动" : "正在PK，不能踢出活动");
        }
        return false;
    }

    // ==========================  PkMemberListener ==========================
    @Override
    public void onMemberReadyChanged(EmotionResult ret, boolean pkOn) {
        // 主持PK状态改变回调
        if (!pkOn) {
            // Clears REQUEST_PK only for switch-off results, which matches applyPkState setting
            // the bit only for switch-off requests.
            pkFlags &= Flag.CLEAR_PK_READY;
        }

        // 状态没变化
        if (pkOn == PkManager.getInstance().isEnabled()) {
            return;
        }

        if (ret.status == 0) {
            showErrorTip(ret.errcode, ret.errorMsg);
        } else {
            setPkActive(pkOn, getPkTipText(pkOn));
            EventBus.getDefault().post(SlideNextEvent.obtain(pkOn));
            if (!pkOn) {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14053);
            }
        }
    }

    @Override
    public void onMemberUnready(EmotionResult ret, boolean voice) {
        // Clears GET_STATE, which is the bit onQueryState sets, even though this is the unready
        // result.
        pkFlags &= Flag.CLEAR_USER_READY;

        if (ret.status == 0) {
            showErrorTip(ret.errcode, ret.errorMsg);
        } else if (chatFragment != null && chatFragment.getChatDelegate() != null) {
            // voice=true sets side state 2 and holds the right button back for 5000 ms. Otherwise
            // the view goes to side state 3 and a stat event is sent.
            getPkView().setSideState(voice ? 2 : 3);
            if (voice) {
                getPkView().delayRightButton(5000);
            } else {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14057);
            }
        }
    }

    @Override
    public void onMemberIndexChanged(EmotionResult ret, int index) {
        // Clears TAKE_SEAT. With pkFlags = 6 (GET_STATE|TAKE_SEAT), ANDing with ~4 leaves 2.
        pkFlags &= Flag.CLEAR_IDX_READY;
        if (ret.status == 0) {
            showErrorTip(ret.errcode, ret.errorMsg);
        } else if (chatFragment != null && chatFragment.getChatDelegate() != null) {
            getPkView().refreshMember(index);
        }
    }

    @Override
    public void onMemberRemoved(EmotionResult ret, int index) {
        // Clears LEAVE_SEAT, which handleUserSeat sets before calling leaveSeat.
        pkFlags &= Flag.CLEAR_REMOVE_READY;
        if (ret.status == 0) {
            showErrorTip(ret.errcode, ret.errorMsg);
        } else if (chatFragment != null && chatFragment.getChatDelegate() != null) {
            getPkView().refreshMember(index);
        }
    }

    /**
     * Rebuilds the view from PkManager's seats. Any seat array that is not exactly six long ends
     * the PK. Otherwise the PK stays active only while at least one seat has a member, and
     * finishPk runs with reset=true, so the host may also ask for a switch-on.
     */
    public void refreshSeats(int command) {
        if (chatFragment == null || chatFragment.getChatDelegate() == null) {
            return;
        }

        PkTeamData[] seats = PkManager.getInstance().getSeats();
        boolean active = false;
        if (seats == null || seats.length != 6) {
            finishPk(false, true);
        } else {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && seats[i].getMember() != null) {
                    active = true;
                    break;
                }
            }

            finishPk(active, true);
            if (active) {
                updateSeats(seats);
                // Command 3 moves a view in state 2 to side state 3. refreshSeats(0) from
                // PkScoreEvent kind 4 never does this.
                if (command == 3 && getPkView().getPkState() == 2) {
                    getPkView().setSideState(3);
                }
            }
        }
    }

    @Override
    public void onResultChanged(PkAddScoreRequest.AddScoreResult ret) {
        // 加分操作结果
        if (ret.status == 0) {
            // Error 5003 opens the gift panel instead of showing a toast.
            if (ret.errcode == 5003) {
                KuqunChatSendGiftDele.getInstance().showGiftPanel();
            } else {
                showErrorTip(ret.errcode, ret.error);
            }
        } else if (chatFragment != null && chatFragment.getChatDelegate() != null) {
            // The view shows the cost only when PkManager.updateSeq accepts this result's
            // timestamp. The stat event is sent either way.
            if (PkManager.getInstance().updateSeq(ret.timestamp)) {
                getPkView().setPlayingState(ret.cost);
            }
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14060);
        }
    }

    /**
     * Returns true when a confirmation dialog was shown, meaning the exit is held until the user
     * answers. Returns false when there is no view, the user holds no seat, or no dialog helper
     * exists. The host outside state 5 sees the "end activity" wording and everyone else sees the
     * "quit activity" wording.
     */
    public boolean confirmExit(final int action, RoomJumpEvent event) {
        if (getPkView() == null) {
            return false;
        }

        if (!PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId())) {
            return false;
        }

        if (chatFragment.getDialogHelper() != null) {
            String tip;
            if (KuQunGroupMembersManager.getInstance().isHost() && getPkView().getPkState() != 5) {
                tip = "当前正在甩雷PK活动中，确定终止活动？";
            } else {
                tip = "当前正在甩雷PK活动中，确定退出活动？";
            }

            DialogActionListener listener = new DialogActionListener() {
                // An anonymous class cannot take constructor arguments, so the exit action is
                // stored through withAction right after the class is built.
                private int exitAction;

                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    // When a room jump triggered the exit, the user's seat or PK switch is
                    // withdrawn first.
                    if (event != null) {
                        refreshPkState();
                    }

                    chatFragment.setPendingExit(false);
                    // Action 2 posts a MarkerEvent. Any other action passes the event, which may
                    // be null, to handleRoomJump.
                    if (exitAction == 2) {
                        EventBus.getDefault().post(new MarkerEvent());
                    } else {
                        chatFragment.handleRoomJump(event);
                    }
                }

                @Override
                public void onOptionClick(DialogItem dialogItem) {
                    // Option value 3 marks a pending exit and leaves the room. Value 1 runs the
                    // positive action. Any other value falls through to the empty negative
                    // handler.
                    if (dialogItem.getValue() == 3) {
                        chatFragment.setPendingExit(true);
                        chatFragment.exitRoom();

                        IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent15327).setExtraInfo("未触发关注引导");
                        BiTraceSender.sendBiEvent(indexedEvent);
                    } else if (dialogItem.getValue() == 1) {
                        onPositiveClick();

                        IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent15328).setExtraInfo("未触发关注引导");
                        BiTraceSender.sendBiEvent(indexedEvent);
                    } else {
                        onNegativeClick();
                    }
                }

                DialogActionListener withAction(int action) {
                    this.exitAction = action;
                    return this;
                }
            }.withAction(action);

            // With no jump event and an action other than 2, the exit dialog with options is used
            // and a stat event is sent. Otherwise a plain confirm dialog is shown.
            if (event == null && action != 2) {
                chatFragment.getDialogHelper().showExitDialog(tip, "确定", "取消", listener);

                IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent15326).setExtraInfo("未触发关注引导");
                BiTraceSender.sendBiEvent(indexedEvent);
            } else {
                chatFragment.getDialogHelper().showConfirmDialog(tip, "确定", "取消", listener);
            }
            return true;
        }
        return false;
    }

    /**
     * 被踢出活动流报
     */
    public void reportKickedFromMatch() {
        // The stat is sent only when a PkManager instance already exists, removeMember reports
        // that the current user was removed, and the user is not the host.
        if (PkManager.hasInstance() && PkManager.getInstance().removeMember(UserInfoHelper.getUserId())
                && !KuQunGroupMembersManager.getInstance().isHost()) {
            IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent14055).setExtraInfo("匹配阶段-被踢退出");
            BiTraceSender.sendBiEvent(indexedEvent);
        }
    }

    /**
     * Handled on the main thread under EventBus's onEventMainThread naming convention, as are the
     * handlers below. With code 0, types 1 and 2 switch the active state (type 2 means on), and
     * types 3, 6 and 4 set side states 3, 2 and 4. Any nonzero code makes the PK active and shows
     * the event's message.
     */
    public void onEventMainThread(PkErrorEvent event) {
        if (event == null) {
            return;
        }

        if (event.getCode() == 0) {
            if (event.getType() == 1 || event.getType() == 2) {
                boolean pkOn = event.getType() == 2;
                // For the host, a switch that matches PkManager's current state is ignored, as in
                // onMemberReadyChanged.
                if (KuQunGroupMembersManager.getInstance().isHost()) {
                    if (pkOn == PkManager.getInstance().isEnabled()) {
                        return;
                    }
                }
                setPkActive(pkOn, getPkTipText(pkOn));
            } else if (event.getType() == 3) {
                if (getPkView() != null) {
                    getPkView().setSideState(3);
                }
            } else if (event.getType() == 6) {
                if (getPkView() != null) {
                    getPkView().setSideState(2);
                }
            } else if (event.getType() == 4) {
                if (getPkView() != null) {
                    getPkView().setSideState(4);
                }
            }
        } else {
            setPkActive(true, event.getMessage());
        }
    }

    /**
     * getTime is compared with the current user id to find events about this user. Kind 1 posts
     * SlideNextEvent(false) for the user. Kinds 2 and 3 post SlideNextEvent(true), and kind 3 also
     * tells the user they were removed by the host. Kind 4 rebuilds the seats and hides the
     * controls.
     */
    public void onEventMainThread(PkScoreEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        if (event.getKind() == 1) {
            getPkView().refreshMember(event.getPoints());
            if (event.getTime() == UserInfoHelper.getUserId()) {
                EventBus.getDefault().post(SlideNextEvent.obtain(false));
            }
        } else if (event.getKind() == 2 || event.getKind() == 3) {
            if (event.getTime() == UserInfoHelper.getUserId()) {
                EventBus.getDefault().post(SlideNextEvent.obtain(true));
            }

            getPkView().refreshMember(event.getPoints());
            if (event.getKind() == 3 && event.getTime() == UserInfoHelper.getUserId()) {
                KuqunUtils.showToast("你已被主播请出队伍");

                IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent14055).setExtraInfo("匹配阶段-被踢退出");
                BiTraceSender.sendBiEvent(indexedEvent);
            }
        } else if (event.getKind() == 4) {
            refreshSeats(0);
            getPkView().setControlsVisible(false);
        }
    }

    public void onEventMainThread(PkCountdownEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        // isOwner is true when the event's id equals this room's group id. It chooses between the
        // "opposing host" and "our host ended" toasts and stat labels, and it is also passed to
        // the view's result display.
        boolean isOwner = event.getId() == GroupStatusManager.getInstance().getGroupId();
        if (event.isFinished()) {
            KuqunUtils.showToast(isOwner ? "对方主播已结束活动" : "我方主播已结束活动");
        }

        if (PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId())) {
            boolean matching = KuQunGroupMembersManager.getInstance().isHost();
            if (event.isFinished()) {
                if (matching) {
                    IndexedEvent indexedEvent
                            = new IndexedEvent(KuqunStatEvents.statEvent14054).setExtraInfo(isOwner ? "游戏中-对方主播退出" : "游戏中-己方主播退出");
                    BiTraceSender.sendBiEvent(indexedEvent);
                } else {
                    IndexedEvent indexedEvent = new IndexedEvent(KuqunStatEvents.statEvent14055).setExtraInfo("游戏中-主播结束游戏");
                    BiTraceSender.sendBiEvent(indexedEvent);
                }
            }

            // Sent for seated users: the host gets one stat id and others get another. The stat
            // carries the group id, the active seat count and the duration in seconds.
            int playerCount = PkManager.getInstance().countActiveSeats();
            IndexedEvent indexedEvent = new IndexedEvent(matching ?
                    KuqunStatEvents.statEvent14061 : KuqunStatEvents.statEvent14062)
                    .setGroupId(String.valueOf(GroupStatusManager.getInstance().getGroupId())).setCount(String.valueOf(playerCount))
                    .setDuration(String.valueOf(event.getDurationSeconds()));
            BiTraceSender.sendBiEvent(indexedEvent);
        }

        getPkView().setMatchingMode(isOwner);
        // Waits 2000 ms before showing the match result, resetting PkManager and posting
        // SlideNextEvent(true). The view must still exist when this runs.
        getPkView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPkView().showMatchResult(isOwner);
                PkManager.getInstance().reset();
                EventBus.getDefault().post(SlideNextEvent.obtain(true));

            }
        }, 2000);
    }

    public void onEventMainThread(PkActionEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        int state = getPkView().getPkState();
        // Action type 4 leaves the seat without asking, but only in states 2 and 4. Types 2 (quit)
        // and 3 (kick) pass canQuitPk and then a confirmation. getActionTime serves as the user id
        // to remove.
        if (event.getActionType() == 4) {
            if (state == 2 || state == 4) {
                handleUserSeat(event.getActionTime());
            }
        } else if (canQuitPk(event.isBomb())) {
            if ((event.getActionType() == 2)
                    || (event.getActionType() == 3)) {
                if (chatFragment.getDialogHelper() != null) {
                    // 添加退出确认
                    String tip = event.getActionType() == 2
                            ? "确定退出活动？"
                            : "确定将该队友踢出活动？";
                    chatFragment.getDialogHelper().showConfirmDialog(tip, "确定", "取消", new DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            // The state is checked again on confirm because it may have moved into
                            // matching or play while the dialog was open.
                            if (canQuitPk(event.isBomb())) {
                                handleUserSeat(event.getActionTime());
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onOptionClick(DialogItem dialogItem) {
                        }
                    });
                }
            }
        }
    }

    public void onEventMainThread(PkPointEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        getPkView().updatePlayingPoint(event.getId(), event.getPosition());
    }

    public void onEventMainThread(PkSettlementEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        getPkView().updatePlayingPosition(event.getResult(), event.getScore(), event.getPosition(), event.getTime(), event.getName());
    }

    public void onEventMainThread(PkRoundInfoEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        getPkView().updatePlayingMessage(event.getStepCount(), event.getRound(), event.getStartTime(), event.getLabel());
    }

    public void onEventMainThread(PkTimerEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        // A non-negative time with paused set ends the PK when PkManager is running but not
        // enabled. A non-paused event resumes the countdown at 0. A negative time is a countdown
        // length in milliseconds.
        long time = event.getRemainingMillis();
        if (time >= 0) {
            if (event.isPaused()) {
                if (PkManager.getInstance().isRunning() && !PkManager.getInstance().isEnabled()) {
                    KuqunUtils.showToast("活动已结束");
                    finishPk(false, false);
                    if (!KuQunGroupMembersManager.getInstance().isHost()) {
                        EventBus.getDefault().post(SlideNextEvent.obtain(true));
                    }
                }
            } else {
                startPkTimer(true, 0);
            }
        } else {
            long current = Math.abs(time);
            // The last 4000 ms are handed to the view. For time = -10000, delay = 6000, and
            // startPkTimer(4000) runs 6 s later. For time = -3000, delay is -1000, so
            // startPkTimer(3000) runs at once.
            long delay = current - 4000;
            if (delay > 0) {
                getPkView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getPkView() != null) {
                            startPkTimer(true, 4000);
                        }

                    }
                }, delay);
            } else {
                startPkTimer(true, current);
            }

            if (KuQunGroupMembersManager.getInstance().isHost() && PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId())) {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14058);
            }
        }
    }

    public void onEventMainThread(PkSizeEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }

        KuqunUtils.showToast(chatFragment.getResources().getString(R.string.kuqun_pk_start_tip, event.getCount(), event.getIndex()));
        getPkView().startPlaying();
    }

    public void onEventMainThread(PkMessageEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        int code = event.getCode();
        // Codes 301 and 303 end the PK locally without a server request and show the event's text
        // if it has any.
        if (code == 301 || code == 303) {
            finishPk(false, false);
            if (!TextUtils.isEmpty(event.getText())) {
                KuqunUtils.showToast(event.getText());
            }
        }
    }

    /**
     * Turns on playing controls only when time is positive, then always marks the view as playing
     * and sets the countdown. It requires the view to exist.
     */
    private void startPkTimer(boolean isResume, long time) {
        if (time > 0) {
            setPkState(true);
        }

        getPkView().setPlaying(true);
        getPkView().updatePlayingCountdown(time);
    }

    /**
     * Passes raw chat messages to PkController, which decodes the PK ones and reports back through
     * the listener and events.
     */
    public void onChatMessage(MsgEntity entity) {
        pkHelper.onPkMessage(entity);
    }

    /**
     * isOn sets PkManager's running flag. When isOn is false, the side state becomes 6 and
     * PkManager is reset. When reset is true, the host outside states 5 and 6 also requests a
     * switch-on, which applyPkState drops if it matches isEnabled. The chat delegate's PK mode is
     * updated last and must not be null.
     */
    private void finishPk(boolean isOn, boolean reset) {
        if (!isOn && reset
                && getPkView() != null
                && KuQunGroupMembersManager.getInstance().isHost()) {
            int pkState = getPkView().getPkState();
            if (pkState != 5 && pkState != 6) {
                requestPkState(true);
            }
        }
        PkManager.getInstance().setRunning(isOn);
        if (!isOn) {
            if (getPkView() != null) {
                getPkView().setSideState(6);
            }

            PkManager.getInstance().reset();
        }
        chatFragment.getChatDelegate().setPkMode(isOn, false);
    }

    private void setPkActive(boolean isOn, String message) {
        if (chatFragment == null || chatFragment.getChatDelegate() == null) {
            return;
        }

        // finishPk receives the negation of isOn, so isOn=true clears the running flag and resets
        // PkManager before the seats are rebuilt.
        finishPk(!isOn, false);
        PkManager.getInstance().resetSeats();
        if (isOn) {
            updateSeats(PkManager.getInstance().getSeats());
        } else {
            // With isOn false, seat 0 is filled with a seat whose state is the group id and whose
            // member is the host when known, then the view returns to idle. pkView is used
            // directly here.
            PkTeamData data = new PkTeamData();
            data.setState(GroupStatusManager.getInstance().getGroupId());
            KuQunMember host = KuQunGroupMembersManager.getInstance().getHostMember();
            if (host != null) {
                data.updateMember(host.getMember_id(), host);
            }
            PkManager.getInstance().setSeat(0, data);
            pkView.resetToIdle();
        }

        KuQunChatFragment.showGlobalToast((CharSequence) message);
    }

    private void updateSeats(PkTeamData[] seats) {
        if (getPkView() != null) {
            getPkView().setAllMembers(seats);
        }
    }

    /**
     * Only the host can start. It refuses while a guess-song red packet runs, while PkManager
     * reports not enabled, while another activity is running, or while a group battle is on. Each
     * refusal except the other-activity case shows a toast.
     */
    private boolean canStartPk() {
        if (!KuQunGroupMembersManager.getInstance().isHost()) {
            return false;
        }

        if (GuessManager.getInstance().isRunning()) {
            KuqunUtils.showToast("猜歌红包活动进行中");
            return false;
        }

        if (!PkManager.getInstance().isEnabled()) {
            KuqunUtils.showToast("甩雷PK活动进行中");
            return false;
        }

        if (KuqunUtils.isInOtherActivity()) {
            return false;
        }

        if (GroupBattleUtils.isBattleOn()) {
            KuqunUtils.showToast(chatFragment.getResources().getString(R.string.kuqun_activity_conflict_tip, "甩雷"));
            return false;
        }
        return true;
    }

    /**
     * Ignored while a switch-off request is pending. After the checks it requests newState false,
     * which sets REQUEST_PK.
     */
    private void tryStartPk() {
        if ((pkFlags & Flag.REQUEST_PK) > 0) {
            return;
        }

        if (!canStartPk()) {
            return;
        }

        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
            return;
        }

        requestPkState(false);
    }

    /**
     * The dialog is created once with this as its click listener. The host always sees mode 1.
     * Others see the view's current pk state, and nothing is shown when the view is missing.
     */
    private void showPkDialog(boolean isHost) {
        if (pkDialog == null) {
            pkDialog = new PkActionDialog(chatFragment.getPageContext(), this);
        }

        if (!isHost) {
            if (getPkView() != null) {
                pkDialog.updateState(false, getPkView().getPkState());
            }
        } else {
            pkDialog.updateState(true, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kuqun_pk_dialog_start) {
            // 开启/结束一局PK
            if (pkDialog != null) {
                pkDialog.dismiss();
            }
            tryStartPk();
        } else if (id == R.id.kuqun_pk_dialog_stop) {
            // 终结本轮PK
            if (chatFragment == null || chatFragment.getChatDelegate() == null) {
                return;
            }

            if (pkDialog != null) {
                pkDialog.dismiss();
            }

            // The stop button works only for the host and only while PkManager.isEnabled() is
            // false. State 6 shows no dialog.
            if (!KuQunGroupMembersManager.getInstance().isHost() || PkManager.getInstance().isEnabled()) {
                return;
            }

            int pkState = getPkView().getPkState();
            if (pkState != 6) {
                String tip;
                if (pkState == 5) {
                    tip = "确认结束活动？本轮PK将自动认输";
                } else {
                    tip = "确定终止活动？";
                }

                if (chatFragment.getDialogHelper() != null) {
                    chatFragment.getDialogHelper().showConfirmDialog(tip, "确定", "取消", new DialogActionListener() {

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onPositiveClick() {
                            // The state is read again on confirm. State 5 sends a leader surrender
                            // over the game socket. Any other state except 6 requests a switch-on
                            // through requestPkState(true).
                            int stopState = getPkView().getPkState();
                            if (stopState != 6) {
                                if (!NetworkUtils.checkNetworkWithToast(chatFragment.getPageContext())) {
                                    return;
                                }

                                if (stopState != 5) {
                                    requestPkState(true);
                                } else {
                                    PkGameSocketManager.getInstance().sendLeaderSurrender(UserInfoHelper.getUserId(),
                                            GroupStatusManager.getInstance().getGroupId());
                                }
                            }
                        }

                        @Override
                        public void onOptionClick(DialogItem dialogItem) {
                        }
                    });
                }
            }
        } else if (id == R.id.kuqun_pk_dialog_close) {
            if (pkDialog != null) {
                pkDialog.dismiss();
            }
        }
    }

    /**
     * Maps the flag to one of two fixed toast strings. setPkActive passes this text through
     * unchanged.
     */
    private String getPkTipText(boolean isOn) {
        return isOn ? "主播已关闭甩雷PK小活动" : "主播已开启小活动：甩雷PK";
    }

    /**
     * Single-bit masks: REQUEST_PK=1, GET_STATE=2, TAKE_SEAT=4, LEAVE_SEAT=8. Each CLEAR_* is the
     * complement of one bit, applied with &= so that only that bit is cleared.
     */
    public static class Flag {
        static final int REQUEST_PK = 1 << 0;       /*开启/关闭PK*/
        static final int TAKE_SEAT = 1 << 2;        /*上麦操作中*/
        static final int LEAVE_SEAT = 1 << 3;       /*退麦操作中*/
        static final int GET_STATE = 1 << 1;        /*状态查询中*/

        static final int CLEAR_PK_READY = ~REQUEST_PK;
        /**
         * Pairs with onMemberUnready. CLEAR_IDX_READY pairs with onMemberIndexChanged and
         * CLEAR_REMOVE_READY pairs with onMemberRemoved.
         */
        static final int CLEAR_USER_READY = ~GET_STATE;
        static final int CLEAR_IDX_READY = ~TAKE_SEAT;
        static final int CLEAR_REMOVE_READY = ~LEAVE_SEAT;
    }
}
