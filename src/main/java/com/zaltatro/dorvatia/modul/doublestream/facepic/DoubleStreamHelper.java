package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamEnterEntityBuilder;
import com.zaltatro.dorvatia.modul.doublestream.entity.FaceEffectEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the state of a pending double-stream start (a code scanned on the PC for the account
 * userId / webLoginNickName) and of a pending scan auth, so the main frame can go on with them
 * once the right account is logged in. In the double-stream studio an instance takes the face
 * gifts of the room and hands their face effect to the studio (MSG_FACE_EFFECT).
 */
public class DoubleStreamHelper extends LiveViewerBaseDelegate {

    /** The studio's message for a face effect to show; obj is the FaceEffectEntity. */
    public static final int MSG_FACE_EFFECT = 629;

    public static final int STATUS_IDLE = 0;
    /** A scanned code waits for its account to be logged in. */
    public static final int STATUS_WAIT_LOGIN = 1;
    /** The studio has been opened for the scanned code. */
    public static final int STATUS_STARTED = 2;

    public static RScanResultEntity scanResult;
    public static boolean gateOpen;
    public static long userId;
    public static String webLoginNickName = "";

    private static Intent pendingData;
    private static int status = STATUS_IDLE;

    /**
     * Opens the double-stream studio for the scan result in data (KEY_ROOM_ID, KEY_CONNECT_CONFIG)
     * when its account is the logged-in one; otherwise keeps it until closeLiveStart.
     */
    public static void startDoubleStream(Activity activity, Intent data) {
        if (data == null) {
            return;
        }
        pendingData = data;
        status = STATUS_WAIT_LOGIN;
        if (SessionState.isLoggedIn() && (userId == 0 || userId == SessionState.getUserId())) {
            openPending(activity);
        }
    }

    /**
     * The awaited account is logged in: the kept start goes on and the pending state is dropped.
     */
    public static void closeLiveStart(Activity activity) {
        openPending(activity);
        userId = 0;
        webLoginNickName = "";
    }

    private static void openPending(Activity activity) {
        Intent data = pendingData;
        if (activity == null || activity.isFinishing() || data == null) {
            return;
        }
        pendingData = null;
        status = STATUS_STARTED;
        ApplicationController.openDoubleStream(activity, new DoubleStreamEnterEntityBuilder()
                .setRoomId(data.getIntExtra("KEY_ROOM_ID", 0))
                .setConnectConfig(data.getStringExtra("KEY_CONNECT_CONFIG"))
                .build());
    }

    public static int getStatus() {
        return status;
    }

    /**
     * Shown while logged out: asks to log in with the account the code belongs to.
     *
     * @param liveStart true for a code scanned to go live on the PC, false for an auth code
     */
    public static Dialog createStartDialog(final Activity activity, String nickName, boolean liveStart, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String message;
        if (TextUtils.isEmpty(nickName)) {
            message = liveStart ? "请先登录后再开播" : "请先登录后再进行认证";
        } else {
            message = liveStart ? "请登录账号“" + nickName + "”后开播" : "请登录账号“" + nickName + "”后进行认证";
        }
        return DialogUtils2.showDialog(activity, null, message, "去登录", cancelable, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                ApplicationController.openLoginDialog(activity);
            }
        });
    }

    /**
     * Shown while another account is logged in: asks to switch to the account of the code.
     */
    public static Dialog createRetryDialog(final Activity activity, String nickName, boolean liveStart, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String message;
        if (TextUtils.isEmpty(nickName)) {
            message = liveStart ? "当前账号与扫码账号不一致，请切换账号后再开播" : "当前账号与认证账号不一致，请切换账号后重试";
        } else {
            message = liveStart ? "当前账号与扫码账号不一致，请切换至“" + nickName + "”后再开播"
                    : "当前账号与认证账号不一致，请切换至“" + nickName + "”后重试";
        }
        return DialogUtils2.showDialog(activity, null, message, "切换账号", cancelable, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                ApplicationController.openLoginDialog(activity);
            }
        });
    }

    private final LiveRoomType roomType;
    private FaceEffectEntity faceEffect;

    public DoubleStreamHelper(Activity activity, LiveViewerHelper helper, LiveRoomType roomType) {
        super(activity, helper);
        this.roomType = roomType;
    }

    /** A face gift's content from the socket's json. */
    public void handleFaceGiftJson(JSONObject content) {
        this.faceEffect = FaceEffectEntity.parse(content);
        sendMessage(obtainMessage(MSG_FACE_EFFECT, this.faceEffect));
    }

    /** A face gift's content as the parsed gift message holds it. */
    public void handleFaceGift(GiftSendMsg.Content content) throws JSONException {
        handleFaceGiftJson(new JSONObject(new Gson().toJson(content)));
    }

    /** The face effect shown is dropped. */
    public void reset() {
        this.faceEffect = null;
    }
}
