package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * A voice call invite that reached the user while the app was not running (by push): the chat
 * home opens so that the user sees the invite of kugouId in the call's room.
 */
public class VoiceCallInviteHelper {

    private static final String TAG = "VoiceCallInviteHelper";

    public static void onOfflineInvite(String room, long kugouId) {
        AppLog.logInfo(TAG, "offline voice call invite, room " + room + " from " + kugouId);
        Context context = ApplicationController.getTopActivity();
        if (context == null) {
            return;
        }
        ApplicationController.openChatHome(context);
    }
}
