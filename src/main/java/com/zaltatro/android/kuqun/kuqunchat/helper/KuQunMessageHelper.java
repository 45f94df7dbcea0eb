/*
 * Reacts to chat-room broadcasts by updating shared room state and telling the UI. A JSON
 * group-info update changes the group's name, image and text-chat limit, then posts a rename
 * event. A type-175 message is parsed once into a GroupInfoMessage and passed through a fixed
 * chain of private handlers, each acting only on the item types it checks. The handlers read and
 * change the GroupStatusManager and KuQunGroupMembersManager singletons. They report through
 * EventBus and through the fragment's ListHandler, and tip lists are queued on that handler.
 * Several handlers snapshot flags before changing state and then hand them to computeChangeFlags,
 * so the order of the chain decides what each one sees.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveRoomNameChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MessageListEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostMemberState;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.m.GroupInfoMessage;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunIdPair;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRemoveEvent;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.helper.YSNewEnterRoomMonitor;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuQunMessageHelper {

    /**
     * 处理聊天室更新消息
     */
    public static void handleGroupInfoUpdate(KuqunMsgEntityForUI uiMessage) {
        KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
        String messageStr = uiMessage.message;
        // An empty payload changes nothing; malformed JSON throws at the parse below and is
        // swallowed by the catch, so no field is updated.
        if (TextUtils.isEmpty(messageStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(messageStr);
            // optInt returns 0 when "groupid" is missing, so such a message only applies if the
            // current group id is also 0.
            int groupId = json.optInt("groupid");
            if (groupId == groupInfo.getGroupId()) {
                //修改是否可以发消息等状态
                if (json.has("setting_type") && json.has("setting_value")) {
                    int setting_type = json.optInt("setting_type");
                    int setting_value = json.optInt("setting_value");
                    if (setting_type == 1) {
                        groupInfo.setTextChatLimit(setting_value);
                    }
                }

                String image = json.optString("image");
                String name = json.optString("name");
                // optString yields "" for absent keys, so exactly one event is posted naming
                // whichever of name and image is non-empty; when both are empty nothing changes
                // and no event is posted.
                if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(name)) {
                    groupInfo.setName(name);
                    groupInfo.setGroupImg(image);
                    EventBus.getDefault().post(LiveRoomNameChangedEvent.ofNameAndImage(name, image));
                } else if (!TextUtils.isEmpty(name)) {
                    groupInfo.setName(name);
                    EventBus.getDefault().post(LiveRoomNameChangedEvent.ofName(name));
                } else if (!TextUtils.isEmpty(image)) {
                    groupInfo.setGroupImg(image);
                    EventBus.getDefault().post(LiveRoomNameChangedEvent.ofImage(image));
                }
            }
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * 处理联合直播
     */
    public static void dispatchLiveModeMessage(final KuqunMsgEntityForUI uiMessage, final KuQunChatFragment.ListHandler handler, final KuQunChatFragment fragment) {
        // Only message type 175 is handled here; every other type returns at once.
        if (uiMessage.msgtype != 175) {
            return;
        }
        GroupInfoMessage gInfoMessage = new GroupInfoMessage(uiMessage.message);
        // The handlers run in this order on the same message. Later ones snapshot flags after
        // earlier ones have already changed shared state, so reordering changes which bits they
        // report.
        handleMicStatus(gInfoMessage, handler);
        handleLiveModeSwitch(gInfoMessage, handler);
        handleLiveModeChange(gInfoMessage, handler, fragment);
        handleGroupHostUpdates(gInfoMessage, handler);
        handleRoleFlagUpdate(gInfoMessage, handler);
        handleHostChange(gInfoMessage, handler);
        handlePermissionFlagUpdate(gInfoMessage, handler);
        handleBattlePermissions(gInfoMessage);
    }

    public static void sendStateTipMessage(KuQunChatFragment.ListHandler handler) {
        // Builds a single local tip entry for the current group; its state is 1 while linked live
        // and 0 otherwise, and it is queued through the handler without delay.
        KuqunMsgEntityForUI uiMessage = KuqunChatMsgSender.getMsgForUI(GroupStatusManager.getInstance().getGroupId(), 2147483643, 0);
        uiMessage.setState(GroupStatusManager.getInstance().isLinkedLive() ? 1 : 0);
        ArrayList<KuqunMsgEntityForUI> list = new ArrayList<>(1);
        list.add(uiMessage);
        sendMessageList(list, handler);
    }

    /**
     * 主播直播中收到电话时，提示已替其关麦
     */
    public static void showOwnerCallTips() {
        int groupId = GroupStatusManager.getInstance().getGroupId();
        // Posted through EventBus rather than the ListHandler, so this tip does not need a handler
        // reference.
        KuqunMsgEntityForUI uiMessage = KuqunChatMsgSender.getMsgForUI(groupId, 2147483636, 0);
        EventBus.getDefault().post(new MessageListEvent(uiMessage));
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog", "showOwnerCallTips 主播直播中收到电话，提示已替他关麦");
        }
    }

    public static void sendMessageList(List<KuqunMsgEntityForUI> list, KuQunChatFragment.ListHandler handler) {
        sendMessageListDelayed(list, handler, 0);
    }

    public static void sendMessageListDelayed(List<KuqunMsgEntityForUI> list, KuQunChatFragment.ListHandler handler, long delay) {
        // A list that ListUtils does not report as non-empty is dropped without sending anything.
        if (!ListUtils.isNotEmpty(list)) {
            return;
        }
        // The list object itself becomes msg.obj and is read later on the handler's thread, so
        // callers should not change it after this call.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg2 = 5;
        msg.obj = list;
        // Even with a delay of 0 the list is only enqueued, behind messages already pending, and
        // is not handled synchronously.
        handler.sendMessageDelayed(msg, delay);
    }

    public static void handleMemberStatusMessages(MsgEntity[] msgEntities) {
        if (msgEntities == null || msgEntities.length == 0) return;
        for (MsgEntity msg : msgEntities) {
            if (msg == null) continue;
            // Types 116, 108 and 109 can clear the current host; all other entries are skipped.
            if (msg.msgtype == 116 || msg.msgtype == 108 || msg.msgtype == 109) {
                // If the payload is empty or fails to parse, userId and action keep these defaults
                // of 0.
                long userId = 0;
                int action = 0;
                try {
                    if (!TextUtils.isEmpty(msg.message)) {
                        JSONObject jsonObject = new JSONObject(msg.message);
                        userId = jsonObject.optLong("userid");
                        action = jsonObject.optInt("action");
                    }
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
                if (GroupStatusManager.getInstance().isCurrentHost(userId)) {
                    boolean reset = false;
                    // Types 108 and 109 always reset the host; type 116 resets it only when action
                    // is 0, so 116 with action 1 leaves the host in place.
                    if ((msg.msgtype == 116 && action == 0) || msg.msgtype != 116) {
                        reset = true;
                    }
                    if (reset) {
                        // reset current host if reach condition
                        GroupStatusManager.getInstance().resetHostId();
                        // The reset host is announced with source 3 and change bit 0x0001, the
                        // same source code that handleHostChange uses.
                        EventBus.getDefault().post(new HostRoleFlags(3, 0x0001));
                    }
                }
            }
        }
    }

    /**
     * 分析主持人广播中是否包含房间模式、特权模式以及房间主持人ID的变化。
     *
     * @param isHRoom       是否主持人聊天室
     * @param isMLive       是否管理连接模式
     * @param isPermittedPk 是否可以分配PK位
     * @return 返回值：1为聊天室模式是否变化；2为是否具备管理连接（是管理连接的特权）；4为PK位是否可以分配
     */
    public static int computeChangeFlags(boolean isHRoom, boolean isMLive, boolean isPermittedPk) {
        // The parameters are values captured before a state change, and each is compared with the
        // value GroupStatusManager holds now. Example: if room mode and battle permission changed
        // but manage permission did not, the result is 0x01 | 0x04 = 5.
        int retVal = 0x00;
        // detect room mode
        if (isHRoom != GroupStatusManager.getInstance().isHostRoom()) {
            // Plain assignment is enough here because retVal is still 0.
            retVal = 0x01;
        }
        // detect manage live state
        if (isMLive != GroupStatusManager.getInstance().canManage()) {
            retVal |= 0x02;
        }
        // detect battle state
        if (isPermittedPk != GroupStatusManager.getInstance().canBattle()) {
            retVal |= 0x04;
        }
        return retVal;
    }

    /**
     * 处理信息类型为展示行为提示的消息
     *
     * @param fragment    聊天室 fragment 对象
     * @param msgEntities 消息实体数组
     */
    public static void handleActionTipMessages(KuQunChatFragment fragment, KuQunChatFragment.ListHandler handler, MsgEntity[] msgEntities) {
        if (!ListUtils.isNotEmpty(msgEntities)) {
            return;
        }
        int currentGroupId = GroupStatusManager.getInstance().getGroupId();
        for (MsgEntity msg : msgEntities) {
            // Only non-null type-178 entries with a non-empty payload are processed.
            if (msg == null || TextUtils.isEmpty(msg.message) || msg.msgtype != 178) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.message);
                int groupId = jsonObject.optInt("groupid");
                // Acts only when the group is compatible with the current one and the anchor is
                // online. Action 1 adds a tip entity, while message 37 is posted for every
                // matching entry whatever its action.
                if (KuqunMsgUtil.isCompatibleType(groupId, currentGroupId) && fragment.isAnchorOnline) {
                    int action = jsonObject.optInt("action");
                    if (action == 1) {
                        final String tip = fragment.getResources().getString(KuqunResources.StringRes.kuqun_action_tip);
                        fragment.postEntityMessage(new TipInfo("", tip));
                    }
                    fragment.postMessage(handler.obtainMessage(37));
                }
            } catch (Exception e) {
                // A bad payload is printed and the loop moves on to the next entry.
                e.printStackTrace();
            }
        }
    }

    private static void handleMicStatus(GroupInfoMessage groupInfoMessage, KuQunChatFragment.ListHandler handler) {
        // The manager flag is read once; managers skip the item-type-2 handling below entirely.
        boolean isEnabled = KuQunGroupMembersManager.getInstance().isManager();
        //判断用户 是否为 直播间 的房间管理员 是不处理 175 加减麦位提示的。
        if (groupInfoMessage.hasItemType(2)) {
            if (!isEnabled) {
                // The item's value goes both to the list handler as message 29 with arg1 1 and to
                // the player.
                int micSeat = groupInfoMessage.getItemValue2();
                handler.obtainMessage(29, 1, 0, micSeat).sendToTarget();
                PlayerCommander.sendMicSeat(micSeat);
            }
        }
    }

    private static void handleLiveModeSwitch(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler) {
        if (gInfoMessage.hasItemType(8)) {
            int lGroupId = GroupStatusManager.getInstance().getGroupId();
            int lOperation = gInfoMessage.getItemValue8();
            KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
            // A null role info counts as not admin.
            boolean isAdmin = (roles != null && KuQunRoles.isAdminRole(roles.role));
            // Operations 1 and 2 switch the manage-link bit on (1) or off (2). Operations 3 and 4
            // are delegated with the message's member id as the manager and its user id as the
            // link member. Any other value is ignored.
            switch (lOperation) {
                case 1:
                case 2:
                    GroupStatusManager.getInstance().updateManageLinkBit(lOperation == 1);
                    // Non-managers get the link closed and a ManageLiveChangedEvent; managers
                    // instead store the new setting and notify the handler with message 29, arg1
                    // 0x0002 and the operation as obj.
                    if (!KuQunGroupMembersManager.getInstance().isManager()) {
                        PlayerCommander.sendLinkCloseOrder();
                        EventBus.getDefault().post(new ManageLiveChangedEvent());
                    } else {
                        KuqunPreference.setManageLink(lOperation == 1);
                        handler.obtainMessage(29, 0x0002, 0, lOperation).sendToTarget();
                    }
                    // Only admins also get the item's text shown as tip messages.
                    if (isAdmin) {
                        sendMessageList(ManageLiveHelper.buildLinkMessageList(gInfoMessage.getItemText(8), lGroupId), handler);
                    }
                    break;
                case 3:
                case 4:
                    handleManageOperation(gInfoMessage.getMemberId(), gInfoMessage.getUserId(), lOperation, handler);
                    break;
            }
        }
    }

    private static void handleLiveModeChange(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler, KuQunChatFragment fragment) {
        boolean needRefreshAll = false;
        boolean refreshWithoutHeartBeat = false;
        boolean isEnabled = KuQunGroupMembersManager.getInstance().isManager();
        // Message 43 is sent for every 175 message, even one without item type 3.
        Message.obtain(handler, 43).sendToTarget();
        if (gInfoMessage.hasItemType(3)) {
            // The old mode is read before setLiveMode, and the new one is read back from the
            // manager afterwards, so the comparisons below use the value the manager actually
            // holds.
            int oldLiveMode = GroupStatusManager.getInstance().getLiveMode();
            int liveMode = gInfoMessage.getItemValue3();
            GroupStatusManager.getInstance().setLiveMode(liveMode, false);
            YSNewEnterRoomMonitor.updateLiveMode(liveMode);
            int newLiveMode = GroupStatusManager.getInstance().getLiveMode();
            // Whether the game type was 8 must be captured before it is cleared to 0 on the next
            // line. Only the type-8 branch sets a game type again, through applyBattleState.
            boolean isPreE = GroupStatusManager.getInstance().isGameType8();
            GroupStatusManager.getInstance().setGameType(0);
            int gameType = gInfoMessage.getGameType();
            boolean isAcrossBattleStartOrEnd = false;
            if (liveMode == 3) {
                GroupStatusManager.getInstance().setLinkState(gInfoMessage.getGameFrdMode());
                boolean isBattle = (gInfoMessage.getGameWarfare() == 1);
                // True when the battle flag in the message differs from the current battle state,
                // which must be read before setBattleState overwrites it below.
                isAcrossBattleStartOrEnd = isBattle != GroupBattleUtils.isBattleOn();
                refreshWithoutHeartBeat |= isAcrossBattleStartOrEnd;
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("handleLiveModeChange", "多人交友，是否为团战模式:" + isBattle);
                }
                GroupStatusManager.getInstance().setBattleState(isBattle ? 1 : 0);
                // For game type 1, the sub-mode refresh flag is kept only for a link anchor, and a
                // full refresh is always requested.
                if (gameType == 1) {
                    // self 连麦主播时 才刷新 全员
                    if (!GroupStatusManager.getInstance().isLinkAnchor()) {
                        refreshWithoutHeartBeat = false;
                    }
                    GroupStatusManager.getInstance().setManagePermission(true);
                    HeartBeatManager2.instance.parseHeartBeatStart(gInfoMessage.getGameInfo(), fragment);
                    needRefreshAll = true;
                } else if (gameType == 8) {
                    // When game type 8 begins, a sub-mode refresh is requested and a full refresh
                    // happens only if the live mode changed. When it was already 8, a full refresh
                    // is forced. Seats are reset whenever a full refresh is chosen.
                    if (!isPreE) {
                        refreshWithoutHeartBeat = true;
                        needRefreshAll = (oldLiveMode != newLiveMode);
                    } else {
                        needRefreshAll = true;
                    }
                    if (needRefreshAll) KuQunGroupMembersManager.getInstance().resetAllSeats();

                    GroupInfoMessage.GroupInfoItem item = gInfoMessage.getGameItem();
                    KuQunMultiLiveSeatInfo info = new KuQunMultiLiveSeatInfo();
                    // Player info is recorded only for a positive user id, but seat assignment,
                    // game id handling and battle state are applied in all cases.
                    if (item.getUserId() > 0) {
                        KuQunMember member = new KuQunMember(item.getUserId());
                        member.setImg(item.img);
                        member.setNick_name(item.nickname);
                        info.updateMember(item.getUserId(), member);
                        info.setState(AcrossBattleManager.instance.getMySeatIndex());
                        AcrossBattleManager.instance.setPlayerInfo(info);
                    }
                    AcrossBattleManager.instance.assignSelfSeat(item.flag == 1, item.groupId);
                    AcrossBattleUtil.INSTANCE.handleGameId(item.gameId);
                    applyBattleState(oldLiveMode, gameType);
                    EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.AnchorPkGameEvent());
                } else {
                    needRefreshAll = true;
                }
                // 连麦中、非管理员且非连麦主播的麦上用户，追加状态提示
                if (GroupStatusManager.getInstance().isLinkedLive() && !isEnabled && !GroupStatusManager.getInstance().isLinkAnchor()) {
                    if (KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
                        sendStateTipMessage(handler);
                    }
                }
            } else {
                // Leaving mode 3 clears the link state and always requests a full refresh. The
                // heartbeat managers are checked and reset only when manage permission is held.
                GroupStatusManager.getInstance().setLinkState(0);
                if (GroupStatusManager.getInstance().hasManagePermission()) {
                    HeartBeatManager2.instance.checkHeartBeatOnEnter();
                    HeartBeatManager.instance.reset();
                }
                // A user who is enabled but not a manager gets user order 2 sent for their own id.
                if (!isEnabled && GroupStatusManager.getInstance().isEnabled()) {
                    PlayerCommander.sendUserOrder(UserInfoHelper.getUserId(), 2);
                }
                needRefreshAll = true;
            }
            // Non-managers without battle permission, and full-mode game types, keep the branch's
            // decision, except that staying in mode 3 with a sub-mode refresh pending skips the
            // full refresh.
            if ((!isEnabled && !GroupStatusManager.getInstance().canBattle())
                    || AcrossBattleUtil.isFullMode(gameType)) {
                // 前后均为多人模式且已需单独刷新子模式时，不刷新整个播放器
                if (oldLiveMode == 3
                        && newLiveMode == 3
                        && refreshWithoutHeartBeat) {
                    needRefreshAll = false;
                }
            } else {
                // Otherwise the branch's decision is overridden: a full refresh happens only when
                // the mode changed. For example, a manager staying in mode 3 with game type 1 gets
                // no full refresh even though that branch asked for one.
                needRefreshAll = (oldLiveMode != newLiveMode);
                if (needRefreshAll) {
                    KuQunGroupMembersManager.getInstance().resetAllSeats();
                    if (!GroupStatusManager.getInstance().isLiveMode3()) {
                        // The anchor bundle is sent while linked members still exist; it must come
                        // before clearLinkers empties the list that this size check reads.
                        if (isEnabled && KuQunGroupMembersManager.getInstance().getLinkedMembers().size() > 0) {
                            Bundle roomInfoBundle = new Bundle();
                            LinkLiveController.fillRoomIds(roomInfoBundle);
                            PlayerCommander.sendAnchorBundle(true, roomInfoBundle, 0);
                        }
                        KuQunGroupMembersManager.getInstance().clearLinkers();
                        KuQunGroupMembersManager.getInstance().refreshLinkList();
                    }
                }
            }
            // A full refresh sends room info and message 30 carrying liveMode. Otherwise a
            // sub-mode refresh sends message 36 with arg1 1 when a battle started or ended. The
            // two are never both sent.
            if (needRefreshAll) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("torahlogh", "handleLiveModeChange --- 175消息，刷新（单双人、多人）模式:");
                }
                PlayerCommander.sendRoomInfo();
                handler.obtainMessage(30, liveMode).sendToTarget();
            } else if (refreshWithoutHeartBeat) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("torahlogh", "handleLiveModeChange --- 175消息，需要刷新多人子模式:");
                }
                Message hbmsg = handler.obtainMessage(36);
                hbmsg.arg1 = isAcrossBattleStartOrEnd ? 1 : 0;
                hbmsg.sendToTarget();
            }
            // The song removal event, the battle refresh for game type 8 and the rank-type reset
            // apply to every item-type-3 message, whatever refresh was chosen.
            EventBus.getDefault().post(new SongRemoveEvent());
            if (GroupStatusManager.getInstance().isGameType8()) {
                AcrossBattleUtil.INSTANCE.refreshBattleState(GroupStatusManager.getInstance().getGroupId());
            }
            GroupStatusManager.getInstance().setRankType(0);
        }
    }

    private static void handleGroupHostUpdates(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler) {
        List<GroupInfoMessage.GroupInfoItem> gith = gInfoMessage.getTypeTenItems();
        if (!ListUtils.isNotEmpty(gith)) {
            return;
        }
        for (GroupInfoMessage.GroupInfoItem gii : gith) {
            // Host-room state is snapshotted for each item before resetHostId may change it, so
            // bit 0x01 reflects only this item's effect.
            boolean isHRoom = GroupStatusManager.getInstance().isHostRoom();
            boolean isPermittedPk = false;
            boolean isHost = (gii.getStatus() == 1);
            // For the current host, battle permission is read before any reset, and a status other
            // than 1 clears the host id.
            if (GroupStatusManager.getInstance().isCurrentHost(gii.getUserId())) {
                isPermittedPk = GroupStatusManager.getInstance().canBattle();
                if (!isHost) {
                    // restore to default state while permission banned
                    GroupStatusManager.getInstance().resetHostId();
                }
            }
            // Bit 0x04 is set whenever the current host had battle permission, not only on a
            // change. For example, a current host losing status with battle permission starts from
            // bits 0x04.
            int bits = isPermittedPk ? 0x04 : 0;
            // Bit 0x02 is set, and the stored flag is updated, only when the item is about the
            // current user and their manage state actually flips.
            if (gii.getUserId() == UserInfoHelper.getUserId() && isHost != KuQunGroupMembersManager.getInstance().isManageEnabled()) {
                //只有当前用户 身份状态发生改变 才发送 isHostFlag 监听
                bits |= 0x02;
                //将最新的身份状态 设置给 当前用户
                KuQunGroupMembersManager.getInstance().setManageEnabled(isHost);
            }
            if (isHRoom != GroupStatusManager.getInstance().isHostRoom()) {
                bits |= 0x01;
            }
            EventBus.getDefault().post(new HostRoleFlags(1, bits));
            // The item's text is shown to managers and to the affected user only.
            if (KuQunGroupMembersManager.getInstance().isManager() || (gii.getUserId() == UserInfoHelper.getUserId())) {
                List<KuqunMsgEntityForUI> msgEntityForUIS = ManageLiveHelper.buildLinkMessageList(gii.getText(), GroupStatusManager.getInstance().getGroupId());
                sendMessageList(msgEntityForUIS, handler);
            }
            // Every item with a status other than 1 announces that member as no longer host.
            if (!isHost) {
                EventBus.getDefault().post(new HostMemberState(false, new KuQunMember(gii.getUserId())));
            }
        }
    }

    private static void handleRoleFlagUpdate(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler) {
        if (gInfoMessage.hasItemType(11)) {
            int bits;
            boolean isHRoom = GroupStatusManager.getInstance().isHostRoom();
            // save role flags
            boolean isMLive = GroupStatusManager.getInstance().canManage();
            boolean isPermittedPk = GroupStatusManager.getInstance().canBattle();
            // The three flags above are snapshotted first so that computeChangeFlags reports
            // exactly what this host-mode reset changed; if only the host-room state flips, the
            // bits are 0x01.
            GroupStatusManager.getInstance().resetHostMode(gInfoMessage.getItemValue11() == 1);
            // Tips go only to managers or to users with manage enabled.
            if (KuQunGroupMembersManager.getInstance().isManager() || KuQunGroupMembersManager.getInstance().isManageEnabled()) {
                List<KuqunMsgEntityForUI> msgEntityForUIS = ManageLiveHelper.buildLinkMessageList(gInfoMessage.getItemText(11), GroupStatusManager.getInstance().getGroupId());
                sendMessageList(msgEntityForUIS, handler);
            }
            bits = computeChangeFlags(isHRoom, isMLive, isPermittedPk);
            EventBus.getDefault().post(new HostRoleFlags(2, bits));
        }
    }

    private static void handleHostChange(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler) {
        if (gInfoMessage.hasItemType(12)) {
            boolean isHRoom = GroupStatusManager.getInstance().isHostRoom();
            // save role flags
            boolean isMLive = GroupStatusManager.getInstance().canManage();
            boolean isPermittedPk = GroupStatusManager.getInstance().canBattle();
            GroupInfoMessage.GroupInfoItem item = gInfoMessage.getItem12();
            boolean isHost = (item.getStatus() == 1);
            // A status other than 1 stores host id 0.
            long userId = isHost ? item.getUserId() : 0;
            GroupStatusManager.getInstance().setHostId2(userId);
            int flags = computeChangeFlags(isHRoom, isMLive, isPermittedPk);
            EventBus.getDefault().post(new HostRoleFlags(3, flags));
            final int currentGropId = GroupStatusManager.getInstance().getGroupId();
            // The host-change text is shown to every user, not only managers.
            List<KuqunMsgEntityForUI> msgEntityForUIS = ManageLiveHelper.buildLinkMessageList(item.getText(), currentGropId);
            sendMessageList(msgEntityForUIS, handler);
            // When the current user has just become host, the link user list for the anchor is
            // fetched again.
            if (isHost && userId == UserInfoHelper.getUserId()) { // sync link user list
                ManageLiveHelper.fetchLinkUsers(GroupStatusManager.getInstance().getAnchorId());
            }
        }
    }

    private static void handlePermissionFlagUpdate(GroupInfoMessage gInfoMessage, KuQunChatFragment.ListHandler handler) {
        if (gInfoMessage.hasItemType(13)) {
            boolean isHRoom = GroupStatusManager.getInstance().isHostRoom();
            // save role flags
            boolean isMLive = GroupStatusManager.getInstance().canManage();
            boolean isPermittedPk = GroupStatusManager.getInstance().canBattle();
            GroupInfoMessage.GroupInfoItem item = gInfoMessage.getItem13();
            boolean isEnabled = (item.getStatus() == 1);
            // The permission is enabled only for status 1, and the change bits are posted with
            // source 4.
            GroupStatusManager.getInstance().resetHostPermission(isEnabled);
            int flags = computeChangeFlags(isHRoom, isMLive, isPermittedPk);
            EventBus.getDefault().post(new HostRoleFlags(4, flags));
            // Only managers see this permission tip.
            if (KuQunGroupMembersManager.getInstance().isManager()) {
                int currentGropId = GroupStatusManager.getInstance().getGroupId();
                List<KuqunMsgEntityForUI> msgEntityForUIS = ManageLiveHelper.buildLinkMessageList(item.getText(), currentGropId);
                sendMessageList(msgEntityForUIS, handler);
            }
        }
    }

    private static void handleBattlePermissions(GroupInfoMessage gInfoMessage) {
        // Items 15 and 16 are handled independently, and either may be absent.
        if (gInfoMessage.hasItemType(15)) {
            int type15Value = gInfoMessage.getItemValue(15);
            GroupStatusManager.getInstance().getGroupInfo().setBattlePermission(type15Value);
        }
        if (gInfoMessage.hasItemType(16)) {
            int type16Value = gInfoMessage.getItemValue(16);
            // Value 1 grants heartbeat permission, and any other value revokes it.
            GroupStatusManager.getInstance().setHeartBeatPermission(type16Value == 1);
        }
    }

    private static void applyBattleState(int lastMode, int newGameType) {
        // Sets the PK state to 1 and the given game type, then syncs link seats against the live
        // mode that was in effect before this message.
        GroupStatusManager.getInstance().setPkState(1);
        GroupStatusManager.getInstance().setGameType(newGameType);
        AcrossBattleUtil.syncLinkSeats(lastMode);
    }

    public static void handleManageOperation(long managerId, long linkMemberId, int action, KuQunChatFragment.ListHandler handler) {
        int currentGroupId = GroupStatusManager.getInstance().getGroupId();
        // Link-manager status decides who sees the effects of each action.
        final boolean isEnabled = KuQunGroupMembersManager.getInstance().isLinkManager();
        // For action 3, link managers drop the member unless they issued the operation themselves,
        // and the affected user gets a KuqunIdPair event with both ids.
        if (action == 3) {
            if (isEnabled && managerId != UserInfoHelper.getUserId()) {
                KuQunGroupMembersManager.getInstance().removeLinkMember(linkMemberId);
            }
            if (linkMemberId == UserInfoHelper.getUserId()) {
                EventBus.getDefault().post(new KuqunIdPair(managerId, linkMemberId));
            }
        } else {
            // For any other action only link managers react, and only for a member they invited. A
            // missing display name falls back to the member id in the refusal tip.
            if (isEnabled) {
                if (!KuQunGroupMembersManager.getInstance().isInvited(linkMemberId)) {
                    return;
                }
                String name = KuQunMemberHelper.getDisplayName(KuQunMemberHelper.getMember(linkMemberId));
                name = TextUtils.isEmpty(name) ? String.valueOf(linkMemberId) : name;
                List<KuqunMsgEntityForUI> msgEntityForUIS = ManageLiveHelper.buildLinkMessageList(name + "拒绝了上麦邀请", currentGroupId);
                sendMessageList(msgEntityForUIS, handler);
            }
        }
    }

}
