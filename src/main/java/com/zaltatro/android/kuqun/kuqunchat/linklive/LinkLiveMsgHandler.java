/*
 * Decodes JSON link-live push messages and routes each one to a handler by its cmd field, after
 * checking the room id against the current group. Handlers forward to the MsgListCallback2
 * listener, call static helpers such as ManageLiveHelper and PlayerCommander, or show a toast.
 * Several of them act only when the current user is the host or has the mic enabled. The listener
 * is shared state: clearListener nulls it, and every handler returns early once it is gone. A
 * pending flag keeps this handler to one record-audio permission request at a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunTypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback2;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionDialogHelper;
import com.zaltatro.yusheng.allinone.YSFacade;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LinkLiveMsgHandler {

    /**
     * Values matched against the JSON cmd field in handleMessage.
     */
    private static final int CMD_MUTE_USER = 101;
    private static final int CMD_UNMUTE_USER = 102;
    private static final int CMD_KICKED_OFF = 107;
    private static final int CMD_ALLOCATE_SEAT = 116;
    private static final int CMD_START_LINK_LIVE = 103;
    private static final int CMD_LINK_STATE_SYNC = 113;
    private static final int CMD_MANAGE_NOTICE = 110;
    private static final int CMD_ERROR_MSG = 111; // 错误提示
    private static final int CMD_HANDLE_AUTO_LINK = 104;
    private static final int CMD_ACCEPT_AUTO_LINK = 105;
    private static final int CMD_MUTE_EVENT = 112;

    private MsgListCallback2 listener;
    /**
     * Set while a permission request is outstanding and cleared in both the granted and denied
     * callbacks, so repeated start or accept messages don't stack requests.
     */
    private boolean recordPermissionPending;

    public LinkLiveMsgHandler(MsgListCallback2 listener) {
        this.listener = listener;
    }

    /**
     * After this, every handler returns without acting, including the main-thread callback posted
     * by handleLinkStart.
     */
    public void clearListener() {
        listener = null;
    }

    public void handleMessage(int msgType, String message) {
        // Empty payloads are dropped; any JSON or handler exception below is caught and printed,
        // so a malformed message is simply ignored.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            int roomId = json.optInt("roomId");
            json.optInt("fxRoomId");
            // A missing roomId reads as 0 and is rejected, as is any room other than the current
            // group.
            if (roomId == 0 || roomId != GroupStatusManager.getInstance().getGroupId()) { //校验群id
                return;
            }
            int cmd = json.optInt("cmd");
            // 该消息类型下不处理的命令码
            if (msgType == 305801) {
                // For message type 305801, cmds 101, 102, 103 and 105 are ignored; all other cmds
                // dispatch as usual.
                if (cmd == CMD_MUTE_USER || cmd == CMD_UNMUTE_USER || cmd == CMD_START_LINK_LIVE || cmd == CMD_ACCEPT_AUTO_LINK) {
                    return;
                }
            }
            long userId = json.optLong("userId");
            switch (cmd) {
                case CMD_MUTE_USER:
                    handleSeatAllocated(json, userId);
                    break;
                case CMD_UNMUTE_USER:
                    handleUserLinkStop(userId);
                    break;
                case CMD_KICKED_OFF:
                    handleUserKicked(userId);
                    break;
                case CMD_HANDLE_AUTO_LINK:
                    handleManageAction(json, userId);
                    break;
                case CMD_ACCEPT_AUTO_LINK:
                    handleAcceptAutoLink(json, userId);
                    break;
                case CMD_MUTE_EVENT:
                    handleMuteEvent(json);
                    break;
                case CMD_START_LINK_LIVE:
                    handleLinkStart(json);
                    break;
                case CMD_LINK_STATE_SYNC:
                    handleLinkStateSync();
                    break;
                case CMD_MANAGE_NOTICE:
                    handleManageNotice(message);
                    break;
                case CMD_ERROR_MSG:
                    handleErrorMsg(json);
                    break;
                case CMD_ALLOCATE_SEAT:
                    handleTargetUsers(json, userId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isListenerDetached() {
        return listener == null;
    }

    private boolean isHost() {
        return KuQunGroupMembersManager.getInstance().isHost();
    }

    private boolean isMicAllowed() {
        return KuQunGroupMembersManager.getInstance().isMicEnabled();
    }

    /**
     * Requires the mic to be enabled. The seat string repeats the seat number, so live_seat 3
     * gives "3-3" and a missing live_seat gives "0-0".
     */
    private void handleSeatAllocated(JSONObject json, long anchorId) {
        if (isListenerDetached()) {
            return;
        }
        if (!isMicAllowed()) {
            return;
        }
        try {
            int liveSeat = json.optInt("live_seat");
            String seatInfo = liveSeat + "-" + liveSeat;
            listener.onUserLinkChanged(anchorId, true, seatInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUserLinkStop(long anchorId) {
        if (isListenerDetached()) {
            return;
        }
        if (!isMicAllowed()) {
            return;
        }
        // Reports the stop with an empty seat string.
        listener.onUserLinkChanged(anchorId, false, "");
    }

    private void handleLinkStart(JSONObject json) {
        if (isListenerDetached()) {
            return;
        }
        try {
            int liveSeat = json.optInt("live_seat");
            final String seatInfo = liveSeat + "-" + liveSeat;
            // The listener callback runs on the main thread and rechecks the listener, which may
            // have been cleared in the meantime; the permission request below is not chained to
            // it.
            rx.Observable.just((Object) null).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (isListenerDetached()) {
                        return;
                    }
                    listener.onSelfLinkChanged(true, seatInfo);
                }
            });
            requestRecordPermission(liveSeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 请求录音权限，同一时间只发起一次请求
    public void requestRecordPermission(final int seat) {
        // Needs a listener with an activity; the request is also skipped while that activity is
        // finishing or another request is pending.
        if (listener == null || listener.getActivity() == null) {
            return;
        }
        final Activity hostActivity = listener.getActivity();
        if (hostActivity.isFinishing() || recordPermissionPending) {
            return;
        }
        recordPermissionPending = true;
        // On grant the seat is passed to PlayerCommander.sendVolumeOrder; on denial a dialog
        // explains the record-audio permission. The flag is cleared in both paths so that a later
        // message can ask again.
        PermissionUtils.requestPermissionsDefault(hostActivity, 4, new PermissionCallback() {
            @Override
            public void onGranted() {
                PlayerCommander.sendVolumeOrder(seat);
                recordPermissionPending = false;
            }

            @Override
            public void onDenied() {
                recordPermissionPending = false;
                PermissionDialogHelper.showPermissionDeniedDialog(hostActivity, hostActivity.getResources().getString(KuqunResources.StringRes.recordAudioPermissionTip),
                        "android.permission.RECORD_AUDIO", null, null);
            }
        });
    }

    private void handleManageAction(JSONObject json, long anchorId) {
        if (isListenerDetached()) {
            return;
        }
        if (!isMicAllowed()) {
            return;
        }
        try {
            int agree = json.optInt("type");
            int seat = json.optInt("live_seat");
            // The host gets the event through onAutoLinkEvent with the type and seat; other
            // members instead update the link member with the one fetched for this id and post a
            // type event.
            if (isHost()) {
                listener.onAutoLinkEvent(agree, anchorId, new KuqunAutoLinkBean(seat));
            } else {
                KuQunGroupMembersManager.getInstance().updateLinkMember(KuQunMemberHelper.fetchMember(anchorId));
                KuqunTypeEvent.postTypeTwo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAcceptAutoLink(JSONObject json, long anchorId) {
        // After this check, a positive id belonging to someone else is ignored, while an id of 0
        // or below is handled as the current user's own.
        if (isListenerDetached()) {
            return;
        }
        // 只处理自己的消息
        if (anchorId > 0 && anchorId != YSFacade.getCurrentUserId()) {
            return;
        }
        KuqunLogger.debug("zegostart", "handleAcceptAutoLinkMsg -- 1.被同意自动上麦" + json);
        try {
            // accept comes from the agree field, while the type field is what is passed to
            // onAutoLinkResult as its first argument.
            boolean accept = json.optInt("agree") == 1;
            int agree = json.optInt("type");
            int seat = json.optInt("live_seat");
            listener.onAutoLinkResult(agree, accept, seat);
            // An acceptance asks for record-audio permission for the seat; a rejection shows
            // errorMsg as a toast when it is present.
            if (accept) {
                requestRecordPermission(seat); // 主动请求录音权限
            } else {
                String msg = json.optString("errorMsg");
                if (!TextUtils.isEmpty(msg)) {
                    AppContext.showToast(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUserKicked(long anchorId) {
        if (isListenerDetached()) {
            return;
        }
        // Only the host acts, and only for a positive id that is not the current user.
        if (!isHost() || anchorId <= 0) {
            return;
        }
        if (anchorId == YSFacade.getCurrentUserId()) {
            return;
        }
        ManageLiveHelper.onMemberRemoved(anchorId);
    }

    private void handleManageNotice(String message) {
        if (isListenerDetached()) {
            return;
        }
        if (!isHost()) {
            return;
        }
        // The raw message string is passed on rather than the parsed object.
        ManageLiveHelper.handleLinkEvent(message);
    }

    private void handleErrorMsg(JSONObject json) {
        if (isListenerDetached()) {
            return;
        }
        try {
            String msg = json.optString("errorMsg");
            if (!TextUtils.isEmpty(msg)) {
                AppContext.showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMuteEvent(JSONObject json) {
        if (isListenerDetached()) {
            return;
        }
        try {
            int seat = json.optInt("seatNum");
            // Only a mute value of 1 counts as muted; any other value, including a missing one,
            // means unmuted.
            boolean isMuted = json.optInt("mute") == 1;
            listener.onMuteEvent(seat, isMuted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLinkStateSync() {
        if (isListenerDetached()) {
            return;
        }
        if (!isHost()) {
            return;
        }
        // Only the host answers a sync: the room ids are packed into a bundle and sent through
        // PlayerCommander.
        Bundle bundle = new Bundle();
        LinkLiveController.fillRoomIds(bundle);
        PlayerCommander.sendAnchorBundle(true, bundle, 0L);
    }

    private void handleTargetUsers(JSONObject json, long anchorId) {
        if (isListenerDetached()) {
            return;
        }
        try {
            JSONArray targetUsers = json.optJSONArray("targetUsers");
            if (targetUsers == null || targetUsers.length() == 0) {
                return;
            }
            // Scans for the first entry whose id equals the current user, skipping non-positive
            // ids, sends one user order for it and stops.
            for (int i = 0; i < targetUsers.length(); i++) {
                JSONObject item = targetUsers.optJSONObject(i);
                long uid = item.optLong("id");
                if (uid <= 0) {
                    continue;
                }
                if (uid != YSFacade.getCurrentUserId()) {
                    continue;
                }
                PlayerCommander.sendUserOrder(uid, 2);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
