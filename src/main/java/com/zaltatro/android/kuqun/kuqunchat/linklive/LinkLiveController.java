/*
 * Builds and sends link-live commands for a chat room. Most methods read room ids, a target user
 * and a seat from a Bundle. buildCommand wraps a numeric command code, the room id and the current
 * user id into a JSONObject, and sendCommandToUser delivers its text through
 * LinkProtocol.deliverMessage. When LinkProtocol.isEnabled() is true, several requests use
 * dedicated LinkProtocol calls instead, and createApplyCallback and createStringCallback turn
 * their network results into MessageCallback calls. Callers fill the Bundle first, for example
 * with fillRoomIds; a null Bundle makes every id getter return 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.common.net.YSNetCallback;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.BaseMessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.UserCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.AnswerLinkData;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.ApplyResult;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.LinkUserData;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MultiLiveProtocol;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;

import org.json.JSONObject;

public class LinkLiveController {

    public static boolean enabled;

    /**
     * Sends str to the receiverId stored in args. With a null Bundle the receiver is 0, the same
     * target that sendApplyResult and sendMuteSeat pass directly.
     */
    public void sendCommand(int roomId, String str, Bundle args) {
        // A null or empty command text sends nothing and reports nothing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        long userId = args == null ? 0 : getReceiverId(args);
        sendCommandToUser(roomId, userId, str);
    }

    public void sendCommandToUser(int roomId, long userId, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Every text command goes out through this one call. Callers pass the fx room id or teamId
        // here, while the plain roomId travels inside the JSON built by buildCommand.
        LinkProtocol.deliverMessage(roomId, 305801, userId, str);
    }

    public void requestSeatList(int seatId, Bundle args, MessageCallback callback) {
        int roomId = getFxRoomId(args);
        // Negative seats are clamped, so a seat of -1 applies for seat 0.
        seatId = Math.max(seatId, 0);
        // The apply result goes through createApplyCallback, so a BaseMessageCallback also
        // receives the result's status.
        LinkProtocol.applyLinkWithCallback(roomId, seatId, 1, createApplyCallback(callback));
    }

    public void requestLinkStatus(Bundle args, MessageCallback callback) {
        // With the protocol enabled, this cancels the apply on the fx room with argument 0 and
        // reports through createStringCallback. Otherwise it only sends command 102 as text to the
        // receiverId in args, and callback is never called.
        if (LinkProtocol.isEnabled()) {
            int fxRoomId = getFxRoomId(args);
            LinkProtocol.cancelApply(fxRoomId, 0, createStringCallback(callback));
        } else {
            int roomId = getRoomId(args);
            String msg = buildCommand(102, roomId).toString();
            sendCommand(getFxRoomId(args), msg, args);
        }
    }

    public void answerLinkRequest(
            Bundle args, final YSNetCallback<AnswerLinkData> netCallback, final MessageCallback callback) {
        // With a null Bundle neither netCallback nor callback is called.
        if (args == null) {
            return;
        }

        final int roomId = getRoomId(args);
        final int fxRoomId = getFxRoomId(args);
        final int type = args.getInt("type");
        final long receiverId = args.getLong("userId");
        // Copies userId into receiverId so that sendCommand, which reads receiverId, targets the
        // user being answered.
        args.putLong("receiverId", receiverId);
        // Types 1, 2 and 4 are apply answers. Other types, when agreed on the text path, get their
        // cmd rewritten to 103 and carry no type or agree fields.
        boolean appling = type == 1 || type == 2 || type == 4;

        JSONObject jsonObject = buildCommand(105, roomId);
        if (args.getBoolean("isAgree")) {
            if (LinkProtocol.isEnabled()) {
                // netCallback is called here without a null check, so it must be non-null on this
                // path. It receives the seat from args as the location right away, and the
                // agreement also goes out as a text command. Without the flag, answerApply reports
                // the server's answer to netCallback instead.
                if (args.getBoolean("oldVersionUserAutoLink")) {
                    AnswerLinkData data = new AnswerLinkData();
                    data.location = getLiveSeat(args);
                    netCallback.onData(data);

                    try {
                        jsonObject.put("targetUserId", receiverId);
                        jsonObject.put("live_seat", getLiveSeat(args));
                        jsonObject.put("type", type);
                        jsonObject.put("agree", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendCommand(fxRoomId, jsonObject.toString(), args);
                } else {
                    LinkProtocol.answerApply(fxRoomId, receiverId, 1, netCallback);
                }
            } else {
                // On this text path callback gets success as soon as the command is sent, without
                // waiting for any reply, and netCallback is never called.
                try {
                    jsonObject.put("targetUserId", receiverId);
                    jsonObject.put("live_seat", getLiveSeat(args));
                    if (appling) {
                        jsonObject.put("type", type);
                        jsonObject.put("agree", 1);
                    } else {
                        jsonObject.put("cmd", 103);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sendCommand(fxRoomId, jsonObject.toString(), args);
                notifySuccess(callback, "");
            }
        } else if (appling) {
            String msg = "上麦失败";
            int errCode = args.getInt("errcode");
            if (errCode == 2) {
                msg = "抱歉，位置暂时已满，请有空位时再次尝试哦~";
            }
            try {
                jsonObject.put("targetUserId", receiverId);
                jsonObject.put("type", type);
                jsonObject.put("errorMsg", msg);
                jsonObject.put("agree", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sendCommand(fxRoomId, jsonObject.toString(), args);
        }
    }

    public void requestSeatOperation(Bundle args, MessageCallback callback) {
        if (args == null) {
            return;
        }

        int seatId = getLiveSeat(args);
        int roomId = getFxRoomId(args);
        seatId = Math.max(seatId, 0);

        // Unlike requestSeatList, this sends mic event 2 for the seat stored in args rather than
        // applying.
        LinkProtocol.sendMikeEvent(roomId, 2, seatId, createStringCallback(callback));
    }

    public void requestLinkUserList(final int roomId, final int teamId, final long userId,
            final UserCallback userCallback) {
        // Errors from the list request reach userCallback as false with no data.
        LinkProtocol.getApplyList(teamId, 1, 100, new YSNetCallback<LinkUserData>() {
            @Override
            public void onData(LinkUserData applyData) {
                if (userCallback != null) {
                    userCallback.onUserResult(true, applyData);
                }
            }

            @Override
            public void onError(Integer code, String message) {
                if (userCallback != null) {
                    userCallback.onUserResult(false, null);
                }
            }
        });
        // This command goes out right after the list request starts; it does not wait for the list
        // result.
        sendCommandToUser(teamId, userId, buildCommand(107, roomId).toString());
    }

    public void sendRoomUserCommand(int roomId, int teamId, long receiverId, JSONObject object) {
        try {
            // Mutates the caller's object, overwriting any cmd, roomId or targetUserId already in
            // it.
            object.put("cmd", 108);
            object.put("roomId", roomId);
            object.put("targetUserId", receiverId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sendCommandToUser(teamId, receiverId, object.toString());
    }

    public void sendApplyResult(Bundle bundle) {
        int roomId = getRoomId(bundle);
        JSONObject object = buildCommand(109, roomId);
        try {
            JSONObject dataObject = new JSONObject();
            long userId = bundle.getLong("applyUser");
            int applyType = bundle.getInt("applyType");
            // applyType 1 or 2 sends type 1 with applyUser and isApply. applyType 3 sends type 2
            // with userId. Any other value sends an empty info object with no type field.
            if (applyType == 1 || applyType == 2) {
                object.put("type", 1);
                dataObject.put("applyUser", userId);
                dataObject.put("isApply", applyType);
            } else if (applyType == 3) {
                object.put("type", 2);
                dataObject.put("userId", userId);
            }
            object.put("info", dataObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int fxRoomId = getFxRoomId(bundle);
        sendCommandToUser(fxRoomId, 0, object.toString());
    }

    /**
     * Does nothing, and never calls callback, unless LinkProtocol is enabled. args must be
     * non-null, because it is read without a check.
     */
    public void handleEventAction(Bundle args, MessageCallback callback) {
        int fxRoomId = getFxRoomId(args);
        int event = args.getInt("event");
        int eventVal = args.getInt("eventVal");
        int num = args.getInt("num");
        final long userId = args.getLong("targetUser");

        if (LinkProtocol.isEnabled()) {
            if (event == 1) {
                // Event 1 with eventVal 1 accepts the target's apply. Success is reported before
                // the seat is checked, and a returned location of 0 or less stops there.
                if (eventVal == 1) {
                    LinkProtocol.answerApply(fxRoomId, userId, 1, new YSNetCallback<AnswerLinkData>() {
                        @Override
                        public void onData(AnswerLinkData data) {
                            notifySuccess(callback, "");
                            if (data == null || data.location <= 0) {
                                return;
                            }
                            // requestMultiLive returns its result directly, so it runs on the
                            // background executor rather than the callback's thread.
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    int roomID = getRoomId(args);
                                    int seat = data.location;
                                    MultiLiveProtocol copy = new MultiLiveProtocol();
                                    KuqunNetResult netResult = copy.requestMultiLive(roomID, userId, 1, seat, 0, 0);
                                    // one retry when the first request fails
                                    if (netResult == null || netResult.status == 0) {
                                        copy.requestMultiLive(roomID, userId, 1, seat, 0, 0);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Integer code, String message) {
                            notifyFailure(callback, message);
                        }
                    });
                } else {
                    // For any other eventVal of event 1, this compares the target with the current
                    // user. The current user sends mic event 2 for seat num; anyone else gets mic
                    // event 16 addressed by the user id as a string.
                    if (userId == YSFacade.refresh()) {
                        LinkProtocol.sendMikeEvent(
                                fxRoomId, 2, num, createStringCallback(callback));
                    } else {
                        LinkProtocol.sendMikeEventToTargets(
                                fxRoomId, 16,
                                String.valueOf(userId), createStringCallback(callback));
                    }
                }
            } else {
                // Other events are shifted down by one before ManageLiveHelper sees them, so event
                // 3 arrives as 2.
                ManageLiveHelper.startLinkAction(userId, num, event - 1, eventVal, callback);
            }
        }
    }

    public void sendErrorMessage(Bundle args) {
        int roomId = getRoomId(args);
        // Command 111 carries errorMsg to the user in args, and only that user is addressed.
        JSONObject object = buildCommand(111, roomId);
        long userId = args.getLong("userId");
        try {
            object.put("targetUserId", userId);
            object.put("errorMsg", args.getString("errorMsg"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int fxRoomId = getFxRoomId(args);
        sendCommandToUser(fxRoomId, userId, object.toString());
    }

    public void sendMuteSeat(Bundle args, int seat, int mute) {
        int roomId = getRoomId(args);
        // Command 112 carries the seat number and mute value and is sent with receiver 0.
        JSONObject object = buildCommand(112, roomId);
        try {
            object.put("seatNum", seat);
            object.put("mute", mute);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 

        int fxRoomId = getFxRoomId(args);
        sendCommandToUser(fxRoomId, 0, object.toString());
    }

    /**
     * A failing put is only logged, so the caller may get a partly filled object rather than an
     * exception.
     */
    public static JSONObject buildCommand(int cmd, int roomId) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmd);
            object.put("roomId", roomId);
            object.put("userId", YSFacade.refresh());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void fillRoomIds(Bundle bundle) {
        // With a null Bundle or no GroupStatusManager instance this writes nothing, and the
        // getters below then read Bundle's default of 0.
        if (bundle != null && GroupStatusManager.hasInstance()) {
            bundle.putInt("roomId", GroupStatusManager.getInstance().getGroupId());
            bundle.putInt("fxRoomId", GroupStatusManager.getInstance().getTeamId());
        }
    }

    public static int getRoomId(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("roomId");
    }

    public static int getFxRoomId(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("fxRoomId");
    }

    public static long getReceiverId(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        return bundle.getLong("receiverId");
    }

    public static int getLiveSeat(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt("live_seat");
    }

    /**
     * A null result, or a callback that is not a BaseMessageCallback, gets onMessage(true, "")
     * without a status.
     */
    public static NetworkCallbacks.ObjectCallback<ApplyResult> createApplyCallback(final MessageCallback callback) {
        return new NetworkCallbacks.ObjectCallback<ApplyResult>() {
            @Override
            public void onSuccess(ApplyResult result) {
                handleApplyResult(result);
            }

            // result is null-checked here, but callback may be any MessageCallback, so the status
            // is only passed when both conditions hold.
            public void handleApplyResult(ApplyResult result) {
                if (callback != null) {
                    if (callback instanceof BaseMessageCallback && result != null) {
                        BaseMessageCallback messageCallback = (BaseMessageCallback) callback;
                        messageCallback.onMessageWithType(true, "", result.status);
                    } else {
                        callback.onMessage(true, "");
                    }
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                // An empty errMsg, and every network error, ends up as the fixed network-error
                // text in notifyFailure.
                notifyFailure(callback, errMsg);
            }

            @Override
            public void onNetworkError() {
                notifyFailure(callback, "");
            }
        };
    }

    /**
     * The server's string result becomes the success message unchanged.
     */
    public static YSNetCallback<String> createStringCallback(final MessageCallback callback) {
        return new YSNetCallback<String>() {
            @Override
            public void onData(String result) {
                notifySuccess(callback, result);
            }

            @Override
            public void onError(Integer code, String errMsg) {
                notifyFailure(callback, errMsg);
            }
        };
    }

    public static void notifySuccess(MessageCallback callback, String msg) {
        if (callback != null) {
            callback.onMessage(true, msg);
        }
    }

    public static void notifyFailure(MessageCallback callback, String msg) {
        if (callback != null) {
            // A null or empty failure message is replaced with a fixed "network error, please try
            // again later" text, so the callback never gets an empty failure.
            if (TextUtils.isEmpty(msg)) {
                msg = "网络异常，请稍后重试";
            }
            callback.onMessage(false, msg);
        }
    }
}
