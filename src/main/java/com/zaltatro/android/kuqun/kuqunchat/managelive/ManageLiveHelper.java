/*
 * Static helpers that run the link-mic (seat linking) feature of a group voice room. They check
 * the current user's management rights and the room's state, build request payloads as JSON or
 * Bundles (LinkLiveController.fillRoomIds adds the room ids), and send them through
 * LinkLiveController or LinkProtocol. The pending-request and invited lists live in
 * KuQunGroupMembersManager: methods here reset and refill them from server replies or incoming
 * messages, then post KuqunTypeEvent so views refresh. Several senders hand their work to an Rx io
 * scheduler or to BackgroundExecutor, so they return before the request or player command runs.
 * startLinkAction, startLinkActionForSeat, and so closeLinkMic and syncLinkSeat, all end in
 * startLinkProtocol.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.common.net.YSNetCallback;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveSeatEvent;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.UserCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.AnswerLinkData;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.LinkUserData;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.YSFacade;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 连麦相关拼参数的请求助手，维护其余相关
 */
public class ManageLiveHelper {

    /**
     * 判断连麦管理权限
     */
    private static boolean isLinkManager() {
        // True when the current user is a group manager or the official channel grants manage
        // permission; startLinkAction uses this to pick the action code for the user's own seat.
        if (KuQunGroupMembersManager.getInstance().isManager() || OfficialChannelChecker.hasManagePermission()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 连麦事件统一接口
     */
    public static void sendLinkActionUsers(final long old_master) {
        // Only a manager broadcasts, and at least one of admin management or link management must
        // be enabled; otherwise nothing is built or sent.
        if (!KuQunGroupMembersManager.getInstance().isManager()) {
            return;
        }
        if (!GroupStatusManager.getInstance().isAdminManageEnabled() && !GroupStatusManager.getInstance().isManageLinkEnabled()) {
            return;
        }
        // subscribe() starts the work on an io thread and the mapped result is discarded, so this
        // method returns before the payload is built or sent.
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                long master = old_master;
                // A second gate on the io thread: the send is skipped unless old_master is an
                // admin or link management is enabled.
                if (!KuQunGroupMembersManager.getInstance().isAdmin(master) && !GroupStatusManager.getInstance().isManageLinkEnabled()) {
                    return null;
                }

                // Both lists are read at run time on the io thread; null entries are skipped
                // below, so the arrays can be shorter than the lists.
                List<KuQunMember> list = KuQunGroupMembersManager.getInstance().getPendingMembers();
                List<Long> listLong = KuQunGroupMembersManager.getInstance().getInvitedUserIds();

                // Payload example: one pending member 101, one invited id 202, playback running
                // gives
                // {"requestUsers":[{"id":101}],"invitedUsers":[{"id":202}],"volume":v,"playOrPause":1}.
                JSONObject responseObject = new JSONObject();
                String content;
                try {
                    JSONArray linkUsers = new JSONArray();
                    if (ListUtils.isNotEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            KuQunMember linkMember = list.get(i);
                            if (linkMember != null) {
                                JSONObject item = new JSONObject();
                                item.put("id", linkMember.getMember_id());
                                linkUsers.put(item);
                            }
                        }
                    }
                    JSONArray invitedUsers = new JSONArray();
                    if (ListUtils.isNotEmpty(listLong)) {
                        for (int i = 0; i < listLong.size(); i++) {
                            Long linkUser = listLong.get(i);
                            if (linkUser != null) {
                                JSONObject item = new JSONObject();
                                item.put("id", linkUser);
                                invitedUsers.put(item);
                            }
                        }
                    }

                    responseObject.put("requestUsers", linkUsers);
                    responseObject.put("invitedUsers", invitedUsers);
                    responseObject.put("volume", getVolume());
                    responseObject.put("playOrPause", PlaybackServiceUtil.isPlaying() ? 1 : 0);

                    content = responseObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("linkdev_manage_link", "responseLinkActionUsers content = " + content);
                }

                final int teamId = GroupStatusManager.getInstance().getGroupId();
                int room_id = GroupStatusManager.getInstance().getTeamId();

                // 通知接口控制
                LinkLiveController linkLiveController = new LinkLiveController();
                // The whole object, not the content string, goes to master through a new
                // controller.
                linkLiveController.sendRoomUserCommand(teamId, room_id, master, responseObject);
                return null;
            }
        }).subscribe();
    }

    /**
     * 同步申请列表
     *
     * @param content         申请信息
     * @param request_user_cc 连麦申请用户数
     */
    public static void applyLinkActionData(final String content, final int request_user_cc) {
        // Only users who can manage links apply the synced data; others drop it without refreshing
        // views.
        if (!KuQunGroupMembersManager.getInstance().canManageLink()) {
            return;
        }

        // A positive request count means the message carries the full request list, which replaces
        // the current one; with zero the "list" array is ignored and only the invited toggles
        // apply. Example: request_user_cc 3 resets and refills from "list"; 0 leaves the requests
        // as they were.
        final boolean replace_exist = request_user_cc > 0;
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                if (replace_exist) {
                    // resetLinkMembers clears the link records and puts back the recorded linked
                    // members before the request list is refilled.
                    resetLinkMembers();
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        final JSONObject contentObject = new JSONObject(content);
                        if (replace_exist) {
                            JSONArray list = contentObject.optJSONArray("list");
                            if (list != null && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.optJSONObject(i);
                                    long userId = item.optLong("userId");
                                    KuQunMember member = KuQunMemberHelper.getMember(userId);
                                    KuQunGroupMembersManager.getInstance().updateLinkMember(member);
                                }
                            }
                        }

                        // 邀请数据
                        JSONArray invitedUsers = contentObject.optJSONArray("invitedUsers");
                        if (invitedUsers != null && invitedUsers.length() > 0) {
                            for (int i = 0; i < invitedUsers.length(); i++) {
                                JSONObject item = invitedUsers.optJSONObject(i);
                                long uid = item.optLong("id");
                                // Each listed id toggles: an id already invited is removed and a
                                // new id is added, so an id listed twice in one message ends where
                                // it started.
                                if (KuQunGroupMembersManager.getInstance().isInvited(uid)) {
                                    //  已经存在 删除
                                    KuQunGroupMembersManager.getInstance().removeInvitedUser(uid);
                                } else {
                                    KuQunGroupMembersManager.getInstance().addInvitedUser(uid);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 通知连麦申请，用来更新界面
                KuqunTypeEvent.postTypeOne();
                return null;
            }
        }).subscribe();
    }

    /**
     * 给管理员发连麦申请
     *
     * @param uid         申请用户
     * @param request_act 申请类型，为3时移除邀请记录
     */
    public static void notifyLinkApplyUsers(final long uid, final int request_act) {
        // Act 3 drops the invite record before any of the checks below, so it runs for every
        // caller, manager or not.
        if (request_act == 3) {
            KuQunGroupMembersManager.getInstance().removeInvitedUser(uid);
        }
        if (!KuQunGroupMembersManager.getInstance().isManager()) {
            return;
        }
        if (!GroupStatusManager.getInstance().isLinkLiveOpen()) {
            return;
        }
        if (!KuqunUtils.isLinkSupported()) {
            return;
        }
        // A non-positive uid is never forwarded.
        if (uid <= 0) {
            return;
        }

        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // Recipients are the members with a manager role, gathered only when admin
                // management is enabled, plus the link manager when the room has one.
                List<KuQunMember> list = KuQunGroupMembersManager.getInstance().getAllMembers();
                if (!ListUtils.isNotEmpty(list)) {
                    return null;
                }
                ArrayList<Long> managers = new ArrayList<>();

                if (GroupStatusManager.getInstance().isAdminManageEnabled()) {
                    for (KuQunMember manager : list) {
                        if (manager != null && KuQunRoles.isManagerRole(manager.getRole())) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("linkdev_manage_link", "notifyLinkApplyUsers manager = " + manager.getMember_id() + ", 在线 = " + manager.getStatus());
                            }
                            managers.add(manager.getMember_id());
                        }
                    }
                }

                if (GroupStatusManager.getInstance().hasLinkManager()) {
                    // The link manager's id passes through KuqunUtils.toMemberId before it joins
                    // the list.
                    managers.add(KuqunUtils.toMemberId(GroupStatusManager.getInstance().getLinkManagerId()));
                }

                // With no recipients nothing is forwarded.
                if (ListUtils.isNotEmpty(managers)) {
                    // 转发给管理员
                    Bundle extras = new Bundle();
                    extras.putLong("applyUser", uid);
                    extras.putInt("applyType", request_act);
                    extras.putSerializable("managers", managers);

                    // Room ids go into the same bundle as the applicant, act and manager list
                    // before sendApplyResult.
                    LinkLiveController.fillRoomIds(extras);
                    LinkLiveController liveController = new LinkLiveController();
                    liveController.sendApplyResult(extras);
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * 连麦相关的通知消息统一接口
     */
    public static void handleLinkEvent(final String content) {
        // A manager only, with link live open and supported, and non-empty content; otherwise the
        // message is dropped on the calling thread.
        if (!KuQunGroupMembersManager.getInstance().isManager()) {
            return;
        }
        if (!GroupStatusManager.getInstance().isLinkLiveOpen()) {
            return;
        }
        if (!KuqunUtils.isLinkSupported()) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                try {
                    JSONObject eventResult = new JSONObject(content);
                    int event = eventResult.optInt("event");
                    int eventVal = eventResult.optInt("eventVal");
                    long operatorId = eventResult.optLong("operatorId");

                    // Events from an operator who is not an admin are ignored.
                    if (!KuQunGroupMembersManager.getInstance().isAdmin(operatorId)) {
                        return null;
                    }

                    // Event 1 carries a target user and posts a user event plus a type-two
                    // refresh; events 2 and 3 are seat events with a "num" field, posted only in
                    // seat mode; any other event value posts nothing.
                    if (event == 1) {
                        long targetId = eventResult.optLong("userId");
                        KuqunDataEvent.postUserEvent(event, targetId, eventVal, operatorId);
                        KuqunTypeEvent.postTypeTwo();

                    } else if (event == 2 || event == 3) {
                        if (!GroupStatusManager.getInstance().isSeatMode()) {
                            return null;
                        }
                        int num = eventResult.optInt("num");
                        KuqunDataEvent.postSeatEvent(event, eventVal, num, operatorId);
                    }
                } catch (Exception e) {
                    // Malformed JSON is swallowed and nothing is posted.
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * 播放连麦用户的音频
     */
    public static void playLinkAudio(final long userId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The user's link state is read from the members manager when the task runs on the
                // background thread, not when it is queued.
                PlayerCommander.sendLinkLiveSeat(userId, KuQunGroupMembersManager.getInstance().getLinkState(userId), false);
            }
        });
    }

    /** Stops the own live: the player stops pushing the own stream (reason 1, as the other stops give). */
    public static void stopLive() {
        PlayerCommander.stopPushStream(1);
    }

    /**
     * Stops the linked user's audio: the player drops the user's stream (the counterpart of
     * playLinkAudio).
     */
    public static void stopLinkAudio(final long userId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on BackgroundExecutor, so the removal happens after this method returns.
                PlayerCommander.removeUser(userId);
            }
        });
    }

    /**
     * Records the link stream of {@code userId} as open (state 1) or closed, for a user linked
     * without a request of its own.
     */
    public static void markAutoLinked(long userId, int state) {
        // Any state other than 1 counts as closed.
        KuQunGroupMembersManager.getInstance().setUserLinkOpen(userId, state == 1);
    }

    public static void playLinkAudioForUser(final long userId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike playLinkAudio, sends the fixed value 9 instead of the user's stored link
                // state.
                PlayerCommander.sendLinkLiveSeatDefault(userId, 9);
            }
        });
    }

    /**
     * 判断麦位状态
     */
    public static boolean checkLinkSeatAvailable(long userId, String[] errorMsgs) {
        // A negative index from findSeatIndex means no seat; errorMsgs[1] is shown if non-empty,
        // so errorMsgs needs at least two entries.
        int index = KuQunGroupMembersManager.getInstance().findSeatIndex(userId, 0);
        if (index < 0) {
            if (!TextUtils.isEmpty(errorMsgs[1])) {
                KuqunUtils.showToast(errorMsgs[1]);
            }
            return false;
        }
        return true;
    }

    /**
     * 是否允许连麦
     */
    public static boolean checkLinkApplyPermission(long userId, String[] errorMsgs, boolean ignoreStatus) {
        // Checks run in order: apply allowed (or ignoreStatus) else errorMsgs[0]; already invited
        // gives errorMsgs[1]; link play unavailable gives errorMsgs[2]. Any of the three may be
        // read, so errorMsgs needs three entries, and these toasts are shown without an empty
        // check.
        if (GroupStatusManager.getInstance().isLinkApplyAllowed() || ignoreStatus) {
            if (KuQunGroupMembersManager.getInstance().isInvited(userId)) {
                KuqunUtils.showToast(errorMsgs[1]);
                return false;
            }
        } else {
            KuqunUtils.showToast(errorMsgs[0]);
            return false;
        }
        if (!isLinkLiveEnabled()) {
            KuqunUtils.showToast(errorMsgs[2]);
            return false;
        }
        return true;
    }

    /**
     * 判断连麦玩法是否可用
     */
    public static boolean isLinkLiveEnabled() {
        // The official channel is always enabled; any other room is enabled only when the player's
        // enter mode is 2.
        if (OfficialChannelChecker.isOfficialChannel()) {
            return true;
        }
        if (PlayerCommander.getEnterMode() != 2) {
            return false;
        }
        return true;
    }

    /**
     * 创建连麦消息数据
     */
    public static List<KuqunMsgEntityForUI> buildLinkMessageList(String content, int groupId) {
        // Empty content gives an empty list; otherwise one message of type 163 whose message field
        // is {"content": content}. If building the JSON fails, the entity is still added with its
        // message left unchanged.
        List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
        if (!TextUtils.isEmpty(content)) {
            KuqunMsgEntityForUI msgEntityForUI = KuqunMsgBuilder.getMsgForUI(groupId, 163, 0L);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                msgEntityForUI.message = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(msgEntityForUI);
        }
        return list;
    }

    /***
     * 获取音量
     */
    public static int getVolume() {
        // The volume reported in sendLinkActionUsers comes from the KTV control's default volume.
        return KtvControlHelper.Companion.getDefaultVolume();
    }

    /**
     * 更新麦位状态
     */
    public static void refreshLinkStatus(int seat, int status, boolean isStart) {
        if (isStart) {
            GroupStatusManager.getInstance().hasLinkManager();
        }
        // A negative status skips the report; otherwise reportOnlineBehavior gets status == 0, and
        // only when a VoiceNullHelper instance exists.
        if (status >= 0) {
            if (VoiceNullHelper.hasInstance()) {
                VoiceNullHelper.getInstance().reportOnlineBehavior(status == 0);
            }
        }
    }

    /**
     * 主动刷新申请列表
     */
    public static void refreshLinkMembers(boolean check_api) {
        GroupStatusManager.getInstance().getGroupId();
        GroupStatusManager.getInstance().getTeamId();
        // Managers return here, and so does any call with check_api false; only a non-manager with
        // check_api true requests the list.
        if (KuQunGroupMembersManager.getInstance().isManager() || !check_api) {
            return;
        }
        KuQunGroupMembersManager.getInstance().requestLinkMembers();
    }

    /**
     * 开启或者关闭连麦状态
     *
     * @param live_status 麦位
     * @param isStart     是否开启连麦
     */
    public static void startLinkSeat(int live_status, final boolean isStart) {
        startLinkSeatWithCallback(live_status, isStart, null);
    }

    /**
     * 开启或者关闭连麦状态
     *
     * @param live_status 麦位
     * @param isStart     是否开启连麦
     */
    public static void startLinkSeatWithCallback(int live_status, final boolean isStart, final MessageCallback callback) {
        // Bundle contents: room ids, state 1 to start or 2 to stop, receiverId set to the anchor,
        // and live_seat only when starting.
        Bundle extras = new Bundle();
        LinkLiveController.fillRoomIds(extras);
        // 连麦状态
        extras.putInt("state", isStart ? 1 : 2);
        // 消息接收人
        extras.putLong("receiverId", GroupStatusManager.getInstance().getAnchorId());
        if (isStart) {
            // 麦位
            extras.putInt("live_seat", live_status);
        }
        LinkLiveController liveController = new LinkLiveController();
        // Starting requests the seat list for the given seat; stopping requests the link status;
        // both pass the callback, which may be null.
        if (isStart) {
            // 开启连麦
            liveController.requestSeatList(live_status, extras, callback);
        } else {
            // 关闭连麦
            liveController.requestLinkStatus(extras, callback);
        }
    }

    public static void answerLink(final Bundle extras, final MessageCallback callback) {
        // 连麦应答
        LinkLiveController liveController = new LinkLiveController();
        liveController.answerLinkRequest(extras, new YSNetCallback<AnswerLinkData>() {
            @Override
            public void onData(AnswerLinkData data) {
                // Location stays 0 when data is null; the callback gets the location as a string
                // even when it is 0.
                int location = 0; // 默认值
                if (data != null) {
                    location = data.location;
                }
                LinkLiveController.notifySuccess(callback, String.valueOf(location));
                // The player starts linking only for a positive location, which is written into
                // the caller's extras bundle first.
                if (location > 0) {
                    extras.putInt("live_seat", location);
                    PlayerCommander.startLinkLive(extras);
                }
            }

            @Override
            public void onError(Integer code, String msg) {
                // Errors go to the same callback with the server's message.
                LinkLiveController.notifyFailure(callback, msg);
            }
        }, callback);

    }

    /**
     * 用户连麦事件请求操作
     */
    public static void handleLinkRequest(final KuqunAutoLinkBean bean, final MessageCallback callback) {
        // Type 1 with the protocol enabled answers the invite through LinkProtocol with the team
        // id and 1; every other case sends a seat-operation request with type, seat, the anchor as
        // receiver and the room ids.
        if (bean.type == 1 && LinkProtocol.isEnabled()) {
            // 使用协议接口同意上麦请求
            int teamId = GroupStatusManager.getInstance().getTeamId();
            LinkProtocol.answerInvite(teamId, 1, LinkLiveController.createStringCallback(callback));
        } else {
            // 请求连麦接口
            Bundle extra = new Bundle();
            extra.putInt("type", bean.type);
            extra.putInt("live_seat", bean.liveSeat);
            extra.putLong("receiverId", GroupStatusManager.getInstance().getAnchorId());

            // 房间号
            LinkLiveController.fillRoomIds(extra);
            LinkLiveController liveController = new LinkLiveController();
            liveController.requestSeatOperation(extra, callback);
        }
    }

    /**
     * 用户请求上麦
     */
    public static void startLinkSeatRequest(int live_seat, MessageCallback callback) {
        // Unlike handleLinkRequest, this bundle has no type and no receiverId, only room ids and
        // the seat.
        Bundle extra = new Bundle();
        LinkLiveController.fillRoomIds(extra);
        extra.putInt("live_seat", live_seat);

        LinkLiveController liveController = new LinkLiveController();
        liveController.requestSeatOperation(extra, callback);
    }

    /**
     * 管理员同意或拒绝
     */
    public static void sendLinkControl(final long userId, boolean isAgree) {
        // Uses the event, eventVal and operatorId keys that handleLinkEvent reads: event 1,
        // eventVal 1 to agree, 0 to refuse, and the current user as operator.
        Bundle extras = new Bundle();
        extras.putInt("event", 1);
        extras.putInt("eventVal", isAgree ? 1 : 0);
        extras.putLong("operatorId", UserInfoHelper.getUserId());
        extras.putLong("targetUser", userId);
        extras.putLong("receiverId", GroupStatusManager.getInstance().getAnchorId());
        LinkLiveController.fillRoomIds(extras);
        LinkLiveController liveController = new LinkLiveController();
        liveController.handleEventAction(extras, new MessageCallback() {
            @Override
            public void onMessage(boolean isSuccess, String msg) {
                // Only a failure with a non-empty message shows a toast; success is silent.
                if (!isSuccess && !TextUtils.isEmpty(msg)) {
                    AppContext.showToast(msg);
                }
            }
        });
    }

    /**
     * 发送麦位事件
     */
    public static void sendLinkEvent(final int type, final int eventVal, final int num, long operatorId, long targetUser) {
        // 根据类型调整
        int event = type == 1 ? 2 : 3;
        Bundle extras = new Bundle();
        extras.putInt("event", event);
        extras.putInt("eventVal", eventVal);
        extras.putInt("num", num);
        extras.putLong("operatorId", operatorId);
        extras.putLong("receiverId", GroupStatusManager.getInstance().getAnchorId());
        // 被控制人
        extras.putLong("targetUser", targetUser);
        // 请求连麦接口
        LinkLiveController.fillRoomIds(extras);
        LinkLiveController liveController = new LinkLiveController();
        liveController.handleEventAction(extras, new MessageCallback() {
            @Override
            public void onMessage(boolean isSuccess, String msg) {
                if (!isSuccess && !TextUtils.isEmpty(msg)) {
                    AppContext.showToast(msg);
                }
            }
        });
    }

    /**
     * 获取连麦人列表
     */
    public static void fetchLinkUsers(long master) {
        LinkLiveController liveController = new LinkLiveController();
        UserCallback userCallback = new UserCallback() {
            @Override
            public void onUserResult(boolean isSuccess, LinkUserData obj) {
                // The right to manage links is checked when the reply arrives, not when it is
                // requested. isSuccess is not read: every reply resets the list, which is refilled
                // from obj when present.
                if (!KuQunGroupMembersManager.getInstance().canManageLink()) {
                    return;
                }
                resetLinkMembers();
                if (obj != null) {
                    List<LinkUserData.BaseLinkUser> users = obj.list;
                    if (ListUtils.isNotEmpty(users)) {
                        for (LinkUserData.BaseLinkUser linkUser : users) {
                            KuQunGroupMembersManager.getInstance().updateLinkMember(KuQunMemberHelper.getMember(linkUser.userId));
                        }
                    }
                }
                // 通知接口
                KuqunTypeEvent.postTypeOne();
            }
        };
        liveController.requestLinkUserList(GroupStatusManager.getInstance().getGroupId(), GroupStatusManager.getInstance().getTeamId(), master, userCallback);
    }

    /**
     * 发送连麦异常消息
     *
     * @param userId       用户id
     * @param event        事件标识
     * @param eventVal     事件值
     * @param throwMessage 异常信息
     */
    public static void sendLinkErrorEvent(long userId, int event, int eventVal, String throwMessage) {
        // Carries the user, event, value and error text, plus room ids, to sendErrorMessage.
        Bundle extras = new Bundle();
        extras.putLong("userId", userId);
        extras.putInt("event", event);
        extras.putInt("eventVal", eventVal);
        extras.putString("errorMsg", throwMessage);
        LinkLiveController.fillRoomIds(extras);
        // 请求连麦接口
        LinkLiveController liveController = new LinkLiveController();
        liveController.sendErrorMessage(extras);
    }


    /**
     * 拉取申请列表
     */
    public static void refreshLinkUserList() {
        int roomId = GroupStatusManager.getInstance().getTeamId();
        // No request is made without a positive room id; the list is asked for with the fixed
        // arguments 1 and 100.
        if (roomId <= 0) {
            return;
        }

        LinkProtocol.getApplyList(roomId, 1, 100, new YSNetCallback<LinkUserData>() {
            @Override
            public void onData(LinkUserData data) {
                // Every reply resets the link records, but only a manager refills the list and
                // gets the type-one refresh.
                resetLinkMembers();
                boolean current_role = KuQunGroupMembersManager.getInstance().isManager();
                if (data != null) {
                    List<LinkUserData.BaseLinkUser> users = data.list;
                    if (ListUtils.isNotEmpty(users)) {
                        for (LinkUserData.BaseLinkUser linkUser : users) {
                            if (current_role) {
                                KuQunGroupMembersManager.getInstance().updateLinkMember(KuQunMemberHelper.getMember(linkUser.userId));
                            }
                            // 如果存在自己就通知
                            if (linkUser.userId == YSFacade.refresh()) {
                                EventBus.getDefault().post(new LiveSeatEvent(0));
                            }
                        }
                    }
                }
                // 通知接口
                if (current_role) {
                    KuqunTypeEvent.postTypeOne();
                }
            }

            @Override
            public void onError(Integer code, String msg) {

            }
        });
    }


    /**
     * 收到麦位变化通知
     */
    public static void onLinkSeatChanged(int seat) {
        // The player is told the new seat first, then the seat is synced to the server.
        PlayerCommander.sendMicSeat(seat);

        syncLinkSeat();
    }

    public static void syncLinkSeat() {
        // Skipped when HeartBeatManager reports an admin role and the self user; otherwise the
        // user's own seat, or the default seat when it is not positive, is sent with action 2 and
        // no callback.
        if (HeartBeatManager.instance.isGroupAdminRole() && HeartBeatManager.instance.isSelfUser()) {
            return;
        }
        int seat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(YSFacade.refresh());
        // 没有麦位时使用默认麦位
        if (seat <= 0) {
            seat = KuQunGroupMembersManager.getInstance().getDefaultSeat();
        }
        startLinkActionForSeat(seat, 2, null);
    }

    /**
     * 重新打开麦
     */
    public static void restartLinkSeat(int seat, int roomId) {
        // The player gets mic seat 1 on the background thread before the role check below, so this
        // runs even when the method returns early.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PlayerCommander.sendMicSeat(1);
            }
        });
        if (HeartBeatManager.instance.isGroupAdminRole() && HeartBeatManager.instance.isSelfUser()) {
            return;
        }
        // 默认为自己的麦位
        int liveSeat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(YSFacade.refresh());
        // 没有麦位时使用默认麦位
        if (liveSeat <= 0) {
            liveSeat = KuQunGroupMembersManager.getInstance().getDefaultSeat();
        }
        // Same guard as startLinkProtocol, but with uid 0, action 2 and no callback.
        if (roomId > 0 && liveSeat >= 0) {
            LinkProtocol.sendTargetMikeEvent(0L, roomId, 2, liveSeat, LinkLiveController.createStringCallback(null));
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("zegostart", "房间或座位号为空" + roomId + " " + liveSeat);
            }
        }
    }

    /**
     * 麦位事件操作
     *
     * @param uid   用户id
     * @param eid   麦位id
     * @param index 业务类型
     * @param flag  开关 1为开
     */
    public static void startLinkAction(long uid, int eid, int index, int flag, MessageCallback callback) {
        // Action codes by case: index 1, flag 1, own uid, link manager gives 0x12; own uid, not a
        // manager, gives 0x04; another uid gives 8 (9 when flag is not 1). Index 2 gives 5 or 6,
        // index 3 gives 20. Any other index keeps 0 and is still sent.
        int action = 0;
        if (index == 1) {
            boolean isAlive = flag == 1;
            // 判断是否是自己
            if (uid == YSFacade.refresh()) {
                if (isLinkManager()) {
                    action = isAlive ? 0x12 : 0x11;
                } else {
                    action = isAlive ? 0x04 : 0x03;
                }
            } else {
                action = isAlive ? 8 : 9;
            }
        } else if (index == 2) {
            if (flag == 1) {
                action = 5;
            } else {
                action = 6;
            }
        } else if (index == 3) {
            action = 20;
        }
        startLinkProtocol(uid, eid, action, callback);
    }

    /**
     * 使用麦位号来操作当前直播麦位的自己
     *
     * @param seat   麦位号
     * @param action 动作
     * @param cb     结果回调
     */
    public static void startLinkActionForSeat(final int seat, final int action, final MessageCallback cb) {
        // Passes uid 0 instead of a real user id.
        startLinkProtocol(0L, seat, action, cb);
    }

    /**
     * A member was kicked off the room: it is dropped from the link members and the link views are
     * refreshed.
     */
    public static void onMemberRemoved(long userId) {
        // The member is removed before the type-two refresh so views see the updated list.
        KuQunGroupMembersManager.getInstance().removeLinkMember(userId);
        KuqunTypeEvent.postTypeTwo();
    }

    /**
     * 关闭指定用户的连麦麦克风（用户不在麦位上时不操作）
     */
    public static void closeLinkMic(long userId) {
        int seat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(userId);
        // Only seats above 0 count; index 1 with flag 0 gives action 0x11 or 0x03 for the current
        // user and 9 for anyone else.
        if (seat > 0) {
            startLinkAction(userId, seat, 1, 0, null);
        }
    }

    public static void startLinkProtocol(long uid, int seat, int action, MessageCallback cb) {
        // The room id comes from getTeamId; seat 0 passes the guard, only a negative seat or a
        // room id of 0 or less is logged and dropped.
        final int roomId = GroupStatusManager.getInstance().getTeamId();
        // 判断房间号
        if (roomId > 0 && seat >= 0) {
            LinkProtocol.sendTargetMikeEvent(uid, roomId, action, seat, LinkLiveController.createStringCallback(cb));
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("zegostart", "房间或座位号为空" + roomId + " " + seat);
            }
        }
    }


    /**
     * 重置连麦操作数据
     */
    public static void resetLinkMembers() {
        // clearLinkRecords(true) runs first; clearLinkMembers then puts back the recorded linked
        // members, but only for users who can manage links.
        KuQunGroupMembersManager.getInstance().clearLinkRecords(true);
        clearLinkMembers();
    }

    /**
     * 刷新已记录的连麦成员
     */
    public static void clearLinkMembers() {
        if (!KuQunGroupMembersManager.getInstance().canManageLink()) {
            return;
        }
        List<Long> records = KuQunGroupMembersManager.getInstance().getLinkedMemberIds();
        // Iterates a copy, so the loop does not depend on the manager's list staying unchanged
        // while updateLinkMember runs.
        List<Long> list = new ArrayList<>(records);
        if (ListUtils.isNotEmpty(list)) {
            for (Long uid : list) {
                KuQunGroupMembersManager.getInstance().updateLinkMember(KuQunMemberHelper.getMember(uid.longValue()));
            }
        }
    }
}
