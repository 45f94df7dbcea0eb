/*
 * Shows one member's card in a group chat room as a dialog and turns taps on the card into room
 * actions such as following, seat and mic control, invites, gift wall and navigation. The
 * constructor inflates the content and builds a UserCardDelegate that binds the views and sends
 * their clicks to clickListener. It also builds a KuqunChatHeadPresenter that loads follow and
 * member data into that binder. The mode setters (heartbeat, KTV host or guest, battle type) must
 * run before showMemberWithSource, which reads them to pick the seat buttons and their tags before
 * it calls show(). Taps this dialog does not handle go to the outer listener. Each dismiss posts a
 * PositionEvent with dialogSource and whether the close came from a touch, then unregisters from
 * EventBus and stops the presenter and the handler.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.common.net.YSNetCallback;
import com.zaltatro.android.kuqun.event.PositionEvent;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.giftwall.dialog.GiftWallDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupOnlineMembersFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMemberRankFragment;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.event.EmptyHolder;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.delegate.photo.KuqunChatHeadPresenter;
import com.zaltatro.android.kuqun.kuqunchat.delegate.photo.UserCardDelegate;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventH;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventK;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberTimeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.StartEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.StateEvent;
import com.zaltatro.android.kuqun.kuqunchat.events.KuqunDebugLogDialog;
import com.zaltatro.android.kuqun.kuqunchat.events.ZegoEventLogDialog;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunLiveRepository;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunRequestStatus;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunTypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkActionEvent;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.main.web.WebLauncher;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.richlevel.detail.KuqunWealthLevelDescFragment;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import kotlin.Unit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群聊个人信息弹窗
 */
