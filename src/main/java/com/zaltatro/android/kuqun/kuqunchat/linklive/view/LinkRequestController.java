/*
 * Runs the link-mic request dialog for a group chat and keeps it in step with request messages.
 * showDialog creates one KuQunMemberDialog lazily. Its callbacks turn a tap on a member into a
 * link request: a seat control through ManageLiveHelper when link mic is off, or an invite through
 * the LinkLiveViewCallback when it is on. handleLinkRequest and onLinkRequestUpdate apply incoming
 * add and remove events to the KuQunGroupMembersManager request list and then refresh the dialog.
 * The request state goes to the callback's setHasLink, and refreshDialog passes false there
 * whenever the group is in a room.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.view;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GroupBattleSettingDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuQunMemberDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;

import java.util.ArrayList;

public class LinkRequestController {
    private KuQunChatFragment fragment;
    private LinkLiveViewCallback callback;
    /**
     * Created on the first showDialog call and reused after that. dismissDialog and
     * updateDialogState do nothing until it exists, and refreshDialog updates it only while it
     * exists and is showing.
     */
    private KuQunMemberDialog requestDialog;

    public LinkRequestController(KuQunChatFragment fragment, LinkLiveViewCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * Only the first call builds the dialog and its callback. Later calls only swap the key
     * listener and push the current room members and request ids.
     */
    public void showDialog(BaseVolumeKeyDialog.VolumeKeyListener listener) {
        if (requestDialog == null) {
            requestDialog = new KuQunMemberDialog(fragment, new KuQunMemberDialog.MemberDialogCallback() {
                @Override
                public void onModeChanged(int mode) {
                    // Mode 1 refreshes the dialog, first marking requests dirty when the link
                    // count is 1 or less. Any other mode shows a network-error toast.
                    if (mode == 1) {
                        if (getLinkMicCount() <= 1) {
                            KuQunGroupMembersManager.getInstance().setRequestDirty(true);
                        }
                        refreshDialog();
                    } else {
                        ToastUtils.showToast(fragment.getHostContext(), "网络异常,请稍后重试");
                    }
                }

                @Override
                public void onMemberJoined(final long memberId) {
                    // The upgrade check also closes the dialog. Link blocking, or canEnterGame
                    // returning true, ends the call silently.
                    if (SwitchServerUtils.blockIfUpgrading(fragment.getHostContext())) {
                        dismissDialog();
                        return;
                    }
                    if (KuqunUtils.isLinkBlocked()) return;
                    if (GameStatusManager.getInstance().canEnterGame(fragment.getHostContext(), true)) return;

                    requestLink(memberId);
                }

                @Override
                public void onMemberLeft(long memberId) {
                    // The stat event depends on the link-mic state, and the same isLinkMicActive
                    // value is passed to the mic controller's removeLink.
                    if(isLinkMicActive()){
                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12783);
                    }else if (KuQunGroupMembersManager.getInstance().isListenOwner()) {
                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15091);
                    }
                    callback.getMicController().removeLink(memberId, isLinkMicActive());
                }

                @Override
                public void onActionClick() {
                    callback.onActionClick();
                }

                // With link mic off and the user not the official owner, a request needs mic
                // management, an empty seat and canInviteLink. Missing mic management ends
                // silently, and each later failure shows its own toast. Any other case takes the
                // invite path in the else branch.
                private void requestLink(long memberId) {
                    if (!isLinkMicActive()
                            && !YSChannelManager.OfficialChannelChecker.isOfficialOwner()) {
                        if (KuQunGroupMembersManager.getInstance().isMicManageable()) {
                            if (KuQunGroupMembersManager.getInstance().hasEmptySeat()) {
                                if (GroupStatusManager.getInstance().canInviteLink()) {
                                    // Listen-owner status counts only in an official room.
                                    boolean isListenerOwner = YSChannelManager.OfficialChannelChecker.isOfficialRoom() &&
                                            KuQunGroupMembersManager.getInstance().isListenOwner();
                                    // Mode 3 sends the control only when the cross-battle check
                                    // allows it. Group battle sends it only for the host or a
                                    // listen owner. Other modes send no control, only the stat
                                    // event below.
                                    if (GroupStatusManager.getInstance().isLiveMode3()) {
                                        if (AcrossBattleUtil.INSTANCE.checkInviteAllowed(true)) {
                                            ManageLiveHelper.sendLinkControl(memberId, true);
                                        }
                                    } else if (GroupStatusManager.getInstance().isGroupBattle()) {
                                        if (KuQunGroupMembersManager.getInstance().isHost() || (isListenerOwner)) {
                                            // With exactly one linked member, an unconfigured
                                            // battle outside official rooms opens the battle
                                            // setting dialog and closes the request dialog instead
                                            // of sending the control.
                                            if (KuQunGroupMembersManager.getInstance().getLinkedMembers().size() == 1) {
                                                if (GroupStatusManager.getInstance().isBattleConfigured() || YSChannelManager.OfficialChannelChecker.isOfficialRoom()) {
                                                    //直接上麦
                                                    ManageLiveHelper.sendLinkControl(memberId, true);
                                                } else {
                                                    //弹窗设置玩法
                                                    GroupBattleSettingDialog settingDialog = new GroupBattleSettingDialog(fragment, memberId);
                                                    settingDialog.setLiveMode(true);
                                                    settingDialog.show4(fragment, true);
                                                    if (requestDialog != null)
                                                        requestDialog.dismiss();
                                                }
                                            } else {
                                                //直接上麦
                                                ManageLiveHelper.sendLinkControl(memberId, true);
                                            }
                                        }
                                    }
                                    // Sent whenever canInviteLink passed, whether or not a control
                                    // was sent.
                                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15090);
                                } else {
                                    fragment.showToast(KuqunResources.StringRes.link_tip_no_permission);
                                }
                            } else {
                                fragment.showToast(KuqunResources.StringRes.link_tip_seat_unavailable);
                            }
                        }
                    } else {
                        // Reached when link mic is active or the user is the official owner.
                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12782);
                        // manNum stays 0 in mode 3 and in ordinary modes and becomes 1 in group
                        // battle. Example: group battle with three linked members calls
                        // inviteLink(id, 1), while mode 3 with invites allowed calls
                        // inviteLink(id, 0).
                        int manNum = 0;
                        if(GroupStatusManager.getInstance().isLiveMode3()){
                            if (!AcrossBattleUtil.INSTANCE.checkInviteAllowed(true))
                                return;
                        }else if (GroupStatusManager.getInstance().isGroupBattle()){
                            // With one linked member and no battle config outside official rooms,
                            // the setting dialog opens and nobody is invited.
                            if (KuQunGroupMembersManager.getInstance().getLinkedMembers().size() == 1) {
                                if (GroupStatusManager.getInstance().isBattleConfigured() || YSChannelManager.OfficialChannelChecker.isOfficialRoom())
                                    manNum = 1;
                                else {
                                    //弹窗设置玩法
                                    new GroupBattleSettingDialog(fragment, memberId).show4(fragment, true);
                                    if (requestDialog != null)
                                        requestDialog.dismiss();
                                    return;
                                }
                            }
                            manNum = 1;
                        }
                        callback.inviteLink(memberId, manNum);
                    }
                }
            });
        }
        requestDialog.setKeyListener(listener);
        updateDialogMembers();
    }

    public void dismissDialog() {
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
    }

    public void refreshDialog() {
        if (requestDialog != null && requestDialog.isShowing()) {
            // Works on a copy of the room member list. The second argument is true when
            // getLinkMicCount is above 1.
            ArrayList<KuQunMember> roomMembers = new ArrayList<>(
                    KuQunGroupMembersManager.getInstance().getRoomMembers());
            ArrayList<Long> requests = KuQunGroupMembersManager.getInstance().getRequestIds();
            requestDialog.updateMembers(roomMembers, getLinkMicCount() > 1, requests, callback.getRoleType());
        }

        // Runs even when the dialog is missing or hidden, reporting false to setHasLink whenever
        // the group is in a room.
        if (GroupStatusManager.getInstance().isInRoom()) {
            onRequestStateChanged(false);
        }
    }

    /**
     * The same update as refreshDialog, but it runs whenever the dialog exists, shown or not, and
     * does not touch setHasLink.
     */
    public void updateDialogMembers() {
        if (requestDialog != null) {
            ArrayList<KuQunMember> roomMembers = new ArrayList<>(
                    KuQunGroupMembersManager.getInstance().getRoomMembers());
            requestDialog.updateMembers(roomMembers, getLinkMicCount() > 1,
                    KuQunGroupMembersManager.getInstance().getRequestIds(), callback.getRoleType());
        }
    }

    //连麦列表变化通知
    public void onLinkRequestUpdate(UserEnterMessage cmdBody) {
        if (cmdBody == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("lisi_link", "updateLinkMicRequestList : " + getLinkMicCount() + ", " + cmdBody.getUserId());
        }

        // Events that arrive outside a room are ignored entirely.
        if (GroupStatusManager.getInstance().isInRoom()) {
            long userId = cmdBody.getUserId();
            // Action 1, or a link count of 1 or less, skips this block, but the user is still
            // removed from the queue below.
            if (cmdBody.getAction() != 1 && getLinkMicCount() > 1) {
                // Captured before the queue removal below.
                boolean isPre = KuQunGroupMembersManager.getInstance().isRequesting(userId);
                // A linked member's event while link mic is on makes the player resend room info.
                if (KuQunGroupMembersManager.getInstance().isLinkedMember(userId)
                        && isLinkMicActive()) {
                    PlayerCommander.sendRoomInfo();
                }
                // The refresh is posted to the UI thread, so it runs after removeFromQueue.
                if (isPre) {
                    fragment.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            refreshDialog();
                        }
                    });
                }
            }
            // 从队列中移除该用户
            KuQunGroupMembersManager.getInstance().removeFromQueue(userId);
        }
    }

    /**
     * 收到连麦情况下用户申请标志
     *
     * @param memberId
     * @param isAdd
     */
    public void handleLinkRequest(final long memberId,
                                  final boolean isAdd, final String kg_group_entry_group_info) {
        // All work is posted to the UI thread, so the request list and the dialog are changed from
        // that thread.
        fragment.postOnUi(new Runnable() {
            @Override
            public void run() {
                if (isAdd) { // 增加申请列表
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("zhangsan",
                                "receiveLinkMicRequest:" + KuqunMsgUtil.parseIdSuffix(kg_group_entry_group_info));
                    }
                    KuQunMember member = KuQunMemberHelper
                            .getMember(memberId);
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("kuqunlinklog", "申请连麦 --- member:" + member);
                    }
                    // On a cache miss the member is added only after the fetch callback, and only
                    // while the fragment is alive. That add then refreshes the dialog itself.
                    if (member == null) { // 需要请求接口填充用户信息
                        KuQunMemberHelper.fetchAndCacheMember(memberId,
                                GroupStatusManager.getInstance().getGroupId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        if (KgLog.isLogEnabled()) {
                                            KgLog.logDebugWithTag("kuqunlink", "需要请求接口填充用户信息后再刷新：" + memberId);
                                        }
                                        if (fragment.isAlive()) {
                                            KuQunMember member1 = KuQunMemberHelper
                                                    .getMember(memberId);
                                            addLinkMember(member1);
                                            refreshDialog();
                                        }
                                    }
                                });
                    } else {
                        addLinkMember(member);
                    }
                    // In mode 3 the parsed entry group suffix is stored for the member on both
                    // paths, without waiting for the fetch.
                    if(GroupStatusManager.getInstance().isLiveMode3()){
                        KuQunGroupMembersManager.getInstance().setEntryGroupInfo(memberId,
                                KuqunMsgUtil.parseIdSuffix(kg_group_entry_group_info));
                    }
                } else {// 申请列表中移除
                    // Removal looks the member up in the cache. A linked member also triggers a
                    // room info resend, and the request state is reported as false.
                    KuQunMember member = KuQunMemberHelper.getMember(memberId);
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("kuqunlinklog", "取消申请连麦 --- member:" + member);
                    }
                    KuQunGroupMembersManager.getInstance().removeRequest(member);
                    if (KuQunGroupMembersManager.getInstance().isLinkedMember(memberId))
                        PlayerCommander.sendRoomInfo();
                    onRequestStateChanged(false);
                }
                //联麦申请状态通知
                ManageLiveHelper.notifyLinkApplyUsers(memberId, isAdd ? 1 : 2);
                // On a cache miss this runs before the fetched member is added, and the fetch
                // callback refreshes again afterwards.
                refreshDialog();
            }
        });
    }

    private void addLinkMember(KuQunMember kuQunMember) {
        // Adds to the manager's request list, then reports true to setHasLink.
        KuQunGroupMembersManager.getInstance().addRequest(kuQunMember);
        onRequestStateChanged(true);
    }

    public void updateDialogState(boolean isOpen) {
        // Applies only while link mic is active and the dialog is showing.
        if (isLinkMicActive() && requestDialog != null && requestDialog.isShowing()) {
            requestDialog.setBottomMenuOpen(isOpen);
        }
    }

    private void onRequestStateChanged(boolean hasLink) {
        callback.setHasLink(hasLink);
    }

    private boolean isLinkMicActive() {
        return KuQunGroupMembersManager.getInstance().isLinkMic();
    }

    /**
     * The count is the callback's getRole value, which the callers here compare with 1.
     */
    private int getLinkMicCount() {
        return callback.getRole();
    }
}