public class KuqunChatHeadDialog extends VolumeKeyDialog {
    /**
     * Handler given to menuBinder in the constructor. It branches on the view id and, for several
     * ids, also on a String tag the binder set, so one id can stand for several actions.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on sX and tH leave the bubble alone, because tH is the id that opens it. Every
            // other tap hides the bubble before its own branch runs.
            if (v.getId() != KuqunResources.IdRes.sX && v.getId() != KuqunResources.IdRes.tH) {
                menuBinder.hideBubble();
            }

            // For sm, sv, sI, th and tH an EmptyHolder is posted before the branch below runs, so
            // the post happens even when that branch returns early.
            if (v.getId() == KuqunResources.IdRes.sm || v.getId() == KuqunResources.IdRes.sv || v.getId() == KuqunResources.IdRes.sI
                    || v.getId() == KuqunResources.IdRes.th || v.getId() == KuqunResources.IdRes.tH) {
                EventBus.getDefault().post(new EmptyHolder());
            }

            // Reset on each tap so that a dismiss() caused by a button reports a non-touch close.
            // Only the nd mask branch and cancel() set it back to true.
            dismissedByTouch = false;
            // Closes the card, then hands the member on. A rank fragment gets MarkerEventK and a
            // MemberTimeEvent carrying 600 at once. Any other host fragment gets a
            // MemberBoolEvent, posted from a background thread after a delay.
            if (v.getId() == KuqunResources.IdRes.sm) {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12448);

                dismiss();
                // The delay defaults to 300 ms. When the host is the online-members fragment, its
                // panel is closed here and the delay becomes 600 ms, so the later event follows
                // that close by 600 ms instead of 300.
                int delay = 300;
                if (fragment instanceof KuqunGroupOnlineMembersFragment) {
                    delay = 600;
                    ((KuqunGroupOnlineMembersFragment) fragment).closePanel();
                }

                // The member comes from the tapped view's tag, not from currentMember. A null tag
                // posts nothing in either path.
                KuQunMember member = (KuQunMember) v.getTag();
                if (fragment instanceof KuqunTeamMemberRankFragment) {
                    if (member != null) {
                        EventBus.getDefault().post(new MarkerEventK());
                        EventBus.getDefault().post(new MemberTimeEvent(member, 600L));
                    }
                } else {
                    // delay is reassigned above, so it is copied to a final local before the
                    // anonymous Runnable captures it.
                    final int delay2 = delay;
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The sleep runs on the BackgroundExecutor thread, so the UI
                                // thread is not held. An interrupt is only logged, and the event
                                // is still posted after it.
                                Thread.sleep(delay2);
                            } catch (Exception e) {
                                KgLog.ignoreThrowable(e);
                            }
                            if (member != null) {
                                EventBus.getDefault().post(new MemberBoolEvent(member, true));
                            }

                        }
                    });
                }

                return;
            } else if (v.getId() == KuqunResources.IdRes.sI) { // 显示大头像
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12464);
                // With no member, or an empty image URL, the tap does nothing. Otherwise a
                // one-item list holding the normalised URL opens in the preview at index 0.
                if (currentMember == null)
                    return;

                if (!TextUtils.isEmpty(currentMember.getImg())) {
                    List<String> images = new ArrayList<>();
                    images.add(ImageUrls.toNormalizedUrl(currentMember.getImg()));

                    AdapterManager.getFactory().getUserAdapter()
                        .openImagePreview(fragment.getActivity(), images, 0);
                }
            } else if (v.getId() == KuqunResources.IdRes.sG) { //关注/取消关注
                // The BI string is cI when the card belongs to the room's anchor and cJ for anyone
                // else.
                BiTraceSender.sendBiEvent(new IndexedEvent(getContext(), KuqunStatEvents.statEvent13866)
                    .setStringVar1(GroupStatusManager.getInstance().getAnchorId() == currentMember.getMember_id()
                        ? fragment.getResources().getString(KuqunResources.StringRes.cI)
                        : fragment.getResources().getString(KuqunResources.StringRes.cJ)));
                // isManager() holds the follow state that the UserRecordSnapshot handler stores
                // through setManager. When it is false, a StateEvent STATE_ON for the member is
                // posted. When it is true, unfollowMember runs only after the user confirms in the
                // helper's dialog, and only if both the helper and the presenter exist.
                if (!menuController.isManager()) {
                    EventBus.getDefault().post(new StateEvent(StateEvent.STATE_ON, true, currentMember.getMember_id()));
                } else {
                    if (memberOpHelper != null && menuController != null) {
                        memberOpHelper.showCancelFollowDialog(new Runnable() {
                            @Override
                            public void run() {
                                menuController.unfollowMember(currentMember);
                            }
                        });
                    }

                }
            } else if (v.getId() == KuqunResources.IdRes.nd) { // 遮罩
                // The nd mask is the only button path that marks a touch close, so the
                // PositionEvent posted by dismiss() carries true.
                dismissedByTouch = true;
                dismiss();
                return;
            } else if (v.getId() == KuqunResources.IdRes.GB) {
                // Acts only on a Long tag. The viewer's own positive id opens their own dress-up
                // page, and any other id opens the other user's page. dialogSource 3 switches both
                // to the in-app variants. The click is tracked and the card closed only when the
                // tag is a Long.
                if (v.getTag() instanceof Long) {
                    long ownerId = (long) v.getTag();
                    if (ownerId > 0 && ownerId == YSFacade.getCurrentUserId()){
                        if (dialogSource == 3){
                            WebLauncher.openDressupInApp();
                        }else {
                            WebLauncher.openDressupHome();
                        }
                    }else{
                        if (dialogSource == 3){
                            WebLauncher.openOtherInApp(String.valueOf(ownerId));
                        }else{
                            WebLauncher.openDressupOther(String.valueOf(ownerId));
                        }

                    }
                    EventTracker.onEvent("ys_usercard_dreess_view_click",String.valueOf(ownerId));
                    dismiss();
                }

            } else if (v.getId() == KuqunResources.IdRes.tn) { //断开连麦
                // The BI event fires for every tn tap, plus event 15092 in boundless mode. The
                // tag, set by updateSeatMenu or showMemberWithSource, then chooses the action.
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12456);

                if (KuQunGroupMembersManager.getInstance().isBoundlessMode()) {
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15092);
                }
                // off_link_myself and off_link_other run the same steps. They need the network (a
                // toast shows otherwise), close the card, stop if checkPkBlocked refuses, then ask
                // the helper to confirm the disconnect, passing whether the viewer is host.
                if ("off_link_myself".equals(v.getTag())) { //下连麦
                    if (NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        dismiss();
                        if (checkPkBlocked()) return;
                        memberOpHelper.confirmDisconnect(currentMember.getMember_id(), KuQunGroupMembersManager.getInstance().isHost());
                    }
                } else if ("off_link_other".equals(v.getTag())) { //下连麦
                    if (NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        dismiss();
                        if (checkPkBlocked()) return;
                        memberOpHelper.confirmDisconnect(currentMember.getMember_id(), KuQunGroupMembersManager.getInstance().isHost());
                    }
                } else if ("off_seat_for_heartbeat".equals(v.getTag())) { //心动模式下推
                    // When the heartbeat seat is the viewer's own, enterHeartBeat runs and the
                    // card closes. Otherwise only a host acting on the current heartbeat user goes
                    // on, and the card closes inside the callback. In every other case the card
                    // stays open.
                    if (HeartBeatManager.instance.isSelfUser()) {
                        HeartBeatManager2.instance.enterHeartBeat(fragment);

                        dismiss();
                    } else {
                        if (KuQunGroupMembersManager.getInstance().isHost()) {
                            if (HeartBeatManager.instance.getCurrentUserId() == currentMember.getMember_id()) {
                                // The callback is a Kotlin function type, so the lambda returns
                                // Unit.INSTANCE. It plays link audio for the member and posts the
                                // type-two event before closing the card.
                                HeartBeatManager2.instance.enterHeartBeatWithCallback(fragment, true, () -> {
                                    ManageLiveHelper.playLinkAudioForUser(currentMember.getMember_id());
                                    KuqunTypeEvent.postTypeTwo();
                                    dismiss();
                                    return Unit.INSTANCE;
                                });
                            }
                        }
                    }

                } else if ("off_seat_for_ktv_room_host".equals(v.getTag())) {
                    // Each KTV off-seat tag needs currentMember to send its request, but closes
                    // the card either way. The host tag posts a mic action, and the sing tag also
                    // passes seatIndex.
                    if (currentMember != null) {
                        KtvRoomUtils.postMicAction(fragment, currentMember.getMember_id());
                    }
                    dismiss();
                } else if ("off_seat_for_ktv_room_guest".equals(v.getTag())) {
                    if (currentMember != null) {
                        // A guest's off-seat tap reports control type 2 before requesting the mic.
                        // The tt branch reports type 1 instead.
                        SingRoomStats.reportGuestControlClick(currentMember.getMember_id(), 2);
                        KtvRoomUtils.postMicRequest(fragment, currentMember.getMember_id());
                    }
                    dismiss();
                } else if ("off_seat_for_ktv_room_sing".equals(v.getTag())) {
                    if (currentMember != null) {
                        KtvRoomUtils.postMicActionWithType(fragment, currentMember.getMember_id(), seatIndex);
                    }
                    dismiss();
                }
            }
            else if (v.getId() == KuqunResources.IdRes.tm) { //退出游戏
                // The tags come from setKickButton in updateSeatMenu. exit_game_myself posts PK
                // action 2 and exit_game_other posts action 3, both for the card's member and
                // after the card closes. Any other tag does nothing.
                if ("exit_game_myself".equals(v.getTag())) {
                    dismiss();

                    PkActionEvent.postAction(2, currentMember.getMember_id());
                } else if ("exit_game_other".equals(v.getTag())) {
                    dismiss();

                    PkActionEvent.postAction(3, currentMember.getMember_id());
                }
            }
            else if (v.getId() == KuqunResources.IdRes.tt) { //上连麦/下连麦
                // Acts only when the network is up, and after closing the card, only when the host
                // is a KuQunChatFragment. Modes are tried in a fixed order: heartbeat, battle,
                // KTV, then ordinary seat management. A card flagged for both heartbeat and KTV
                // therefore takes the heartbeat path.
                if (NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                    dismiss();
                    if (fragment instanceof KuQunChatFragment) {
                        if (isHeartbeatMode) {
                            // A host tapping their own heartbeat seat gets a StartEvent instead of
                            // a mute toggle.
                            if (isLinkOwner()) {
                                if (HeartBeatManager.instance.isSelfUser()) {
                                    EventBus.getDefault().post(new StartEvent());
                                    return;
                                }
                            }
                            // Toggles: mutes the host seat while its mic is on, opens it while muted.
                            HeartBeatManager2.instance.setHostMute(fragment, !HeartBeatManager.instance.getState().isQuiet());
                        } else if (isBattleRole()) {
                            // Battle mode flips the seat's availability for battleType. An
                            // available seat is sent with false and a closed one with true, for
                            // the user who currently holds that seat.
                            boolean seatFlag = AcrossBattleManager.instance.isSeatStatusAvailable(battleType);
                            long seatMemId = AcrossBattleManager.instance.getSeatUserIdAt(battleType);
                            AcrossBattleUtil.INSTANCE.inviteSeat(battleType, seatMemId, !seatFlag);
                        } else if (isKtvGuest || isKtvHost) {
                            // Only guests in ktvMode 1 report the click. Hosts, and guests in
                            // other modes, go straight to the toggle.
                            if (isKtvGuest && ktvMode == 1) {
                                SingRoomStats.reportGuestControlClick(currentMember.getMember_id(), 1);
                            }
                            KtvRoomUtils.toggleMic((KuQunChatFragment) fragment, currentMember.getMember_id());
                        } else {
                            // Seat management needs link management enabled or the viewer's own
                            // KTV permission. linkValue is the opposite of the current mic state:
                            // a state of 1 gives 0, and any other state, such as 0, gives 1. Only
                            // the value 1 is checked against a running KTV song.
                            if (KuQunGroupMembersManager.getInstance().isManageLinkEnabled() || hasKtvPermission()) {
                                int linkStatus = KuQunGroupMembersManager.getInstance().getMicState(currentMember.getMember_id());
                                int linkValue = linkStatus == 1 ? 0 : 1;
                                if(linkValue == 1) {
                                   if(isKtvBlocked((KuQunChatFragment) fragment, currentMember.getMember_id())) {
                                       return;
                                   }
                                }
                                int role = KuQunGroupMembersManager.getInstance().getRoleType(currentMember.getMember_id());
                                // A host tapping the host member's own card while a game can be
                                // entered, or a live-channel owner tapping their own live seat,
                                // gets a StartEvent instead of a seat request.
                                if (GroupStatusManager.getInstance().canEnterGame() && KuQunGroupMembersManager.getInstance().getHostMember() != null && KuQunGroupMembersManager.getInstance().isHost() && KuQunGroupMembersManager.getInstance().getHostMember().getMember_id() == currentMember.getMember_id()) {
                                    EventBus.getDefault().post(new StartEvent());
                                    return;
                                }

                                if (YSChannelManager.INSTANCE.isLiveForSelf() && YSChannelManager.INSTANCE.isLiveFor(currentMember.getMember_id())) {
                                    EventBus.getDefault().post(new StartEvent());
                                    return;
                                }

                                // The request goes through the fragment's linkLiveDelegate with
                                // the online count, the viewer's id, the member's role, a fixed 1
                                // and linkValue. Without a delegate, nothing is sent.
                                KuQunChatFragment chatFragment = (KuQunChatFragment) fragment;
                                if (chatFragment.linkLiveDelegate != null)
                                    chatFragment.linkLiveDelegate.dispatchSeatRequest(chatFragment.getOnlineCount(), UserInfoHelper.getUserId(), role, 1, linkValue);
                            }
                        }
                    }
                }
            }
            else if (v.getId() == KuqunResources.IdRes.ty) { //点击财富等级图标
                // The new wealth page closes the card. The older description fragment opens over
                // the card without closing it, and also needs a positive member id.
                if (KuqunUtils.isNewWealthPage()) {
                    if (currentMember != null) {
                        KuqunNavigationUtils.openWealthLevel(currentMember.getMember_id());
                        dismiss();
                    }
                } else {
                    if (currentMember != null && currentMember.getMember_id() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("param_member_id", currentMember.getMember_id());
                        fragment.startFragment(KuqunWealthLevelDescFragment.class, bundle);
                    }
                }
            } else if (v.getId() == KuqunResources.IdRes.Hl) { //点击荣耀等级图标
                // The card closes first. The nobility page opens for the room's anchor, team and
                // group, whoever the card shows.
                dismiss();
                KuqunNavigationUtils.openNobility(GroupStatusManager.getInstance().getAnchorId(),
                    GroupStatusManager.getInstance().getTeamId(),
                    GroupStatusManager.getInstance().getGroupId());
            } else if (v.getId() == KuqunResources.IdRes.sT) {
                // targetUserId is the room the card was opened for. It must be positive and differ
                // from the current group, and the network must be up. That room's chat opens only
                // when confirmExitRoom returns false.
                if (targetUserId <= 0 || targetUserId == GroupStatusManager.getInstance().getGroupId()) {
                    return;
                }
                if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext()))
                    return;
                if(!memberOpHelper.confirmExitRoom(fragment, targetUserId)) {
                    KuqunNavigationUtils.openKuqunChat(fragment, targetUserId, 0, "/群聊页个人信息弹窗");
                }
            } else if (v.getId() == KuqunResources.IdRes.sR) { // 邀请连麦
                // Invite guards, in order, each returning early with its own toast or dialog:
                // network, server-switch dialog, link-apply permission (the third tip is worded
                // for host or manager), live mode 3, link management enabled, not already invited,
                // a free seat, and GameStatusManager.canEnterGame returning false.
                if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext()))
                    return;
                if (SwitchServerUtils.tryShowCutDialog(fragment.getHostContext()))
                    return;
                String []tips = {"正在初始化,请稍后再试", "该用户已经在与主播连麦", KuQunGroupMembersManager.getInstance().isHost() ? "你已关闭了连麦" : "主播暂时关闭了连麦，请稍后再试~"};

                if (!ManageLiveHelper.checkLinkApplyPermission(currentMember.getMember_id(), tips, KuQunGroupMembersManager.getInstance().isHost())) {
                    return;
                }
                if(!GroupStatusManager.getInstance().isLiveMode3()) {
                    KuqunUtils.showToast("当前不支持邀请上麦");
                    return;
                }
                if(!KuQunGroupMembersManager.getInstance().isManageLinkEnabled()) {
                    KuqunUtils.showToast("当前不支持邀请上麦");
                    return;
                }
                // An already invited member also gets the button refreshed, so it shows the
                // invited state from updateInviteButton.
                if (KuQunGroupMembersManager.getInstance().isInvited(currentMember.getMember_id())) {
                    KuqunUtils.showToast("该用户已被邀请");
                    updateInviteButton(currentMember.getMember_id());

                    return;
                }

                // The BI label records whether the inviter is the host or a manager.
                if(KuQunGroupMembersManager.getInstance().isHost()) {
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15078)
                            .setStringVar1("主播"));
                } else {
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15078)
                            .setStringVar1("管理员"));
                }

                String[] fullTips = {"接唱位置已满，暂时无法邀请上麦哦！", "连麦位置已满，暂时无法邀请上麦哦！"};
                // checkLinkSeatAvailable gets two full-seat tips: one for the chorus seats and one
                // for the link seats.
                if (!ManageLiveHelper.checkLinkSeatAvailable(currentMember.getMember_id(), fullTips)) {
                    return;
                }

                if (GameStatusManager.getInstance().canEnterGame(fragment.getHostContext(), true)) {
                    return;
                }

                // LinkProtocol.isEnabled() chooses between the callback protocol and the Rx
                // repository. Both mark the member invited, refresh the button and close the card
                // on success, and on failure show the server message or a generic network toast.
                if (LinkProtocol.isEnabled()) {
                    LinkProtocol.inviteLink(GroupStatusManager.getInstance().getTeamId(), currentMember.getMember_id(), new YSNetCallback<String>() {
                        @Override
                        public void onData(String data) {
                            KuQunGroupMembersManager.getInstance().addInvitedUser(currentMember.getMember_id());
                            updateInviteButton(currentMember.getMember_id());
                            dismiss();
                        }

                        @Override
                        public void onError(Integer integer, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                KuqunUtils.showToast("网络异常，请稍后重试");
                            } else {
                                KuqunUtils.showToast(msg);
                            }

                        }
                    });
                } else {
                    KuqunLiveRepository repo = new KuqunLiveRepository();
                    // The status request runs on the IO scheduler and is observed on the main
                    // thread, because the success path changes views and dismisses the dialog.
                    repo.requestStatusForUser(GroupStatusManager.getInstance().getGroupId(), currentMember.getMember_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<Object>() {

                                @Override
                                public void onNext(Object obj) {
                                    handleStatus((KuqunRequestStatus) obj);
                                }

                                public void handleStatus(KuqunRequestStatus bean) {
                                    // Status 1 is success. Any other status shows the bean's error
                                    // text, or the generic toast when that text is empty.
                                    if (bean.getStatus() == 1) {

                                        KuQunGroupMembersManager.getInstance().addInvitedUser(currentMember.getMember_id());
                                        updateInviteButton(currentMember.getMember_id());
                                        dismiss();
                                    } else {
                                        if (TextUtils.isEmpty(bean.getError())) {
                                            KuqunUtils.showToast("网络异常，请稍后重试");
                                        } else {
                                            KuqunUtils.showToast(bean.getError());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 请求失败
                                    KuqunUtils.showToast("网络异常，请稍后重试");
                                }
                            });
                }
            } else if (v.getId() == KuqunResources.IdRes.th) {
                // Builds a new MemberOpDialogHelper for this member instead of using
                // memberOpHelper, passes dialogSource to it, and leaves the card open.
                MemberOpDialogHelper helper = new MemberOpDialogHelper(fragment);
                helper.setMember(currentMember);
                helper.showMemberDialog(dialogSource);
            } else if (v.getId() == KuqunResources.IdRes.tH) {
                // A non-zero VIP type takes priority. The music-pack bubble shows only for VIP
                // type 0 with a non-zero pack type. When both are zero, no bubble appears.
                if (currentMember.getVipType() != 0) {
                    menuBinder.showBubble(v, "星河乐库SVIP用户");

                } else if (currentMember.getVipType() == 0 && currentMember.getMusicPackType() != 0) {
                    menuBinder.showBubble(v, "星河乐库音乐包用户");

                }

            }
            else if (v.getId() == KuqunResources.IdRes.sX) {
                // sX 在此弹窗内不做处理
            } else if (v.getId() == KuqunResources.IdRes.tI) {
                // Needs network and a live fragment. The BI event depends on whether the card is
                // the viewer's own (inType 1) or someone else's (0). The member card then opens
                // without closing this dialog.
                if (!NetworkUtils.isNetworkAvailableWithContext(getContext())) {
                    return;
                }
                if (!fragment.isAlive()) {
                    return;
                }

                int inType = 0;

                inType = currentMember.getMember_id() == UserInfoHelper.getUserId()?1: 0;

                BiTraceSender.sendBiEvent(new IndexedEvent(getContext(),
                    inType != 0 ? KuqunStatEvents.statMemberCardSelf : KuqunStatEvents.statMemberCardOther));

                AdapterManager.getFactory().getUserAdapter().showMemberCard(fragment, currentMember);
            } else if (v.getId() == KuqunResources.IdRes.tj) { // 加入群聊
                // Needs a live fragment. The card closes before the group entry opens with a fixed
                // origin label.
                if (!fragment.isAlive()) {
                    return;
                }

                dismiss();

                KuqunJoinHelper.showGroupEntry(fragment, "个人卡片鱼团icon");

            } else if (v.getId() == KuqunResources.IdRes.sH) { // 礼物墙
                if (!fragment.isAlive()) {
                    return;
                }
                // The gift wall needs a member with a positive id. Its bundle carries the id,
                // display name and avatar URL under memid, nickname and user_head_url.
                if (currentMember == null || currentMember.getMember_id() <= 0) {
                    return;
                }
                dismiss();

                Bundle bundle = new Bundle();
                bundle.putLong("memid", currentMember.getMember_id());
                bundle.putString("nickname", KuQunMemberHelper.getDisplayName(currentMember, false));
                bundle.putString("user_head_url", currentMember.getImg());
                new GiftWallDialog(fragment, bundle).show();

            } else if (v.getId() == KuqunResources.IdRes.nf) { // 查看粉丝或关注用户列表
                // An Integer tag opens the user list of that type with the binder's member list
                // and keeps the card open. A Boolean tag opens the member's user centre and closes
                // the card. Any other tag does nothing.
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    KuQunNavigator.openUserList(fragment.getActivity(),
                        menuBinder.getMemberList(), currentMember.getMember_id(), (Integer) tag);
                } else if (tag instanceof Boolean) {
                    KuQunNavigator.openUserCenter(fragment, currentMember.getMember_id());
                    dismiss();
                }
            } else if (v.getId() == KuqunResources.IdRes.ti) { // 连续快速点击打开调试日志弹窗
                // Feeds the rapid-click detector. handleRapidClick describes the click counts and
                // what each one opens.
                KuqunChatHeadDialog.this.handleRapidClick();

            } else if (v.getId() == KuqunResources.IdRes.tJ) { // 装扮
                // The dress-up BI event carries int var "1" and the card as its from-page, then
                // the dress-up page opens for the member.
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statDressClick)
                        .setIntVar1("1")
                        .setFromPage("个人弹窗"));
                KuqunNavigationUtils.emptyDelegateLong(fragment, currentMember.getMember_id());
            } else if (v.getId() == KuqunResources.IdRes.tr) { // 点击总星星列
                // Star level for the current group needs a positive group id and a live fragment.
                // The tF branch below opens star level for the member's id instead.
                int gid = GroupStatusManager.getInstance().getGroupId();
                if (gid <= 0 || !fragment.isAlive())
                    return;
                KuqunNavigationUtils.openStarLevel(gid);
                dismiss();
            } else if (v.getId() == KuqunResources.IdRes.tF) { // 点击个人等级星星列
                if (currentMember != null) {
                    KuqunNavigationUtils.openStarLevel(currentMember.getMember_id());
                    dismiss();
                }
            } else if (v.getId() == KuqunResources.IdRes.so) {
                // so 在此弹窗内不做处理
            } else { // 其它情况交给外面处理
                // Ids not handled above go to outerClickListener. sv, sQ and tp first get a stat
                // event stored under tag key RA, and tB gets the member as its plain tag, for the
                // outer listener to read. After that, every such tap except sU closes the card.
                if (v.getId() == KuqunResources.IdRes.sv) {
                    v.setTag(KuqunResources.IdRes.RA, KuqunStatEvents.statSvClick);
                } else if (v.getId() == KuqunResources.IdRes.sQ) {
                    v.setTag(KuqunResources.IdRes.RA, KuqunStatEvents.statSqClick);
                } else if (v.getId() == KuqunResources.IdRes.tp) {
                    v.setTag(KuqunResources.IdRes.RA, KuqunStatEvents.statTpClick);
                } else if (v.getId() == KuqunResources.IdRes.tB) {
                    v.setTag(currentMember);
                }

                outerClickListener.onClick(v);
                if (v.getId() != KuqunResources.IdRes.sU)
                    dismiss();
            }
        }
    };
    /**
     * Host fragment. It supplies the activity and context, is passed to every navigation call, and
     * is read by DialogHandler for the debug dialogs.
     */
    private final DelegateFragment fragment;
    private View.OnClickListener outerClickListener;
    private KuqunChatHeadDialog.DialogHandler handler;
    /**
     * Sliding window of the last seven ti click times in uptime milliseconds, oldest at index 0. A
     * zero slot means no click is recorded there. DialogHandler clears it too.
     */
    long[] clickTimestamps = new long[7]; //记录最近的点击时间
    private final MemberOpDialogHelper memberOpHelper;
    /**
     * Presenter built on menuBinder. It loads follow state and member data and holds the follow
     * state read by the sG branch.
     */
    private KuqunChatHeadPresenter menuController;
    /**
     * Assigned once in the constructor, right after the content view exists. It holds the card's
     * views and button tags.
     */
    @Nonnull
    private UserCardDelegate menuBinder;
    private KuQunMember currentMember;
    /**
     * 0 normal, 1 team, 2 host, 3 battle, as read by the is*Role helpers. showMemberWithSource
     * sets it and may force it back to 0.
     */
    private int source;
    /**
     * Room id the card was opened for. Comparing it with the current group id tells this room
     * apart from another.
     */
    private int targetUserId;
    /**
     * True when the viewer holds a manage role. It is set by updateHeadInfo and gates seat
     * controls on other members' cards.
     */
    private boolean isOwnerCard;
    private boolean selfOnMic;
    private boolean isHeartbeatMode = false;
    private boolean isKtvHost = false;
    private boolean isKtvGuest = false;
    private boolean isKtvSing = false;
    private int seatIndex;
    /**
     * Stays -1 until a KTV setter runs. Mode 1 turns the KTV mic state off and enables guest click
     * reporting.
     */
    private int ktvMode = -1;
    private int battleType;
    private boolean isSelf;
    /**
     * Defaults to 1. Values 3 and 4 change the dress-up links and the footer, and the value goes
     * into each PositionEvent.
     */
    private int dialogSource = 1;
    /**
     * Read only when dismiss() posts its PositionEvent. True means the close came from the mask or
     * from cancel().
     */
    private boolean dismissedByTouch = false;

    public KuqunChatHeadDialog(DelegateFragment fragment, MemberOpDialogHelper helper, View.OnClickListener clickListener) {
        super(fragment.getHostContext());
        // Content and window are set up before the fields, and bind() needs getRootView(), so the
        // binder is created only after initContentView().
        initContentView();
        // The back key does not dismiss the card. A touch outside cancels it, which goes through
        // cancel() and so is reported as a touch close.
        setBackDismissible(false);
        setCanceledOnTouchOutside(true);
        initWindowFlags();
        initBaseListeners();

        this.fragment = fragment;
        this.outerClickListener = clickListener;
        this.memberOpHelper = helper;

        // The handler runs on the main looper and keeps only a weak reference to this dialog.
        handler = new KuqunChatHeadDialog.DialogHandler(this);

        menuBinder = new UserCardDelegate();
        menuBinder.bind(fragment, getRootView(), this.clickListener);

        menuController = new KuqunChatHeadPresenter(menuBinder);
        // dismiss() unregisters from EventBus.getDefault(). Nothing shown here registers the
        // dialog again after a later show().
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Same as the three-argument form, then replaces the default dialogSource of 1.
     */
    public KuqunChatHeadDialog(DelegateFragment fragment, MemberOpDialogHelper helper, View.OnClickListener clickListener,
                               int source) {
        this(fragment, helper, clickListener);
        dialogSource = source;
    }

    @Override
    protected View[] createBottomViews() {
        // Inflates layout ax with no parent as the only bottom view.
        return new View[]{getLayoutInflater().inflate(KuqunResources.LayoutRes.ax, null)};
    }

    /**
     * Returns true, with a toast, when the viewer owns the group during an active cross-battle,
     * the card's member is on mic, and the mic count is 1, so that side would have nobody left on
     * mic. Any other state, including a null member, returns false.
     */
    private boolean checkPkBlocked() {
        if (AcrossBattleManager.instance.isGroupStatusActive() && AcrossBattleManager.instance.isGroupOwner() && currentMember != null && KuQunGroupMembersManager.getInstance().isOnMic(currentMember.getMember_id())) {
            if (KuQunGroupMembersManager.getInstance().getMicCount() == 1) {
                AppContext.showToast("当前正处于PK中，双方至少要有1人在麦上");
                return true;
            }
        }
        return false;
    }

    /**
     * True, with a toast, when the member is matched as the current KTV singer. The tt branch then
     * refuses to open that member's mic.
     */
    private boolean isKtvBlocked(KuQunChatFragment fragment, long memberId) {
        if(KtvRoomUtils.isSingerMatch(fragment, memberId)) {
            KuqunUtils.showToast("K歌中无法进行该操作");
            return true;
        }
        return false;
    }

    private void handleRapidClick() {
        // Only cards of members with a manage role count clicks.
        if (currentMember == null || (!KuQunRoles.hasManageRole(currentMember.getRole())))
            return;

        // Shifts the window left by one and writes the new click at the end. After five clicks
        // each under 400 ms apart, slots 2 to 6 are non-zero and slots 0 and 1 are still zero.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

        long t = clickTimestamps[clickTimestamps.length - 2];

        // 两次点击间隔过长时重新计数
        if (t != 0 && clickTimestamps[clickTimestamps.length - 1] - t >= 400) {
            Arrays.fill(clickTimestamps, 0);
            clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
            return;
        }

        // Seven quick clicks cancel the pending message 1, send source order 0 and clear the
        // window. Six remove the pending message 2 and schedule message 1 (event log) 500 ms
        // later. Five schedule message 2 (debug log) 500 ms later. So stopping after five opens
        // the debug log, and stopping after six opens the event log.
        if (clickTimestamps[0] > 0) {
            handler.removeMessages(1);

            PlayerCommander.sendSourceOrder(0);
            Arrays.fill(clickTimestamps, 0);
            return;
        } else if (clickTimestamps[1] > 0) {
            handler.removeMessages(2);

            handler.sendEmptyMessageDelayed(1, 500);
            return;
        } else if (clickTimestamps[2] > 0) {
            handler.sendEmptyMessageDelayed(2, 500);
            return;
        }

    }

    /**
     * 心动模式
     */
    public void setHostOnly(boolean hostOnly) {
        // Turns on the heartbeat path in the tt branch, in isLinkEnabled and in
        // showMemberWithSource.
        this.isHeartbeatMode = hostOnly;
    }

    /**
     * Both KTV setters write ktvMode, so whichever runs last decides its value.
     */
    public void setKtvHostMode(boolean ktvHost, int mode) {
        this.isKtvHost = ktvHost;
        this.ktvMode = mode;
    }

    public void setKtvGuestMode(boolean ktvGuest, int mode) {
        this.isKtvGuest = ktvGuest;
        this.ktvMode = mode;
    }

    /**
     * DialogHandler calls this to drop messages that arrive after the card has closed.
     */
    private boolean isDialogShowing(){
        return isShowing();
    }

    /**
     * Shows a member without seat controls. Ids of 0 or less are ignored. All six action-button
     * flags are passed as false, and the invite button shows for other members. updateHeadInfo
     * reads source, which this path leaves at its last value (0 on a new dialog).
     */
    public void setMember(KuQunMember member) {
        if (member == null || member.getMember_id() <= 0)
            return;

        menuBinder.showMember(member);
        isSelf = member.getMember_id() == UserInfoHelper.getUserId();

        updateHeadInfo(member, isSelf);

        menuBinder.setTipVisible(false);
        menuBinder.setInviteVisible(!isSelf);
        menuBinder.setActionButtons(false, false, false, false,false,false);
        currentMember = member;

        // Another member's card loads follow state through the presenter. The viewer's own card
        // just shows the follow area.
        if (!isSelf) {
            menuController.loadFollowState(member);
        } else {
            selfOnMic = true;
            menuController.setFollowVisible(true);
        }

        showBadgeItems(member);
        // When isDorvatiaApp() is false, the voice card button's visibility is also checked.
        if (!AppRuntime.isDorvatiaApp()) {
            updateAvatarButton(member);
        }
        menuController.loadMember(member);

        show();
    }

    /**
     * 显示群成员的弹窗
     */
    public void showMemberWithSelf(KuQunMember member, boolean s) {
        showMemberWithSource(member, s ? 1 : 0,
                GroupStatusManager.getInstance().getGroupId(),false);
    }

    /**
     * 显示群成员/连麦成员的弹窗
     */
    public void showMemberWithSource(KuQunMember member, int source, int targetUserId,boolean s) {
        if (member == null || member.getMember_id() <= 0)
            return;

        this.source = source;
        this.targetUserId = targetUserId;
        boolean isAnchor = GroupStatusManager.getInstance().getAnchorId() == member.getMember_id();
        menuController.setChannelId(targetUserId);

        // A host-sourced card for another room is treated as normal. Example: source 2 with
        // targetUserId 55 while the group is 40 becomes source 0.
        if (isHostRole() && this.targetUserId > 0 && this.targetUserId != GroupStatusManager.getInstance().getGroupId()) {
            this.source = 0;
        }

        isSelf = (member.getMember_id() == UserInfoHelper.getUserId());
        // The tip shows only on another member's card who is not the anchor, for normal or battle
        // sources.
        menuBinder.setTipVisible(!isSelf && !isAnchor && (isNormalRole() || isBattleRole()));

        menuBinder.showMember(member);
        updateHeadInfo(member, isSelf);


        // The footer and the @ text hide for any room other than the current one, and for
        // dialogSource 4.
        if (!isCurrentMicTarget() || dialogSource == 4) {
            menuBinder.setFooterVisible(false);
            menuBinder.setAtTextVisible(false);
        }
        // Set before updateSeatMenu, which reads currentMember's id.
        currentMember = member;

        // Seat controls are built for every source except 0, that is team, host and battle.
        if (!isNormalRole()) {
            updateSeatMenu();
        }
        // The invite button shows for another member, outside battle source, when the member is
        // the anchor or the source is not normal.
        menuBinder.setInviteVisible((isAnchor || !isNormalRole()) && !isSelf && !isBattleRole());

        if (!isSelf) {
            menuController.loadFollowState(member);
        } else {
            selfOnMic = true;
            menuController.setFollowVisible(true);
            // Only the viewer's own card passes its id to the presenter.
            menuController.setMemberId(this.currentMember.getMember_id());
        }

        showBadgeItems(member);
        if (!AppRuntime.isDorvatiaApp()) {
           updateAvatarButton(member);
        }
        menuController.loadMember(member);

        //邀请上麦按钮控制逻辑
        if (this.targetUserId == GroupStatusManager.getInstance().getGroupId() && isNormalRole() && !isSelf && KuQunGroupMembersManager.getInstance().isManageLinkEnabled() && GroupStatusManager.getInstance().isLiveMode3()) {
            if (!GroupStatusManager.getInstance().isSpecialCategoryF()) {
                if (!KuQunGroupMembersManager.getInstance().isOnMic(member.getMember_id())) {
                    if (GroupStatusManager.getInstance().getAnchorId() != member.getMember_id()) {
                        updateInviteButton(member.getMember_id());

                        if(KuQunGroupMembersManager.getInstance().isHost()) {
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15077)
                                    .setStringVar1("主播"));
                        } else {
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15077)
                                    .setStringVar1("管理员"));
                        }

                    }
                }

            }
        }

        // Heartbeat mode replaces the other seat UI. The mic shows with its on state from isQuiet,
        // the heartbeat seat button is set, and the action buttons are reset.
        if (isHeartbeatMode) {
            boolean enabled = !HeartBeatManager.instance.getState().isQuiet();
            menuBinder.setMicState(true, enabled);
            menuBinder.setHeartbeatSeatButton();
            menuBinder.resetActionButtons();
        } else {
            // The s flag controls the voice buttons. They are off for the current room or battle
            // type 6, and otherwise on unless the viewer manages the group.
            if (s) {
                if (this.targetUserId == GroupStatusManager.getInstance().getGroupId()) {
                    menuBinder.setExtraButton(false, "", false, "");
                    menuBinder.refreshVoiceButtons(false);
                } else if (isBattleRole() && battleType == 6) {
                    menuBinder.refreshVoiceButtons(false);
                } else {
                    menuBinder.refreshVoiceButtons(!isOwnerCard);
                }
            } else {
                // When several KTV flags are set, later checks win: sing over host over guest. The
                // chosen tag picks the off-seat branch in clickListener.
                if (isKtvHost || isKtvGuest || isKtvSing) { //K歌
                    String offTag = "";
                    if (isKtvGuest) {
                        offTag = "off_seat_for_ktv_room_guest";
                    }
                    if (isKtvHost) {
                        offTag = "off_seat_for_ktv_room_host";
                    }

                    if (isKtvSing) {
                        offTag = "off_seat_for_ktv_room_sing";
                    }

                    menuBinder.setOffSeatTag(true, offTag);
                    // Mic control is shown unless the member is singing. Its state is on unless
                    // ktvMode is 1.
                    boolean enabled = !isKtvSing;
                    menuBinder.setMicState(enabled, ktvMode != 1);

                    View voiceView = menuBinder.getVoiceCardButton();
                    View offSeat  = menuBinder.getOffSeatButton();
                    LinearLayout layout = menuBinder.getActionsLayout();
                    // Puts the voice card button right after the off-seat button. Example: voice
                    // card at 4 and off-seat at 2, so the voice card is removed and added back at
                    // 3.
                    if(voiceView != null && layout != null && offSeat != null) {
                        int src = layout.indexOfChild(voiceView);
                        int dst = layout.indexOfChild(offSeat);
                        if(src != -1 && dst >=0) {
                            layout.removeView(voiceView);
                            layout.addView(voiceView, dst + 1);
                        }
                    }
                }
            }
        }
        show();
    }

    @Override
    public void show() {
        // The dialog opens with its current animations. Style q is set 300 ms later, and only if
        // the activity is not finishing and the card is still showing.
        super.show();
        final Window window = getWindow();

        if(window != null) {
            View rootView = window.getDecorView();
            if(rootView != null) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isValid =
                                fragment != null && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing();
                        if(isValid && isShowing()) {
                            window.setWindowAnimations(KuqunResources.StyleRes.q);
                        }

                    }
                }, 300);
            }
        }

        // Tracked on every show(), including each show from setMember and showMemberWithSource.
        EventTracker.onEvent("ys_usercard_page_show", "1");

    }

    /**
     * Read by the tt battle branch, by updateSeatMenu (type 6 gives no mic control) and by
     * showMemberWithSource (type 6 turns the voice buttons off).
     */
    public void setBattleType(int battleType) {
        this.battleType = battleType;
    }

    /**
     * 显示麦位成员的状态
     */
    private void updateSeatMenu() {
        // Own card: control is allowed when the viewer is link owner, has KTV permission, is a KTV
        // member or is live, and is also in link, or is owner with game entry, or is live. Host
        // source always clears it and gets the exit-game kick instead of off-seat.
        boolean allowControl = false;
        if (isSelf) {
            if (((isLinkOwner() || hasKtvPermission() || isKtvMember() || YSChannelManager.INSTANCE.isLiveForSelf()) && (KuQunGroupMembersManager.getInstance().isInLink(currentMember.getMember_id()) || (isLinkOwner() && GroupStatusManager.getInstance().canEnterGame()) || YSChannelManager.INSTANCE.isLiveForSelf()))) {
                allowControl = true;
            }

            if(isHostRole()) {
                allowControl = false;
            }
            if (allowControl) {
                boolean enabled = isLinkEnabled();
                menuBinder.setMicState(allowControl, enabled);
            } else {
                menuBinder.setMicState(false, false);
            }

            if(isHostRole()) {
                menuBinder.setKickButton(true, true, "exit_game_myself");
                menuBinder.setOffSeatTag(false, "");
            }else {
                menuBinder.setKickButton(false, true, "");

                // The own off-seat button is hidden for an owner who can enter a game and for a
                // live owner.
                boolean kMatch = (isLinkOwner() && GroupStatusManager.getInstance().canEnterGame());
                menuBinder.setOffSeatTag(!kMatch &&  (!YSChannelManager.INSTANCE.isLiveForSelf()), "off_link_myself");
            }

        } else if (!isSelf) {
            boolean isLiveForSelf = YSChannelManager.INSTANCE.isLiveForSelf();
            // Another member's card gets controls when the viewer manages, is live, or is a
            // multi-seat member looking at someone who is neither the anchor nor live. Host source
            // gets the exit-game kick. Battle gets mic control unless the type is 6. Otherwise mic
            // control depends on the member being in link, with off_link_other.
            if (isOwnerCard || isLiveForSelf || (isKtvMember() && (GroupStatusManager.getInstance().getAnchorId() != currentMember.getMember_id() && !YSChannelManager.INSTANCE.isLiveFor(currentMember.getMember_id())))) {
                if(isHostRole()) {
                    menuBinder.setKickButton(true, true, "exit_game_other");
                    menuBinder.setOffSeatTag(false, "");
                } else {
                    if(isBattleRole()) {
                        allowControl = battleType != 6 ? true : false;
                        menuBinder.setOffSeatTag(false, "");
                        menuBinder.setKickButton(false, false, "");
                    } else {
                        allowControl = KuQunGroupMembersManager.getInstance().isInLink(this.currentMember.getMember_id());
                        menuBinder.setKickButton(false, true, "");
                        menuBinder.setOffSeatTag(true, "off_link_other");
                    }

                }
                menuBinder.setMicState(allowControl, isLinkEnabled());
            }else{
                // Without controls, the mic shows as not controllable, and off-seat and kick are
                // hidden.
                menuBinder.setMicState(allowControl, true);
                menuBinder.setOffSeatTag(false, "");
                menuBinder.setKickButton(false, false, "");
            }
        }
    }


    /**
     * 连麦自己是否为房主
     */
    private boolean isLinkOwner() {
        // Whether the viewer is the room host. Used as link ownership throughout this class.
        return KuQunGroupMembersManager.getInstance().isHost();
    }

    /**
     * 开关状态
     */
    private boolean isLinkEnabled() {
        // Works out whether the mic is on for each mode. Heartbeat uses isQuiet, and battle uses
        // seat availability for the member id. The host's own card and a live owner's own seat use
        // the local mic mute. Anything else is on only when getMicState returns 1.
        if (isHeartbeatMode) {
            return !HeartBeatManager.instance.getState().isQuiet();
        } else if (isBattleRole()) {
            return AcrossBattleManager.instance.isSeatStatusAvailable(currentMember.getMember_id());
        } else {
           if(isLinkOwner() && KuQunGroupMembersManager.getInstance().getHostMember() != null && currentMember.getMember_id() == KuQunGroupMembersManager.getInstance().getHostMember().getMember_id()) {
               return !PlayerCommander.isMicMuted();
           } else if(YSChannelManager.INSTANCE.isLiveForSelf() && YSChannelManager.INSTANCE.isLiveFor(currentMember.getMember_id())) {
                return !PlayerCommander.isMicMuted();
           }
            return KuQunGroupMembersManager.getInstance().getMicState(currentMember.getMember_id()) == 1;
        }
    }

    /**
     * 显示头像信息
     */
    private void updateHeadInfo(KuQunMember member, boolean isSelf) {
        // isOwnerCard reflects whether the viewer has a manage role. The forbidden badge shows for
        // an owner or admin viewer, and the last flag passed is true for a normal source.
        KuQunRoles kuqunSelf = KuQunGroupMembersManager.getInstance().getRoleInfo();
        isOwnerCard = kuqunSelf != null && KuQunRoles.hasManageRole(kuqunSelf.role);

        boolean showForbiddenBadge = kuqunSelf != null &&
                (KuQunRoles.isOwnerRole(kuqunSelf.role) || KuQunRoles.isAdminRole(kuqunSelf.role)) ? true : false;
        menuBinder.setFollowVisibility(member, isOwnerCard, showForbiddenBadge, isSelf, source == 0);
    }


    /**
     * 更新按钮状态
     */
    private void updateInviteButton(long userId) {
        // A user not yet invited gets the invite_link button, enabled as isLinkLiveEnabled says.
        // An invited user gets a disabled is_invited button.
        if (!KuQunGroupMembersManager.getInstance().isInvited(userId)) {
            boolean enabled = ManageLiveHelper.isLinkLiveEnabled();
            menuBinder.setExtraButton(true, "抱TA上麦", enabled, "invite_link");
        } else {
            menuBinder.setExtraButton(true, "已邀请上麦", false, "is_invited");
        }
    }

    private boolean isKtvMember() {
        // True in multi-seat mode for team or battle sources.
        return KuQunGroupMembersManager.getInstance().isMultiSeatMode() && (isTeamRole() || isBattleRole());
    }

    private boolean hasKtvPermission() {
        // True only on the viewer's own card while the viewer is in link and the room is in live
        // mode 3, can enter a game, or has an active channel.
        return (GroupStatusManager.getInstance().isLiveMode3() || GroupStatusManager.getInstance().canEnterGame() || YSChannelManager.INSTANCE.isChannelActive()) && isSelf && KuQunGroupMembersManager.getInstance().isInLink(UserInfoHelper.getUserId());
    }

    private void showBadgeItems(final KuQunMember member) {
        // Only members with a manage role get the info and card sections, filled from new empty
        // MemberInfo objects.
        if(member != null && member.getMember_id() > 0 && KuQunRoles.hasManageRole(member.getRole())) {
            menuBinder.showMemberInfo(new MemberInfo());
            menuBinder.showMemberCard(new MemberInfo(), member);
        }
    }

    private void updateAvatarButton(final KuQunMember member) {
        // No voice card button means nothing to do. An invalid member, or a room id of 0 or less,
        // hides it. A managing member in a valid room is checked by the presenter. Other valid
        // members leave it unchanged.
        if(menuBinder.getVoiceCardButton() == null) {
            return;
        }
        if(member != null && member.getMember_id() > 0) {
            if(KuQunRoles.hasManageRole(member.getRole())) {
                int roomId = GroupStatusManager.getInstance().getGroupId();

                if(roomId > 0) {
                    menuController.checkMemberVisibility(member, roomId);
                } else {
                    menuBinder.getVoiceCardButton().setVisibility(View.GONE);
                }
            }

        } else {
            menuBinder.getVoiceCardButton().setVisibility(View.GONE);
        }
    }

    private boolean isNormalRole() {
        return source == 0;
    }

    private boolean isHostRole() {
        return source == 2;
    }

    private boolean isTeamRole() {
         return source == 1;
    }

    private boolean isBattleRole() {
        return source == 3;
    }

    private boolean isCurrentMicTarget() {
        // The card targets the current room only when targetUserId is positive and equals the
        // current group id.
        if (targetUserId <= 0) {
            return false;
        }
        return targetUserId == GroupStatusManager.getInstance().getGroupId();
    }

    /**
     * Marker annotation with no members, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowFromSource {
    }

    @Override
    public void cancel() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunChatHeadDialog", "cancel ");
        }
        // Marks a touch close before super.cancel(), which goes on to dismiss(), so the
        // PositionEvent reports true.
        dismissedByTouch = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Clean-up runs on every call, so each call posts its own PositionEvent. Removing the
        // handler messages stops a pending debug dialog from opening after the close.
        super.dismiss();

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunChatHeadDialog", "dismiss source:" + dialogSource + " isTouchOutside:" + dismissedByTouch);
        }
        EventBus.getDefault().post(new PositionEvent(dialogSource, dismissedByTouch));
        EventBus.getDefault().unregister(this);
        menuController.unsubscribe();
        handler.removeCallbacksAndMessages(null);
    }

    public void onEventMainThread(final UserRecordSnapshot record) {
        // Follow change for the member on the card. Kind 1 means followed. The result goes to the
        // binder and is stored in the presenter, which the sG branch reads through isManager().
        if (currentMember == null || record.getUserid() != currentMember.getMember_id())
            return;

        boolean followed = record.getKind() == 1;

        menuBinder.updateFollowResult(followed, isSelf, currentMember.getGender());

        menuController.setManager(followed);

    }

    /**
     * Refreshes the mic button with the event's count, but only when the event's id matches the
     * card's member.
     */
    public void onEventMainThread(final IdCountEvent event) {
        if (currentMember == null)
            return;
        if (currentMember.getMember_id() != event.id)
            return;

        menuBinder.refreshMicButton(event.count);
    }

    /**
     * A TimedValue event closes the card. A null event is ignored.
     */
    public void onEventMainThread(final TimedValue event) {
        if(event == null) {
            return;
        }
        dismiss();
    }

    /**
     * A MarkerEventH closes the card. A null event is ignored.
     */
    public void onEventMainThread(final MarkerEventH event) {
        if(event == null) {
            return;
        }
        dismiss();
    }

    /**
     * The card closes when the flags carry a host flag while link management is off.
     */
    public void onEventMainThread(final HostRoleFlags flags) {
        if(flags != null) {
            if(flags.hasAnyHostFlag()) {
                if(!KuQunGroupMembersManager.getInstance().isManageLinkEnabled()) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Main-looper handler that keeps only a weak reference, so a delayed message does not keep a
     * closed dialog in memory. Messages for a collected or hidden dialog are dropped. Message 1
     * opens ZegoEventLogDialog and message 2 opens KuqunDebugLogDialog, each after clearing the
     * click window.
     */
    public static class DialogHandler extends Handler {

        private WeakReference<KuqunChatHeadDialog> dialogRef;

        public DialogHandler(KuqunChatHeadDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunChatHeadDialog dialog = dialogRef.get();

            if (dialog == null)
                return;

            if (!dialog.isDialogShowing()) {
               return;
            }

            switch (msg.what) {
                case 1:
                    Arrays.fill(dialog.clickTimestamps, 0);
                    new ZegoEventLogDialog(dialog.fragment).show();
                    break;
                case 2:
                    Arrays.fill(dialog.clickTimestamps, 0);
                    new KuqunDebugLogDialog(dialog.fragment).show();
                    break;
                default:
                    break;
            }
        }
    }
}
